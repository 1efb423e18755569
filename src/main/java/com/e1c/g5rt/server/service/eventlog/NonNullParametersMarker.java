package com.e1c.g5rt.server.service.eventlog;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Empty type that only carries the non-null parameters default.
 */
@ParametersAreNonnullByDefault
interface NonNullParametersMarker {
}
