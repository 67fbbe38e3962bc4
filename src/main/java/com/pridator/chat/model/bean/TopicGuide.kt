/*
 * Holds the topic strings in a mutable ArrayList, which TopicRequest wraps.
 */
package com.pridator.chat.model.bean

data class TopicGuide(
    var topicContent: ArrayList<String>//沟通话题
)
