/*
 * Builds entry and exit log lines for intercepted methods and constructors and writes them to the
 * Android log at info level, tagged by the declaring class. A shared flag, read from DebugConfig
 * when the companion object initialises, gates both methods: when it is false they return at once.
 * A caller logs entry before proceeding, then passes the result and elapsed milliseconds to
 * exitMethod.
 */
package com.pridator.chat.aspect

import android.os.Looper
import android.util.Log
import com.pridator.commons.debug.DebugConfig
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.reflect.CodeSignature
import org.aspectj.lang.reflect.MethodSignature

open class BaseAspectj {

    companion object {
        @Volatile
        private var enable = DebugConfig.isDebug()
    }

    fun enterMethod(joinPoint: ProceedingJoinPoint) {
        if (!enable) return

        val codeSignature = joinPoint.signature as CodeSignature

        val cls = codeSignature.declaringType
        val methodName = codeSignature.name
        val parameterNames = codeSignature.parameterNames
        val parameterValues = joinPoint.args

        val builder = StringBuilder("⇢ ")
        builder.append(methodName).append('(')
        // Names and values are paired by index, so a call foo(1, "x") with parameters a and b logs
        // as foo(a=1,b=x).
        for (i in parameterValues.indices) {
            if (i > 0) {
                builder.append(",")
            }
            builder.append(parameterNames[i]).append('=')
            builder.append(parameterValues[i])
        }
        builder.append(')')

        // Threads that have no Looper also differ from the main looper, so they get their name
        // appended too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val thread = Thread.currentThread()
            builder.append("[Thread:\"").append(thread.name).append("\"]")
        }

        Log.i(asTag(cls), builder.toString())
    }

    fun exitMethod(joinPoint: ProceedingJoinPoint, result: Any?, lengthMill: Long) {
        if (!enable) return

        val signature = joinPoint.signature

        val cls = signature.declaringType
        val methodName = signature.name
        // Constructor signatures are not MethodSignature, and void methods are excluded, so
        // neither prints a result.
        val hasReturnType = signature is MethodSignature && signature.returnType != Void.TYPE

        val builder = StringBuilder("⇠ ")
            .append(methodName)
            .append("[")
            .append(lengthMill)
            .append("ms]")

        if (hasReturnType) {
            builder.append(" = ")
            builder.append(result.toString())
        }

        Log.i(asTag(cls), builder.toString())
    }

    private fun asTag(cls: Class<*>): String {
        if (cls.isAnonymousClass) {
            // Anonymous classes have an empty simple name, so the tag walks outward until it
            // reaches a named class.
            return asTag(cls.enclosingClass!!)
        }
        return cls.simpleName
    }

}
