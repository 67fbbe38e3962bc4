/*
 * Opens a private SharedPreferences file by name from the application context; the two helpers
 * below run an editor block on it and then save.
 */
package com.pridator.chat.util.sp

import android.content.Context
import android.content.SharedPreferences
import com.pridator.commons.AbsMogoApplication

/**
 * 获取SP实例
 */
fun getSP(fileName: String): SharedPreferences {
    val app = AbsMogoApplication.getApp()
    return app.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}

/**
 * commit saves synchronously, and its success result is dropped; getApplySp saves asynchronously
 * instead.
 */
inline fun getCommitSP(fileName: String, action: SharedPreferences.Editor.() -> Unit) {
    getSP(fileName).edit().apply(action).commit()
}

inline fun getApplySp(fileName: String, action: SharedPreferences.Editor.() -> Unit) {
    getSP(fileName).edit().apply(action).apply()
}
