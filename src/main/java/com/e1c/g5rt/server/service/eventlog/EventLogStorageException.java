/*
 * Unchecked exception that wraps an underlying cause for event log storage failures.
 */
package com.e1c.g5rt.server.service.eventlog;

public class EventLogStorageException extends RuntimeException {
    public EventLogStorageException(Throwable cause) {
        super(cause);
    }
}
