// Stand-in for the application engine's application id: a UUID, usable as a map key.
package com.e1c.g5rt.appengine.core.variant.shared.application;

import com.e1c.g5rt.bytes.ByteString;

import java.nio.ByteBuffer;
import java.util.UUID;

public record G5ApplicationId(UUID uuid) {
  public String serializeToString() {
    return uuid.toString();
  }

  public ByteString asByteString() {
    return new ByteString(ByteBuffer.allocate(16)
      .putLong(uuid.getMostSignificantBits())
      .putLong(uuid.getLeastSignificantBits())
      .array());
  }
}
