@file:JvmName("FriendDataKt")

package com.pridator.chat.model.bean

/**
 * A null nickName is passed to Sns as it is.
 */
fun FriendList.toSns() =
    Sns(sn, nickName, headImgUrl, carInfo, cardIdSex, cityName,
        cardIdAge)

fun FocusList.isInBlackList(): Boolean {
    return blackFlag == 1
}

/**
 * Only carStatus 1 allows a call; -1, 2 and 3 return false.
 */
fun FriendList.canCall(): Boolean {
    return carStatus == 1
}
