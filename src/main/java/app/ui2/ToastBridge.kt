/*
 * One base class serves two unrelated roles, chosen by the constructor. With an Unsafe it forwards
 * the offset, get and put calls to sun.misc.Unsafe. With no argument it takes ToastUtil's sink on
 * API 30 and above and SnackbarUtil's otherwise, and forwards the show calls to it. Each
 * forwarding method casts impl to the type it needs, so calling a method from the other role
 * throws ClassCastException.
 */
package app.ui2

import android.content.Context
import android.os.Build
import java.lang.reflect.Field
import sun.misc.Unsafe

abstract class ToastBridge {
    val impl: Any

    constructor(unsafe: Unsafe) {
        impl = unsafe
    }

    /**
     * These abstract accessors take an object and a raw offset, in Unsafe's style, and subclasses
     * must implement them.
     */
    abstract fun getBoolean(c: Any?, d: Long): Boolean

    abstract fun getDouble(c: Any?, d: Long): Double

    abstract fun getFloat(c: Any?, d: Long): Float

    abstract fun putBoolean(c: Any?, d: Long, z: Boolean)

    abstract fun putByte(c: Any?, d: Long, y: Byte)

    abstract fun putDouble(c: Any?, d: Long, y: Double)

    abstract fun putFloat(c: Any?, d: Long, y: Float)

    constructor() {
        impl = if (Build.VERSION.SDK_INT >= 30) ToastUtil.instance else SnackbarUtil.instance
    }

    open fun showResource(context: Context, resId: Int) {
        ((impl) as ToastSink).showResource(context, resId)
    }

    open fun show(context: Context, text: String) {
        ((impl) as ToastSink).show(context, text)
    }

    open fun arrayBaseOffset2(a: Class<*>): Int =
        ((impl) as Unsafe).arrayBaseOffset(a)

    open fun arrayIndexScale2(a: Class<*>): Int =
        ((impl) as Unsafe).arrayIndexScale(a)

    open fun getInt3(c: Any?, offset: Long): Int =
        ((impl) as Unsafe).getInt(c, offset)

    open fun getLong3(c: Any?, offset: Long): Long =
        ((impl) as Unsafe).getLong(c, offset)

    open fun objectFieldOffset2(f2: Field): Long =
        ((impl) as Unsafe).objectFieldOffset(f2)

    open fun getObject2(c: Any?, offset: Long): Any? =
        ((impl) as Unsafe).getObject(c, offset)

    open fun putInt2(c: Any?, offset: Long, x: Int) {
        ((impl) as Unsafe).putInt(c, offset, x)
    }

    open fun putLong2(c: Any?, offset: Long, x: Long) {
        ((impl) as Unsafe).putLong(c, offset, x)
    }

    open fun putObject2(c: Any?, offset: Long, x: Any?) {
        ((impl) as Unsafe).putObject(c, offset, x)
    }
}
