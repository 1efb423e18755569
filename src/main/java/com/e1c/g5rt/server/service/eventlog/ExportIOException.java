/*
 * Unchecked wrapper that the exporter throws in place of an IOException during export.
 */
package com.e1c.g5rt.server.service.eventlog;

public class ExportIOException extends RuntimeException {
    public ExportIOException(Throwable cause) {
        super(cause);
    }
}
