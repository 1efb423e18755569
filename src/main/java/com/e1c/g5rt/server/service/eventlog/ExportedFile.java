/*
 * One exported file: its path on disk and the key it was produced under.
 */
package com.e1c.g5rt.server.service.eventlog;

import java.nio.file.Path;

public interface ExportedFile {
    Path getPath();
    String getKey();
}
