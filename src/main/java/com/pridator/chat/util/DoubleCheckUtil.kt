/*
 * Debounces clicks by returning true when a click falls inside a time window after the last
 * accepted click. The checks share top-level timestamps and the last view id.
 */
package com.pridator.chat.util

/**
 * 防连点或快速点击检验
 */

//毫秒
const val SPACE_TIME: Int = 1500

var lastClickTime: Long = 0

var lastViewClickTime: Long = 0

var viewId: Int = 0

/**
 * 判断view是否处于两次点击的间隔期
 * @return Boolean true表示处于连续点击，不执行操作；false表示正常状态，执行操作
 */
fun isDoubleClick(view: Int): Boolean {
    val time = System.currentTimeMillis()
    val timeD = time - lastViewClickTime
    // Example: the same view clicked 1000 ms after its last accepted click returns true and keeps
    // the old timestamp. A click on a different view id is accepted at once.
    if (timeD < SPACE_TIME && viewId == view) {
        return true
    }
    lastViewClickTime = time
    viewId = view
    return false
}

fun isDoubleClick(): Boolean {
    if (System.currentTimeMillis() - lastClickTime < SPACE_TIME) {
        return true
    }
    lastClickTime = System.currentTimeMillis()
    return false
}

/**
 * Shares lastClickTime with the no-argument check and viewId with the view check, so a call to
 * either one also moves this check's window.
 */
fun isDoubleClickTime(view: Int, spaceTime: Int): Boolean {
    val time = System.currentTimeMillis()
    val timeD = time - lastClickTime
    if (timeD < spaceTime && viewId == view) {
        return true
    }
    lastClickTime = time
    viewId = view
    return false
}
