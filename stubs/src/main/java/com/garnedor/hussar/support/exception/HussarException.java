/*
 * Stand-in for the platform's HussarException, which can't be had: the unchecked error of the
 * plug-in and its two guards.
 */
package com.garnedor.hussar.support.exception;

public class HussarException extends RuntimeException {

    public HussarException(String message) {
        super(message);
    }

    public HussarException(Throwable cause) {
        super(cause);
    }

    public static void throwByNull(Object value, String message) {
        throwBy(value == null, message);
    }

    public static void throwBy(boolean condition, String message) {
        if (condition) {
            throw new HussarException(message);
        }
    }
}
