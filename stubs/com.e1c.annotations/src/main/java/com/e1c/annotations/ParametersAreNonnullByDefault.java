// Stand-in for the maker's nullness annotations: parameters of the marked type are non-null.
package com.e1c.annotations;

public @interface ParametersAreNonnullByDefault {
}
