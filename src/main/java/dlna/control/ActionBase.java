package dlna.control;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import i.b.a.g.a_2;
import i.b.a.g.b_2;
import i.b.a.h.p.f_2;
import i.b.a.h.r.j_2;
import i.b.a.h.s.o;
import i.b.a.k.a.a.c_2;

public abstract class ActionBase {

    public final b_2 controlPoint;
    public final o<?, ?> service;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ActionBase(b_2 controlPoint, o<?, ?> service) {
        this.controlPoint = controlPoint;
        this.service = service;
    }

    public void sendAction(final ResultListener listener) {
        controlPoint.d(new ServiceRequest(service, 600, listener));
    }

    public void execute(a_2 action) {
        controlPoint.b(action);
    }

    public o<?, ?> getService() {
        return service;
    }

    // true when there is no service or it does not offer the named action
    public boolean isActionMissing(String actionName) {
        return service == null || service.a(actionName) == null;
    }

    public final void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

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

        public AvTransportAction(b_2 controlPoint, o<?, ?> service) {
            super(controlPoint, service);
        }

        @Override
        public void stop(final Callback<Void> callback) {
            if (isActionMissing("Stop")) {
                return;
            }
            execute(new c_2(getService()) {

                @Override
                public void e(f_2 invocation, j_2 operation, String defaultMsg) {
                    postError(callback, defaultMsg);
                }

                @Override
                public void i(f_2 invocation) {
                    postSuccess(callback, null);
                }
            });
        }

        @Override
        public void play(final Callback<Void> callback) {
            if (isActionMissing("Play")) {
                return;
            }
            execute(new i.b.a.k.a.a.a_2(getService()) {

                @Override
                public void e(f_2 invocation, j_2 operation, String defaultMsg) {
                    postError(callback, defaultMsg);
                }

                @Override
                public void i(f_2 invocation) {
                    postSuccess(callback, null);
                }
            });
        }

        @Override
        public void setAvTransportUri(final Callback<String> callback, final String uri, String metaData) {
            if (isActionMissing("SetAVTransportURI")) {
                return;
            }
            execute(new i.b.a.k.a.a.b_2(getService(), uri, metaData) {

                @Override
                public void e(f_2 invocation, j_2 operation, String defaultMsg) {
                    postError(callback, defaultMsg);
                }

                @Override
                public void i(f_2 invocation) {
                    postSuccess(callback, uri);
                }
            });
        }
    }

    public static class BasicAction extends ActionBase implements ActionMarker {

        public BasicAction(b_2 controlPoint, o<?, ?> service) {
            super(controlPoint, service);
        }
    }
}
