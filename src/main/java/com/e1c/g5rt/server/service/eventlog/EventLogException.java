/*
 * Unchecked exception for event log failures, built from either a cause or a message.
 */
package com.e1c.g5rt.server.service.eventlog;

public class EventLogException extends RuntimeException {
    public EventLogException(Throwable cause) {
        super(cause);
    }

    public EventLogException(String message) {
        super(message);
    }
}
