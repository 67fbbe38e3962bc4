/*
 * Immutable record of an id, a name and three Int fields, compared by value.
 */
package com.pridator.chat.model.bean

data class InflectionBean(
    val inflectionId: Int,
    val inflectionName: String,
    val normalRes: Int,
    val checkedRes: Int,
    val exampleVoiceRaw: Int
)
