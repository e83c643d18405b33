package com.gd.magic;

/**
 * Unchecked exception that wraps a checked cause.
 */
public class MagicException extends RuntimeException {
    public MagicException(Throwable cause) {
        super(cause);
    }
}
