// Stand-in for the event log client API: the operations an event records.
package com.e1c.g5rt.eventlog.clientapi;

import java.util.List;

public record EventOperations(List<String> operations) {
  public String serialize() {
    return String.join(",", operations);
  }
}
