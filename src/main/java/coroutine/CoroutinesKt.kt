/*
 * Runs a suspending block at once on the calling thread with a coroutine as its continuation, and
 * turns the outcome into a return value, a thrown cause or COROUTINE_SUSPENDED. The block's
 * immediate result goes to completion.afterResume, whose answer decides which of the three the
 * caller gets.
 */
package coroutine

import coroutinecore.DebugFlags
import coroutinecore.FailedResult
import coroutinecore.ResultHolder
import coroutineinternal.Coroutine
import coroutineinternal.StackTraceRecovery
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

public fun <T, R> runUndispatched(
    completion: Coroutine<T>,
    receiver: R,
    block: Function2<R, Continuation<T>, Any?>
): Any? {
    // A throwable raised before the first suspension is caught as a FailedResult, so it takes the
    // same afterResume path as a returned value.
    return try {
        block.invoke(receiver, completion)
    } catch (e: Throwable) {
        FailedResult(e)
    }.let { result ->
        if (result === COROUTINE_SUSPENDED) {
            // The block suspended, so completion is resumed later and afterResume is not called
            // here.
            COROUTINE_SUSPENDED
        } else {
            completion.afterResume(result).let { completionResult ->
                if (completionResult === ResultHolder.NO_VALUE) {
                    // NO_VALUE from afterResume is reported to the caller as suspension, not as a
                    // value.
                    COROUTINE_SUSPENDED
                } else {
                    if (completionResult is FailedResult) {
                        val cause = completionResult.cause
                        // When the recoverStackTrace flag is on and the delegate is a
                        // CoroutineStackFrame, the cause is passed through StackTraceRecovery with
                        // that frame before being thrown; otherwise it is thrown as is.
                        throw (completion.delegate).let { delegate ->
                            if (DebugFlags.recoverStackTrace && delegate is CoroutineStackFrame) {
                                StackTraceRecovery.recoverStackTrace(cause, delegate)
                            } else {
                                cause
                            }
                        }
                    } else {
                        ResultHolder.unwrap(completionResult)
                    }
                }
            }
        }
    }
}

/**
 * For a primitive class, returns the boxed class instead, e.g. int gives java.lang.Integer and
 * void gives java.lang.Void; the receiver must be a ClassBasedDeclarationContainer for the cast to
 * succeed.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> KClass<T>.toJavaClass(): Class<T> =
        (this as ClassBasedDeclarationContainer).jClass.let { jClass ->
            if (jClass.isPrimitive) {
                when (jClass.name) {
                    "boolean" -> Boolean::class.javaObjectType
                    "byte" -> Byte::class.javaObjectType
                    "char" -> Char::class.javaObjectType
                    "double" -> Double::class.javaObjectType
                    "float" -> Float::class.javaObjectType
                    "int" -> Int::class.javaObjectType
                    "long" -> Long::class.javaObjectType
                    "short" -> Short::class.javaObjectType
                    "void" -> Void::class.javaObjectType
                    else -> jClass
                }
            } else {
                jClass
            }
        } as Class<T>
