/*
 * Builds a temporary folder of six small but well-formed media files, and drives the picture
 * selector as a user would. It finds the activity the caller started, waits for the grid to fill,
 * ticks items, then confirms or backs out. Tests point tp.media.dir at the folder before any
 * picker opens. Waiting idles the main looper in a loop against a wall-clock deadline, because the
 * picker reads files on a worker thread and its guard against repeated openings also counts real
 * time.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import tech.torletia.tp.R;

/**
 * Test side of the stand-in media library: a folder of real files named by tp.media.dir, and a
 * user who ticks items in the picture selector.
 */
final class MediaLibraryFixture {

    /**
     * Photos a.png and b.png, 3 s videos c.mp4 and d.mp4, 1 s audio files e.wav and f.wav.
     */
    static File createLibrary() throws IOException {
        File dir = Files.createTempDirectory("tp-media").toFile();
        // The fixed seed 7 makes the photo pixels, and so the PNG bytes, the same on every run.
        Random random = new Random(7);
        for (String name : new String[]{"a.png", "b.png"}) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            // i walks the 64x48 pixels row by row: x is i % 64 and y is i / 64.
            for (int i = 0; i < 64 * 48; i++) {
                image.setRGB(i % 64, i / 64, random.nextInt());
            }
            ImageIO.write(image, "png", new File(dir, name));
        }
        for (String name : new String[]{"c.mp4", "d.mp4", "e.wav", "f.wav"}) {
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name)))) {
                if (name.endsWith(".mp4")) {
                    // ftyp, moov with a movie header (time scale 1000, duration 3000), mdat
                    out.writeInt(16);
                    out.writeBytes("ftypisom");
                    out.writeInt(0x200);
                    // The moov box size is its own 8-byte header plus the 108-byte mvhd that
                    // follows.
                    out.writeInt(116);
                    out.writeBytes("moov");
                    // The mvhd box is 4 size bytes, 16 type and filler bytes, two ints and 80 zero
                    // bytes, which adds up to 108.
                    out.writeInt(108);
                    out.writeBytes("mvhdxxxxxxxxxxxx");
                    out.writeInt(1000);
                    out.writeInt(3000);
                    out.write(new byte[80]);
                    // The mdat box holds 4096 zero bytes after its 8-byte header.
                    out.writeInt(8 + 4096);
                    out.writeBytes("mdat");
                    out.write(new byte[4096]);
                } else {
                    // 8 kHz, 8 bit, mono PCM: 8000 bytes of data
                    out.writeBytes("RIFF");
                    // RIFF sizes are little endian, hence reverseBytes on DataOutputStream's
                    // big-endian ints. The value is 36 bytes for "WAVE" and the chunk headers plus
                    // 8000 bytes of data.
                    out.writeInt(Integer.reverseBytes(36 + 8000));
                    out.writeBytes("WAVEfmt ");
                    out.write(new byte[]{16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0});
                    out.writeBytes("data");
                    out.writeInt(Integer.reverseBytes(8000));
                    out.write(new byte[8000]);
                }
            }
        }
        return dir;
    }

    /**
     * Opens the picker the caller just started, waits until it lists the library, ticks the first
     * count items and confirms; a count of 0 leaves it with the back key.
     */
    static PictureSelectorActivity pick(Activity caller, int count) {
        Intent opened = shadowOf(caller).getNextStartedActivity();
        // Fails early if the caller started anything other than the picture selector.
        assertEquals(PictureSelectorActivity.class.getName(), opened.getComponent().getClassName());
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, opened)
                .setup().get();
        RecyclerView grid = picker.findViewById(R.id.picture_recycler);
        // the picker reads the library on a worker thread; item 0 is the camera tile
        idleUntil(() -> grid.getAdapter().getItemCount() >= 3);
        // The grid has to be measured and laid out before getChildAt returns item views that can
        // be clicked.
        layOut(grid);
        for (int i = 1; i <= count; i++) {
            // Child indices start at 1 to skip the camera tile.
            grid.getChildAt(i).findViewById(R.id.btnCheck).performClick();
        }
        if (count == 0) {
            picker.onBackPressed();
        } else {
            // The picker itself was just opened, and confirming may open its crop screen, which
            // the guard would ignore within the window.
            waitOutTheDoubleTapGuard();
            picker.findViewById(R.id.picture_tv_ok).performClick();
        }
        // A condition that is already true makes a single pass, running the main looper once so
        // the picker's result reaches the caller.
        idleUntil(() -> true);
        return picker;
    }

    /**
     * The picture selector ignores opening a picker or its crop screen within 800 ms (wall clock)
     * of the last such opening.
     */
    static void waitOutTheDoubleTapGuard() {
        try {
            // 850 ms clears the 800 ms window with a small margin.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static void idleUntil(BooleanSupplier done) {
        // The deadline is 10 s of wall clock. Each pass idles the main looper, checks the
        // condition, then sleeps 20 ms so the worker thread can progress.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            SystemClock.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Reached only when the condition stayed false until the deadline.
        throw new AssertionError("timed out");
    }
}
