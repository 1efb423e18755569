// Stand-in for the host's instance API: the running server instance.
package com.e1c.chassis.app.instance.api;

import java.nio.file.Path;

public interface IInstance {
  Path getDataDirectory();
}
