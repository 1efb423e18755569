// Stand-in for the event log client API: the events a search found, read once.
package com.e1c.g5rt.eventlog.clientapi;

import java.io.Closeable;
import java.util.Iterator;

public interface IEventsSearchResult extends Iterator<IEvent>, Closeable {
}
