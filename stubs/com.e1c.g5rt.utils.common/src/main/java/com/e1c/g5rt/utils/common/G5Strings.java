// Stand-in for the maker's common utilities: string checks.
package com.e1c.g5rt.utils.common;

public final class G5Strings {
  private G5Strings() {
  }

  public static boolean isNotNullOrEmpty(String value) {
    return value != null && !value.isEmpty();
  }
}
