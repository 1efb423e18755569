// Stand-in for the application engine's shared variant types; carries the nullness annotations.
module com.e1c.g5rt.appengine.core.variant.shared {
  requires transitive com.e1c.annotations;
  requires transitive com.e1c.g5rt.bytes;
  exports com.e1c.g5rt.appengine.core.variant.shared.application;
}
