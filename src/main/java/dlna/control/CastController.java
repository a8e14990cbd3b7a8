/*
 * Drives one renderer device: the constructor builds its action wrappers and subscribes to both
 * services, forwarding every LastChange result to a single listener. loadMedia, play and stop send
 * the matching AVTransport action. Each routes the outcome to a callback looked up by CastAction
 * name in the shared callbacks map. Because the lookup happens per call, callbacks can be
 * registered or replaced after construction.
 */
package dlna.control;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cast.sdk.media.model.DidlBuilder;
import com.cast.sdk.media.model.MediaItem;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Device;

import java.util.Map;

public class CastController {

    public final Map<String, Callback<?>> callbacks;
    public final ActionProvider actions;
    public final Device<?, ?, ?> device;
    public String currentUri;

    /**
     * The listener may be null; both subscriptions still run, but their results are dropped.
     */
    public CastController(@NonNull ControlPoint controlPoint, @NonNull Device<?, ?, ?> device, Map<String, Callback<?>> callbacks, ResultListener listener) {
        this.device = device;
        this.callbacks = callbacks;
        this.actions = new ActionProvider.ActionProviderImpl(controlPoint, device);
        ((ActionBase) actions.getAvTransportAction()).subscribe(result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
        ((ActionBase) actions.getBasicAction()).subscribe(result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    public void loadMedia(Device<?, ?, ?> device, MediaItem mediaItem) {
        // Recorded before the request is sent, so it holds the new uri even if the device rejects
        // it.
        currentUri = mediaItem.getUri();
        actions.getAvTransportAction().setAvTransportUri(new StringCallback() {

            @Override
            public void onError(String message) {
                // The callback is fetched when the result arrives, so whatever is registered under
                // CAST at that moment is notified.
                Callback<?> callback = findCallback(CastAction.CAST);
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onSuccess(String value) {
                Callback<String> callback = findCallback(CastAction.CAST);
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        }, mediaItem.getUri(), DidlBuilder.build(mediaItem));
    }

    @Nullable
    public final <T> Callback<T> findCallback(CastAction castAction) {
        Object callback = callbacks.get(castAction.name());
        if (callback == null) {
            return null;
        }
        return (Callback<T>) callback;
    }

    public boolean matchesDevice(Device<?, ?, ?> device) {
        return this.device.equals(device);
    }

    public void play() {
        // With no registered PLAY callback this passes null, and the result is then discarded.
        actions.getAvTransportAction().play(findCallback(CastAction.PLAY));
    }

    public void stop() {
        actions.getAvTransportAction().stop(findCallback(CastAction.STOP));
    }
}
