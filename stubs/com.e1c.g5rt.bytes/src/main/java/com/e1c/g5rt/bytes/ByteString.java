// Stand-in for the maker's byte string: immutable bytes shown as hex.
package com.e1c.g5rt.bytes;

import java.util.HexFormat;

public record ByteString(byte[] bytes) {
  public String toHexString() {
    return HexFormat.of().formatHex(bytes);
  }
}
