// Stand-in for the maker's nullness annotations: marks a value that is never null.
package com.e1c.annotations;

public @interface Nonnull {
}
