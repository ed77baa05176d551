// Stands in for kotlin.Result.exceptionOrNull (not callable from Java by its mangled name): the failure a boxed Result holds.
package lang;

public final class Results {
    private Results() {
    }

    public static Throwable exceptionOf(Object resultValue) {
        if (resultValue instanceof kotlin.Result.Failure) {
            return ((kotlin.Result.Failure) resultValue).exception;
        }
        return null;
    }
}
