/**
 *  Parameters' default is non-null
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.server.service.eventlog.internal;

import com.e1c.annotations.ParametersAreNonnullByDefault;
