/*
 * Independent static helpers: closing a resource without losing a primary failure, converting
 * coroutine results between Result and CompletedExceptionally forms, ASCII-only lowercasing,
 * joining strings with colons, and filling "%s" placeholders leniently. No method keeps state
 * between calls.
 */
package stringhelpers;

import app.coroutines.scope.CompletionWrapper;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.DebugKt;

import kotlin.jvm.functions.Function1;

import java.io.Closeable;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.ResultKt;

import kotlin.ExceptionsKt;
import lang.Results;

import kotlinx.coroutines.internal.StackTraceRecoveryKt;

import strbuilder.Capacity;
import strbuilder.LogBuilderHelper;

import strsize.Capacities;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public class CommonUtils {
    /**
     * A null target is skipped. With no cause, a close failure propagates; with a cause, the close
     * failure is added to it as suppressed and swallowed, so the caller's exception is not
     * replaced.
     */
    public static final void closeWithSuppressed(Closeable target, Throwable cause) throws IOException {
        if (target != null) {
            if (cause == null) {
                target.close();
                return;
            }
            try {
                target.close();
            } catch (Throwable close) {
                ExceptionsKt.addSuppressed(cause, close);
            }
        }
    }

    /**
     * Values other than CompletedExceptionally pass through unchanged. A CompletedExceptionally
     * becomes a Result failure, and its stack trace is recovered against the continuation only
     * when recovery is on and the continuation is a stack frame.
     */
    public static final <T> Object recoverResult(Object resultValue, Continuation<? super T> continuation) {
        if (!(resultValue instanceof CompletedExceptionally)) {
            return resultValue;
        }
        Throwable exception;
        Throwable recovered = ((CompletedExceptionally) resultValue).cause;
        if (!DebugKt.getRECOVER_STACK_TRACES() || !(continuation instanceof kotlin.coroutines.jvm.internal.CoroutineStackFrame)) {
            exception = recovered;
        } else {
            exception = StackTraceRecoveryKt.recoverStackTrace(recovered, continuation);
        }
        return ResultKt.createFailure(exception);
    }

    /**
     * Returns the same instance when there is no A–Z, and otherwise copies once from the first
     * capital. XOR 32 turns 'A' (65) into 'a' (97); non-ASCII letters such as 'À' are left
     * unchanged.
     */
    public static String toLowerAscii(String in) {
        String out;
        int length = in.length();
        for (int i = 0; i < length; i++) {
            char c = in.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                char[] chars = in.toCharArray();
                for (int j = i; j < length; j++) {
                    char value = chars[j];
                    if (value >= 'A' && value <= 'Z') {
                        chars[j] = (char) (value ^ 32);
                    }
                }
                out = String.valueOf(chars);
                return out;
            }
        }
        out = in;
        return out;
    }

    /**
     * The reverse of recoverResult. With no exception, the value is wrapped with the handler when
     * one is given and returned bare otherwise; an exception becomes CompletedExceptionally with
     * the flag false.
     */
    public static final <T> Object wrapResult(Object resultValue, Function1<? super Throwable, Unit> handler) {
        Throwable exception = Results.exceptionOf(resultValue);
        if (exception == null) {
            if (handler != null) {
                return new CompletionWrapper(resultValue, handler);
            }
            return resultValue;
        }
        return new CompletedExceptionally(exception, false);
    }

    public static String joinWithColon(String a, String b) {
        // The capacity covers a, the colon and b; a null b counts as the four characters of
        // "null".
        return LogFormatter.appendParts(new StringBuilder(a.length() + 1 + String.valueOf(b).length()), a, ":", b);
    }

    /**
     * Works in two passes. First, each argument in the caller's array is replaced by its string:
     * null becomes "null", and a throwing toString is logged as a warning and shown as
     * "<Class@hexhash threw ExceptionClass>". Then each "%s" takes the next argument.
     */
    public static String lenientFormat(String template, Object... args) {
        Exception e;
        String exceptionName;
        int i = 0;
        int templateStart = 0;
        while (i < args.length) {
            Object formatted;
            if (args[i] == null) {
                formatted = "null";
            } else {
                try {
                    formatted = args[i].toString();
                } catch (Exception caught) {
                    e = caught;
                    exceptionName = args[i].getClass().getName();
                    String hash = Integer.toHexString(System.identityHashCode(args[i]));
                    int identityCapacity = Capacity.withLength(hash, exceptionName.length() + 1);
                    String identityString = new StringBuilder(identityCapacity).append(exceptionName).append('@').append(hash).toString();
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    exceptionName = String.valueOf(identityString);
                    logger.logp(level, "com.google.common.base.Strings", "lenientToString", exceptionName.length() != 0 ? "Exception during lenientFormat for ".concat(exceptionName) : new String("Exception during lenientFormat for "), e);
                    exceptionName = e.getClass().getName();
                    int threwCapacity = exceptionName.length() + Capacity.withLength(identityString, 9);
                    formatted = new StringBuilder(threwCapacity).append("<").append(identityString).append(" threw ").append(exceptionName).append(">").toString();
                }
            }
            args[i] = formatted;
            i++;
        }
        // Sized as the template plus about 16 characters per argument; the builder grows if that
        // is too small.
        StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));
        i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i]);
            // Skips the two characters of "%s", so the next search starts after it.
            templateStart = placeholderStart + 2;
            i++;
        }
        // Text after the last used placeholder, including any unused "%s", is copied as is; ("%s +
        // %s", 1) gives "1 + %s".
        builder.append(template, templateStart, template.length());
        // Leftover arguments go in brackets at the end; ("x=%s", 1, 2, 3) gives "x=1 [2, 3]".
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i]);
            i++;
            for (int rest = i; rest < args.length; rest++) {
                builder.append(", ");
                builder.append(args[rest]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    public static String joinWithTwoColons(String a, String b, String c) {
        // The builder receives a, a colon, b, a colon, then c; a null b or c is sized and written
        // as "null".
        StringBuilder result = new StringBuilder(Capacities.capacity(a.length(), 2, String.valueOf(b).length(), String.valueOf(c).length()));
        LogBuilderHelper.appendAll(result, a, ":", b, ":");
        return result.append(c).toString();
    }
}
