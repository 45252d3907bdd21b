/*
 * A single-method callback that takes an untyped result; the splash screen passes a Boolean
 * through it.
 */
package app.callback;

public interface ResultCallback {
    void complete(Object obj);
}
