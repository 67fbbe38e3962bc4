/*
 * Wraps one TopicGuide, held in a var so it can be replaced.
 */
package com.pridator.chat.model.bean

data class TopicRequest(
    var topicGuide: TopicGuide
)
