// Stand-in for the maker's common utilities: the server's clock; the event log only hands it on.
package com.e1c.g5rt.utils.common.time;

public interface ITimeService {
}
