/*
 * Converts between two user-info sources and a flat string map with the keys sn, userName,
 * userHead, carTypeName, gender, location, age, lat and lon, and also from that map back to a Sns.
 * Both forward converters write all nine keys, turning null text into an empty string and
 * coordinates into text through toString. covertMapToSns reverses convertSnsToInvokeMap and parses
 * lat and lon back into doubles.
 */
package com.pridator.chat.service

import com.pridator.chat.model.bean.Info
import com.pridator.chat.model.bean.Sns

/**
 *调用他人信息的组装成以下map
 */
class InvokeDataProxy {
    companion object{
        /**
         * 调用他人信息的组装成以下map
         *  map["sn"],
         *  map["userName"],
         *  map["userHead"],
         *  map["carTypeName"],
         *  map["gender"],
         *  map["location"],
         *  map["age"],
         *  map["lat"].toDouble(),
         *  map["lon"].toDouble(),
         */
        fun convertUserInfoToInvokeMap(info: Info): Map<String, String> {
            // Text fields come from carAndUserInfoRedisVo and coordinates from realTimeLocationVo,
            // so both nested objects must be present.
            val map = HashMap<String,String>()
            map["sn"] = info.carAndUserInfoRedisVo.sn ?: ""
            map["userName"] = info.carAndUserInfoRedisVo.userNickName ?: ""
            map["userHead"] = info.carAndUserInfoRedisVo.headImgUrl ?: ""
            map["carTypeName"] = info.carAndUserInfoRedisVo.lastBrandName ?: ""
            map["gender"] = info.carAndUserInfoRedisVo.cardIdSex ?: ""
            map["location"] = info.carAndUserInfoRedisVo.lastActiveCity ?: ""
            map["age"] = info.carAndUserInfoRedisVo.cardIdAge ?: ""
            map["lat"] = info.realTimeLocationVo.lat.toString()
            map["lon"] = info.realTimeLocationVo.lon.toString()
            return map
        }

        /**
         * 转换位置信息，变成调用他人的参数以下map
         *  map["sn"],
         *  map["userName"],
         *  map["userHead"],
         *  map["carTypeName"],
         *  map["gender"],
         *  map["location"],
         *  map["age"],
         *  map["lat"].toDouble(),
         *  map["lon"].toDouble(),
         * @param[sns] 位置信息的Sns对象
         * @return [Map] 返回调用他人信息的Map
         */
        fun convertSnsToInvokeMap(sns: Sns): Map<String, String> {
            val map = HashMap<String, String>()
            // sn is copied without the empty-string fallback that the other text fields get.
            map["sn"] = sns.sn
            map["userName"] = sns.nickName ?: ""
            map["userHead"] = sns.headImgUrl ?: ""
            map["carTypeName"] = sns.carInfo ?: ""
            map["gender"] = sns.cardIdSex ?: ""
            map["location"] = sns.cityName ?: ""
            map["age"] = sns.cardIdAge ?: ""
            map["lat"] = sns.lat.toString()
            map["lon"] = sns.lon.toString()
            return map
        }

        /**
         * 把以下调用他人信息的map转换成Sns对象
         *  map["sn"],
         *  map["userName"],
         *  map["userHead"],
         *  map["carTypeName"],
         *  map["gender"],
         *  map["location"],
         *  map["age"],
         *  map["lat"].toDouble(),
         *  map["lon"].toDouble(),
         * @param[map] 调用别人的信息map
         */
        fun covertMapToSns(map: Map<String, String>): Sns {
            val sns = Sns()
            // If the sn key is missing, toString on null gives the text "null", not an empty
            // string.
            sns.sn = map["sn"].toString()
            sns.nickName = map["userName"] ?: ""
            sns.headImgUrl = map["userHead"] ?: ""
            sns.carInfo = map["carTypeName"] ?: ""
            sns.cardIdSex = map["gender"] ?: ""
            sns.cityName = map["location"] ?: ""
            sns.cardIdAge = map["age"] ?: ""
            sns.lat = map["lat"]?.toDouble() ?: 0.0
            sns.lon = map["lon"]?.toDouble() ?: 0.0
            return sns
        }
    }
}
