/*
 * Receives the LastChange results delivered through ActionBase.subscribe.
 */
package dlna.control;

import org.jupnp.support.lastchange.LastChange;

public interface ResultListener {

    void onResult(LastChange result);
}
