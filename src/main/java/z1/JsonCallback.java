/*
 * A generic one-method callback that turns a T into an R through onResult.
 */
package z1;

public interface JsonCallback<T, R> {
    R onResult(T t);
}
