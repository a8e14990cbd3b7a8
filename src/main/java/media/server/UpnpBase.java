/*
 * Subclass of jupnp's ConnectionManagerService that adds no behavior of its own.
 */
package media.server;

import org.jupnp.support.connectionmanager.ConnectionManagerService;

public class UpnpBase extends ConnectionManagerService {
}
