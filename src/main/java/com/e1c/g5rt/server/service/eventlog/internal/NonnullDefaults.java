package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 *  Parameters' default is non-null
 */
@ParametersAreNonnullByDefault
interface NonnullDefaults {
}
