// Stand-in for the application manager's lifecycle SPI: per-application actions of components.
module com.e1c.g5rt.app.manager.lifecycle.spi {
  requires transitive com.e1c.g5rt.appengine.core.variant.shared;
  exports com.e1c.g5rt.app.manager.lifecycle.spi;
}
