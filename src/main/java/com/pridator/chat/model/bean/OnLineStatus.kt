/*
 * Immutable pair of integer online values, one named for the car and one plain.
 */
package com.pridator.chat.model.bean

data class OnLineStatus(val carOnLine: Int, val onLine: Int)
