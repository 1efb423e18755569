// Stand-in for the maker's nullness annotations: parameters in the marked package or type are non-null.
package com.e1c.annotations;

public @interface ParametersAreNonnullByDefault {
}
