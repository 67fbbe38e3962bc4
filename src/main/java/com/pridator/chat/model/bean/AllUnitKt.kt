package com.pridator.chat.model.bean

import com.pridator.cloud.passport.MoGoAiCloudClientConfig

/**
 * Uses the configured device sn, not any entry of sns. Arguments are positional, so keep the sex,
 * city, age order.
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
