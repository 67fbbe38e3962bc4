/*
 * Holds one page of a friend list with its paging counts, and adds helpers that map a friend to
 * Sns and test whether blackFlag or carStatus equals 1.
 */
package com.pridator.chat.model.bean

data class FriendData (
     val pageIndex: Int,
     val pageSize: Int,
     val totalPages: Int,
     val totalElements: Int,
     val friendList: List<FriendList>
)

fun FriendList.toSns() =
    Sns(sn, nickName, headImgUrl, carInfo, cardIdSex, cityName,
        cardIdAge)

fun FocusList.isInBlackList(): Boolean {
    return blackFlag == 1
}

fun FriendList.canCall(): Boolean {
    return carStatus == 1
}
