/*
 * Supplies the event log service's per-application lifecycle actions to the application manager as
 * a Spring bean. Each of delete, stop and stopFast returns a fresh anonymous action that reports
 * the EVENT_LOG_SERVICE component. Performing an action works through the injected event log
 * provider and the application tracker. Stop and stopFast declare APPENGINE as a dependency. Every
 * action calls observer.completed() synchronously as its last step.
 */
package com.e1c.g5rt.server.service.eventlog.internal.application.lifecycle;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.app.manager.lifecycle.spi.IAppLifecycleActionObserver;
import com.e1c.g5rt.app.manager.lifecycle.spi.IAppLifecycleActionProvider;
import com.e1c.g5rt.app.manager.lifecycle.spi.LifecycleComponent;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;
import com.e1c.g5rt.server.service.eventlog.EventLogServiceProvider;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("EventLog.EventLogActionProvider")
public class EventLogLifecycleActionProvider
	implements IAppLifecycleActionProvider
{
	private final EventLogServiceProvider eventLogManager;

	/**
	 * Field-injected after the constructor runs, so it is read only inside perform, never during
	 * construction.
	 */
	@Autowired
	AppManagerSystem appSystemManager;

	@Autowired
	EventLogLifecycleActionProvider(EventLogServiceProvider eventLogManager)
	{
		this.eventLogManager = eventLogManager;
	}

	@Override
	@Nonnull
	public IDeleteAction delete()
	{
		return new IDeleteAction()
		{
			@Override
			@Nonnull
			public LifecycleComponent getComponent()
			{
				return LifecycleComponent.EVENT_LOG_SERVICE;
			}

			@Override
			public void perform(G5ApplicationId app_id, IAppLifecycleActionObserver observer)
			{
				// Releases the application from the tracker, then closes the log before deleting
				// it; if any step throws, completed() is not reached and the exception goes to the
				// caller.
				appSystemManager.getApplicationTracker().release(app_id);
				eventLogManager.closeEventLog(app_id);
				eventLogManager.deleteEventLog(app_id);
				observer.completed();
			}
		};
	}

	@Override
	@Nonnull
	public IStopAction stop()
	{
		return new IStopAction()
		{
			@Override
			@Nonnull
			public LifecycleComponent getComponent()
			{
				return LifecycleComponent.EVENT_LOG_SERVICE;
			}

			@Override
			@Nonnull
			public Collection<LifecycleComponent> getDependencies()
			{
				// Immutable single-element set, built anew on each call.
				return Set.of(LifecycleComponent.APPENGINE);
			}

			@Override
			public void perform(G5ApplicationId app_id, IAppLifecycleActionObserver observer)
			{
				// The log is flushed before the application is released from the tracker.
				eventLogManager.flushEventLog(app_id);
				appSystemManager.getApplicationTracker().release(app_id);
				observer.completed();
			}
		};
	}

	@Override
	@Nonnull
	public IStopFastAction stopFast()
	{
		return new IStopFastAction()
		{
			@Override
			@Nonnull
			public LifecycleComponent getComponent()
			{
				return LifecycleComponent.EVENT_LOG_SERVICE;
			}

			@Override
			@Nonnull
			public Collection<LifecycleComponent> getDependencies()
			{
				return Set.of(LifecycleComponent.APPENGINE);
			}

			@Override
			public void perform(G5ApplicationId app_id, IAppLifecycleActionObserver observer)
			{
				// Same steps, in the same order, as the normal stop action.
				eventLogManager.flushEventLog(app_id);
				appSystemManager.getApplicationTracker().release(app_id);
				observer.completed();
			}
		};
	}
}
