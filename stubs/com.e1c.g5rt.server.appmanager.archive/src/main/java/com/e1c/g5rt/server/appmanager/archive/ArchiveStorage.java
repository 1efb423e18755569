// Stand-in for the server's archive storage: zip archives written and read with the JDK.
package com.e1c.g5rt.server.appmanager.archive;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.zip.ZipOutputStream;

public class ArchiveStorage {
  public ZipOutputStream createZipOutputStream(OutputStream out) {
    return new ZipOutputStream(out);
  }

  public Archive openArchive(Path path) throws IOException {
    return new Archive(FileSystems.newFileSystem(path));
  }

  /**
   * An opened zip archive; its entries are paths of the zip file system.
   */
  public static final class Archive {
    private final FileSystem fileSystem;

    private Archive(FileSystem fileSystem) {
      this.fileSystem = fileSystem;
    }

    public Path getEntry(String name) {
      return fileSystem.getPath(name);
    }
  }
}
