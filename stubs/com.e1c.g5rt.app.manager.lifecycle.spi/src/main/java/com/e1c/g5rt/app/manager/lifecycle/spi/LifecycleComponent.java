// Stand-in for the application manager's lifecycle SPI: the components an application runs on.
package com.e1c.g5rt.app.manager.lifecycle.spi;

public enum LifecycleComponent {
  EVENT_LOG_SERVICE,
  APPENGINE;

  public String getComponentName() {
    return name();
  }
}
