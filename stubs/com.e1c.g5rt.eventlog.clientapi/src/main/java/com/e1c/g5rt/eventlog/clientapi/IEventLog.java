// Stand-in for the event log client API: an application's event log.
package com.e1c.g5rt.eventlog.clientapi;

import com.e1c.g5rt.eventlog.clientapi.filters.IEventsFilterExpression;

public interface IEventLog {
  IEventsSearchResult findExportData(IEventsFilterExpression filter, FindOptions options);
}
