/*
 * Carries a nullable list of sn strings; as a plain class, it has no generated equals.
 */
package com.pridator.chat.model.bean

class UserInfoBySnsRequest(var sns: List<String>?)
