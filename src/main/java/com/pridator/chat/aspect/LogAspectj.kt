/*
 * Selects non-synthetic methods and constructors that either carry DebugLog themselves or are
 * declared inside a DebugLog-annotated type. Each selected join point is wrapped by one around
 * advice, which logs entry and exit through the base class and times the call.
 */
package com.pridator.chat.aspect

import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Around
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Pointcut
import java.util.concurrent.TimeUnit

@Aspect
class LogAspectj : BaseAspectj() {

    @Pointcut("within(@com.pridator.chat.aspect.DebugLog *)")
    fun withinAnnotatedClass() {
    }

    @Pointcut("execution(!synthetic * *(..))&& withinAnnotatedClass()")
    fun methodInsideAnnotatedType() {
    }

    @Pointcut("execution(!synthetic *.new(..))&& withinAnnotatedClass()")
    fun constructorInsideAnnotatedType() {
    }

    @Pointcut("execution(@com.pridator.chat.aspect.DebugLog * *(..))|| methodInsideAnnotatedType()")
    fun method() {
    }

    @Pointcut("execution(@com.pridator.chat.aspect.DebugLog *.new(..))|| constructorInsideAnnotatedType()")
    fun constructor() {
    }

    /**
     * The duration is measured with nanoTime and truncated to whole milliseconds, so 1.9 ms logs
     * as 1ms. The result is returned unchanged.
     */
    @Around("method() || constructor()")
    fun logExecute(joinPoint: ProceedingJoinPoint): Any? {
        enterMethod(joinPoint)

        val startNanos = System.nanoTime()
        val result = joinPoint.proceed()
        val stopNanos = System.nanoTime()
        val lengthMill = TimeUnit.NANOSECONDS.toMillis(stopNanos - startNanos)

        exitMethod(joinPoint, result, lengthMill)
        return result
    }
}
