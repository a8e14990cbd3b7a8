/*
 * Checks EventPoster's tag routing: a posted value reaches a registered object's methods marked
 * with a matching Tag when the value fits their parameter type. Untagged methods, unknown tags and
 * values of another type are skipped. The second test registers a LifecycleOwner and follows its
 * state: posts made while it is only CREATED are held and delivered on RESUMED, and a post held
 * when it reaches DESTROYED is dropped.
 */
package lib.common.core.util;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The poster hands a value only to the methods marked with its tag. */
@RunWith(RobolectricTestRunner.class)
public class EventPosterTest {

    public static class Receiver {
        public final List<String> got = new ArrayList<>();

        @EventPoster.Tag("A")
        public void onA(String value) {
            got.add("A:" + value);
        }

        @EventPoster.Tag("B")
        public void onB(String value) {
            got.add("B:" + value);
        }

        public void untagged(String value) {
            got.add("untagged:" + value);
        }
    }

    /**
     * Screen gives the receiver its own lifecycle, so a test can move it between states without an
     * activity.
     */
    public static class Screen extends Receiver implements LifecycleOwner {
        public final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    @Test
    public void postReachesOnlyTheMethodsMarkedWithItsTag() {
        Receiver receiver = new Receiver();
        EventPoster.register(receiver);
        // Registering the same receiver twice must still deliver each post once, as the single A:1
        // in the expected list shows.
        EventPoster.register(receiver);
        EventPoster.post("A", "1");
        EventPoster.post("C", "2");
        // An Integer under tag B fits no String method and is not delivered.
        EventPoster.post("B", 3);
        EventPoster.post("B", "4");
        assertEquals(Arrays.asList("A:1", "B:4"), receiver.got);
    }

    @Test
    public void aScreenGetsThePostWhenResumedAndNotOnceDestroyed() {
        Screen screen = new Screen();
        EventPoster.register(screen);
        screen.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        EventPoster.post("A", "1");
        // While only CREATED, the post is held rather than delivered; it arrives on the move to
        // RESUMED, ahead of A:2.
        assertEquals(Arrays.asList(), screen.got);
        screen.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        EventPoster.post("A", "2");
        assertEquals(Arrays.asList("A:1", "A:2"), screen.got);
        screen.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        EventPoster.post("B", "3");
        screen.lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        // B:3 was held while CREATED and is lost on DESTROYED, so neither B post appears.
        EventPoster.post("B", "4");
        assertEquals(Arrays.asList("A:1", "A:2"), screen.got);
    }
}
