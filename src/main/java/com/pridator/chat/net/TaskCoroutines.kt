/*
 * Starts coroutines in GlobalScope, so none is tied to a lifecycle; each runs until it finishes or
 * the caller cancels the returned Job or Deferred, on the main dispatcher, the shared pool or
 * Dispatchers.Default.
 */
package com.pridator.chat.net

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

/**
 * 自定义线程池
 */
@PublishedApi
internal var ThreadPool: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(Runtime.getRuntime().availableProcessors() * 2, "ThreadPool")

/**
 * 延迟后在主线程执行
 */
fun taskBlockOnMainThread(delayTime: Long = 0,
                          job: suspend () -> Unit): Job = GlobalScope.launch(Dispatchers.Main) {
    // With the default of 0, delay returns at once and job starts without waiting.
    delay(delayTime)
    job()
}

/**
 * 使用自定义线程池，可以进行延迟执行
 */
fun <T> taskDelayAsync(delayTime: Long = 0,
                       job: suspend () -> T): Deferred<T> = GlobalScope.async(ThreadPool) {
    // delay suspends without holding a pool thread, so waiting tasks do not occupy the pool.
    delay(delayTime)
    job()
}

/**
 * 启动一个异步线程
 */
fun <T> taskAsync(job: suspend () -> T): Deferred<T> = GlobalScope.async {
    // No dispatcher is given, so this runs on Dispatchers.Default; failures surface at await().
    job()
}
