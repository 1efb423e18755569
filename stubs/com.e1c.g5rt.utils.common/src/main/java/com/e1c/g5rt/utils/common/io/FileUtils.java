// Stand-in for the maker's common utilities: file operations.
package com.e1c.g5rt.utils.common.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public final class FileUtils {
  private FileUtils() {
  }

  /**
   * Deletes the directory with everything under it, deepest first.
   */
  public static void deleteDir(File dir) {
    try (Stream<Path> paths = Files.walk(dir.toPath())) {
      for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
        Files.delete(path);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
