/*
 * A generic one-method function that maps a T to an R through apply.
 */
package common;

public interface JsonCallback<T, R> {
    R apply(T t);
}
