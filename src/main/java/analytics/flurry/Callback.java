/*
 * Generic callback whose accept and handle call each other, so an implementation must override one
 * of them.
 */
package analytics.flurry;

public interface Callback<T> {

    default void accept(T callback) {
        handle(callback);
    }

    default void handle(T value) {
        accept(value);
    }
}
