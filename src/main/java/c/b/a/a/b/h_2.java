package c.b.a.a.b;

import org.jupnp.model.meta.Device;

/**
 * Hears of the devices that the cast manager's search finds. Called on the main thread.
 */
public interface h_2 {

    /** A device left the network. */
    void a(Device<?, ?, ?> device);

    /** A known device announced itself again. */
    void b(Device<?, ?, ?> device);

    /** A device was found. */
    void c(Device<?, ?, ?> device);
}
