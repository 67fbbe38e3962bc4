/*
 * Holds the local profile fields together with a list of Sns.
 */
package com.pridator.chat.model.bean

import com.pridator.cloud.passport.MoGoAiCloudClientConfig

data class AllUnit(
    var localUserId: Int,
    var localNickName: String,
    var localHeadImgUrl: String,
    var localCarInfo: String,
    var sns: List<Sns>,
    var cardIdAge:String,
    var cityName:String,
    var cardIdSex:String

)

/**
 * Copies the profile into one Sns under this device's sn and leaves out the sns list. Sex, city
 * and age go in that order, unlike the declaration order here.
 */
fun AllUnit.toSns(): Sns {
    return Sns(
        MoGoAiCloudClientConfig.getInstance().sn,
        localNickName,
        localHeadImgUrl,
        localCarInfo,
        cardIdSex,
        cityName,
        cardIdAge
    )
}
