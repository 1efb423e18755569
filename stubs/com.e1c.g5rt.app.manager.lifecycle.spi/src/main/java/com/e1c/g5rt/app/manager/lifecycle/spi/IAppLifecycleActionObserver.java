// Stand-in for the application manager's lifecycle SPI: told when an action has finished.
package com.e1c.g5rt.app.manager.lifecycle.spi;

public interface IAppLifecycleActionObserver {
  void completed();
}
