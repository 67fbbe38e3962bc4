/*
 * Picks the shared microphone-focus implementation from the car machine type: types 0 and 1 get
 * MogoAudioFocusImpl, every other type gets ChangAnAudioFocusImpl.
 */
package com.pridator.chat.util.audio

import com.pridator.commons.debug.DebugConfig

/**
 * 麦克风抢占工具
 */
class AudioFocusImpl {
    companion object {
        fun getInstance(): IAudioFocus {
            if(DebugConfig.getCarMachineType() == 0||DebugConfig.getCarMachineType() == 1){
                return MogoAudioFocusImpl.mogoAudioFocusImpl
            }else{
                return ChangAnAudioFocusImpl.changAnAudioFocusImpl
            }
        }
    }
}
