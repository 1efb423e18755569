// Stand-in for the host's lifecycle annotations: names the group a lifecycle method belongs to.
package com.e1c.chassis.app.lifecycle.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LifecycleGroup {
  String value();
}
