/*
 * Generic wrapper around a single read-only value t of any type.
 */
package com.pridator.chat.model.bean

class Results<T>(val t: T)
