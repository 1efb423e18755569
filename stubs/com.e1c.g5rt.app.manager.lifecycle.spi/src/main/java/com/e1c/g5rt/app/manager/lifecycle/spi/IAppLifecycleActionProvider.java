// Stand-in for the application manager's lifecycle SPI: a component's delete and stop actions.
package com.e1c.g5rt.app.manager.lifecycle.spi;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.Collection;

public interface IAppLifecycleActionProvider {
  IDeleteAction delete();

  IStopAction stop();

  IStopFastAction stopFast();

  interface IAction {
    LifecycleComponent getComponent();

    void perform(G5ApplicationId appId, IAppLifecycleActionObserver observer);
  }

  interface IDeleteAction extends IAction {
  }

  interface IStopAction extends IAction {
    /**
     * @return the components whose stop runs before this one
     */
    Collection<LifecycleComponent> getDependencies();
  }

  interface IStopFastAction extends IStopAction {
  }
}
