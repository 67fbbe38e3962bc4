/*
 * Event listener for call and team updates where every method has an empty default body, so an
 * implementer overrides only the events it cares about.
 */
package com.pridator.chat.callcenter

import com.pridator.chat.model.bean.Message
import com.pridator.chat.model.bean.TeammateInfo

/**
 * Instances are what ICallControl.addCallBack stores under a name.
 */
interface ICallMessage {
    fun initStatus(){}
    //添加了新的驾驶员
    fun addNewFocus(){}
    //接收到呼叫
    fun receiverCalling(message: Message){}
    //对方和你通话了
    fun receiverCallingAgree(){}
    //拒绝了队友的邀请
    fun refuseMatchToShowCalling(message: Message){}
    //其发起的车车通话成功
    fun callSuccess() {}
    //车队进人语音房间
    fun vehicleTeamEnterRoom() {}
    //收到车队的邀请
    fun receiverVehicleTeamInvitation() {}
    //进入车队语音房间后 车队成员发生变化
    fun vehicleTeamMemberChange(teamMember: List<TeammateInfo>?){ }
    //匹配成功
    fun matchSuccess() {}
    //被叫拒绝 无论对方拒接或超时拒绝
    fun receiverCallRefuse(){}
    //拒绝车队的邀请
    fun receiverVehicleTeamInviteRefuse(){}
    //有成员从车队离开
    fun receiverSomeoneExitVehicleTeam(){}
    //接受到挂断通话信息
    fun receiverHangUpInfo(){}
}
