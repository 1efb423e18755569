// Stand-in for the event log client API: an event's id.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.Base64;

public record EventId(byte[] bytes) {
  public String serializeToBase64String() {
    return Base64.getEncoder().encodeToString(bytes);
  }
}
