/*
 * A callback that receives one integer code when an operation completes.
 */
package com.heygame.jni;

public interface CompletionHandler {
    void complete(int code);
}
