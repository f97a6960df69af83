package com.evlenor.jph.process.exception;

/**
 * Stand-in for the process engine's ProcessException (the engine is not served by any registry).
 */
public class ProcessException extends RuntimeException {

    public ProcessException(Throwable cause) {
        super(cause);
    }

    public ProcessException(String message) {
        super(message);
    }
}
