package coroutines

/**
 * Describes stack frame of coroutine in a way suitable for `StackTraceElement` creation.
 */
public interface CoroutineStackFrame {
  /**
   * Null when this frame has no caller frame.
   */
  public val callerFrame: CoroutineStackFrame?

  public fun getStackTraceElement(): StackTraceElement?
}
