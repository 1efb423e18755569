// Stand-in for the maker's nullness annotations: marks a value that may be null.
package com.e1c.annotations;

public @interface Nullable {
}
