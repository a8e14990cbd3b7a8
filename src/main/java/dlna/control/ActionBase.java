/*
 * Wraps one UPnP service of a device and a jupnp ControlPoint so that actions can be sent to it
 * and their outcome delivered to a Callback. Each action method first checks that the service
 * offers the action. It then executes a jupnp action callback whose failure and success hooks call
 * postError or postSuccess, which move the call to the Android main thread. subscribe hands the
 * ControlPoint a ServiceRequest that carries a ResultListener for event results. The ControlPoint
 * and service are fixed at construction and shared by every call.
 */
package dlna.control;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Stop;

public abstract class ActionBase {

    public final ControlPoint controlPoint;
    public final Service<?, ?> service;
    /**
     * Bound to the main looper, so it can be created on any thread and still deliver work to the
     * UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ActionBase(ControlPoint controlPoint, Service<?, ?> service) {
        this.controlPoint = controlPoint;
        this.service = service;
    }

    public void subscribe(final ResultListener listener) {
        controlPoint.execute(new ServiceRequest(service, 600, listener));
    }

    public void execute(ActionCallback action) {
        controlPoint.execute(action);
    }

    public Service<?, ?> getService() {
        return service;
    }

    // true when there is no service or it does not offer the named action
    public boolean isActionMissing(String actionName) {
        return service == null || service.getAction(actionName) == null;
    }

    /**
     * When already on the main thread the task runs at once, so callbacks raised there fire before
     * this returns; from any other thread it is queued and runs later.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A null callback is ignored, and a null message is replaced by "error", so onError never
     * receives null.
     */
    public final void postError(@Nullable final Callback<?> callback, final String message) {
        if (callback != null) {
            runOnMainThread(() -> callback.onError(message == null ? "error" : message));
        }
    }

    public final <T> void postSuccess(@Nullable final Callback<T> callback, final T value) {
        if (callback != null) {
            runOnMainThread(() -> callback.onSuccess(value));
        }
    }

    public static final class AvTransportAction extends ActionBase implements AvTransport {

        public AvTransportAction(ControlPoint controlPoint, Service<?, ?> service) {
            super(controlPoint, service);
        }

        @Override
        public void stop(final Callback<Void> callback) {
            // Checking first means a device without Stop, or with no AVTransport service at all,
            // gets an error callback instead of having a request built.
            if (isActionMissing("Stop")) {
                postError(callback, "Stop is not offered by the device");
                return;
            }
            execute(new Stop(getService()) {

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    postError(callback, defaultMsg);
                }

                @Override
                public void success(ActionInvocation invocation) {
                    postSuccess(callback, null);
                }
            });
        }

        @Override
        public void play(final Callback<Void> callback) {
            if (isActionMissing("Play")) {
                postError(callback, "Play is not offered by the device");
                return;
            }
            execute(new org.jupnp.support.avtransport.callback.Play(getService()) {

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    postError(callback, defaultMsg);
                }

                @Override
                public void success(ActionInvocation invocation) {
                    postSuccess(callback, null);
                }
            });
        }

        @Override
        public void setAvTransportUri(final Callback<String> callback, final String uri, String metaData) {
            if (isActionMissing("SetAVTransportURI")) {
                postError(callback, "SetAVTransportURI is not offered by the device");
                return;
            }
            // On success the callback receives the same uri that was sent, not a value read back
            // from the device.
            execute(new org.jupnp.support.avtransport.callback.SetAVTransportURI(getService(), uri, metaData) {

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    postError(callback, defaultMsg);
                }

                @Override
                public void success(ActionInvocation invocation) {
                    postSuccess(callback, uri);
                }
            });
        }
    }

    /**
     * Adds no actions of its own; it only gives the rendering-control service a base for subscribe
     * and the shared helpers.
     */
    public static class BasicAction extends ActionBase implements ActionMarker {

        public BasicAction(ControlPoint controlPoint, Service<?, ?> service) {
            super(controlPoint, service);
        }
    }
}
