/*
 * Keeps a process-wide list of weakly held receivers, and registering a receiver that is already
 * present, by identity, does nothing. On post, it finds each live receiver's public Tag methods by
 * reflection and calls those whose tag and parameter type match. Other receivers are called at
 * once on the posting thread. An exception from a receiver method reaches the caller of post and
 * stops delivery to the remaining receivers.
 */
package lib.common.core.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Tag-based poster: {@link #post} hands a value to every public method of the registered
 * receivers that carries {@link Tag} with the same tag and takes the value's type.
 * A receiver that is a {@link LifecycleOwner} gets the value once it is resumed (at once if it
 * already is; never once destroyed), so a screen that sits under the one that posts sees the value
 * after its own onStart/onResume.
 */
public final class EventPoster {

    /** Marks a receiver method for one tag; the method takes the posted value as its only argument. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Tag {
        String value();
    }

    /** Weak, so a receiver that is gone drops out without being unregistered. */
    private static final List<WeakReference<Object>> receivers = new ArrayList<>();

    private EventPoster() {
    }

    public static synchronized void register(Object receiver) {
        for (WeakReference<Object> ref : receivers) {
            if (ref.get() == receiver) {
                return;
            }
        }
        receivers.add(new WeakReference<>(receiver));
    }

    public static void post(String tag, Object value) {
        List<Object> live = new ArrayList<>();
        // Only the snapshot is taken under the lock and methods run outside it, so a receiver can
        // register or post again without deadlock.
        synchronized (EventPoster.class) {
            // Walking backwards lets cleared references be removed by index without skipping any,
            // and inserting at the front keeps registration order in the snapshot.
            for (int i = receivers.size() - 1; i >= 0; i--) {
                Object receiver = receivers.get(i).get();
                if (receiver == null) {
                    receivers.remove(i);
                } else {
                    live.add(0, receiver);
                }
            }
        }
        for (Object receiver : live) {
            // getMethods lists public methods only, inherited ones included, so a non-public Tag
            // method is never called.
            for (Method method : receiver.getClass().getMethods()) {
                Tag mark = method.getAnnotation(Tag.class);
                if (mark != null && mark.value().equals(tag) && method.getParameterTypes().length == 1
                        && (value == null || method.getParameterTypes()[0].isInstance(value))) {
                    deliver(receiver, method, value);
                }
            }
        }
    }

    private static void deliver(Object receiver, Method method, Object value) {
        if (!(receiver instanceof LifecycleOwner)) {
            invoke(receiver, method, value);
            return;
        }
        Lifecycle lifecycle = ((LifecycleOwner) receiver).getLifecycle();
        // Example: an activity that is started but not resumed gets an observer and the call on
        // its next ON_RESUME; one that is already destroyed is skipped.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            invoke(receiver, method, value);
        } else if (lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
            // In androidx, addObserver must be called on the main thread, so posting to an owner
            // that is not resumed must happen there.
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // Removing the observer before invoking keeps the delivery to a single
                        // call even if the method throws.
                        source.getLifecycle().removeObserver(this);
                        invoke(receiver, method, value);
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        // A destroyed owner drops the pending value without the method being
                        // called.
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }

    private static void invoke(Object receiver, Method method, Object value) {
        try {
            method.invoke(receiver, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // The receiver's own runtime exception is rethrown as it is; any other cause is
            // wrapped in a RuntimeException.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }
}
