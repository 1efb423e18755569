// Stand-in for the event log client API: search options; the default asks for nothing special.
package com.e1c.g5rt.eventlog.clientapi;

public final class FindOptions {
  private FindOptions() {
  }

  public static FindOptions createDefault() {
    return new FindOptions();
  }
}
