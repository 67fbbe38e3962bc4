/*
 * Singleton wrapper around Android audio focus. requireDuck asks AudioManager for transient focus
 * on the music stream, and releaseDuck abandons it. The volatile hasAudioFocus flag guards both,
 * so repeated calls in the same state do nothing. The intent, mic and priority methods just
 * forward to AudioFocusImpl's singleton. init must run before requireDuck or releaseDuck, because
 * it creates the AudioManager and the listener they use.
 */
package com.pridator.chat.util.audio;

import android.content.Context;
import android.media.AudioManager;

import com.pridator.chat.callcenter.CallTypeManager;
import com.pridator.chat.callcenter.IMType;
import com.pridator.chat.util.LogUtil;

public class AudioFocusUtil {
    private static final String TAG = "AudioFocusUtil";

    private AudioManager audioManager;
    private MyAudioFocusChangeListener audioListener;


    private AudioFocusUtil() {
    }

    /**
     * The nested holder class is loaded only on the first getInstance call, so the single instance
     * is created lazily, and class initialisation ensures that happens once.
     */
    public static class Holder {
        private Holder() {
        }

        private static final AudioFocusUtil instance = new AudioFocusUtil();
    }

    static public AudioFocusUtil getInstance() {
        return Holder.instance;
    }

    public void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioListener = new MyAudioFocusChangeListener();
        AudioFocusImpl.Companion.getInstance().init(context);
    }

    public boolean sendGetFocusIntent(Context context){
        return AudioFocusImpl.Companion.getInstance().sendGetFocusIntent(context);
    }

    public void sendReleaseFocusIntent(Context context){
        AudioFocusImpl.Companion.getInstance().sendReleaseFocusIntent(context);
    }
    public boolean findMicFocus(Context context){
        return AudioFocusImpl.Companion.getInstance().findMicFocus(context);
    }

    private int getCurrentPriority(Context context){
        return AudioFocusImpl.Companion.getInstance().getCurrentPriority(context);
    }

    public void unInit(Context context){
        AudioFocusImpl.Companion.getInstance().unInit(context);
    }

    /**
     * Volatile so that writes made by the focus listener are seen by callers of requireDuck and
     * releaseDuck.
     */
    private volatile Boolean hasAudioFocus = false;

    public void requireDuck(){
        LogUtil.log(TAG, "requireDuck===" + hasAudioFocus);
        if (!hasAudioFocus) {
            try{
                // The same listener instance has to be passed to abandonAudioFocus so the release
                // matches this request. The flag is set only when focus is granted.
                hasAudioFocus = audioManager.requestAudioFocus(audioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    public void releaseDuck(){
        LogUtil.log(TAG, "releaseDuck===" + hasAudioFocus);
        if (hasAudioFocus) {
            // The flag is cleared before abandoning, so even if abandonAudioFocus throws, a later
            // requireDuck will request focus again.
            hasAudioFocus = false;
            try{
                audioManager.abandonAudioFocus(audioListener);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Keeps hasAudioFocus in step with the system: a gain sets it, each loss kind clears it, and
     * other focusChange values leave it unchanged.
     */
    private class MyAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtil.log(TAG, "onAudioFocusChange: " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    hasAudioFocus = true;
                    // Give the focus back while a call is still being set up
                    if (CallTypeManager.Companion.getCallTypeManager().getCallStatus() == IMType.INIT_CALL) {
                        // releaseDuck sees the flag that was just set to true, so it clears it and
                        // abandons the regained focus.
                        AudioFocusUtil.getInstance().releaseDuck();
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    hasAudioFocus = false;
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    hasAudioFocus = false;
                    break;
                }
            }

        }
    }
}
