/*
 * Checks PickerUtils.getImageFile and isFastClick directly, without opening any screen. The
 * library is built once and tp.media.dir is set before the tests, so the content resolver can find
 * the photo's MediaStore row by its path.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * PickerUtils' rules: where a picked image is copied for the board, and the click debounce.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {

    private static File library;

    @BeforeClass
    public static void createLibrary() throws Exception {
        library = MediaLibraryFixture.createLibrary();
        System.setProperty("tp.media.dir", library.getAbsolutePath());
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty("tp.media.dir");
    }

    @Test
    public void pathsAndContentUrisAreCopiedOnceIntoPaintingImg() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(library, "a.png");
        byte[] original = Files.readAllBytes(photo.toPath());
        File copy = PickerUtils.getImageFile(context, photo.getPath());
        // A plain path is copied byte for byte into painting_img under the same file name.
        assertEquals(new File(context.getExternalFilesDir("painting_img"), "a.png"), copy);
        assertArrayEquals(original, Files.readAllBytes(copy.toPath()));

        Uri uri;
        // Finds the photo's _id by its _data path and appends it to the images URI to form its
        // content URI.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{photo.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
        // The source is overwritten before the second call. The copy's bytes staying the same
        // shows that an existing copy of that name is reused, not copied again.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        assertEquals(copy, PickerUtils.getImageFile(context, uri.toString()));
        assertArrayEquals("an existing copy is kept", original, Files.readAllBytes(copy.toPath()));

        // A file URI string is accepted as well and copied under b.png's own bytes.
        File other = PickerUtils.getImageFile(context, Uri.fromFile(new File(library, "b.png")).toString());
        assertArrayEquals(Files.readAllBytes(new File(library, "b.png").toPath()), Files.readAllBytes(other.toPath()));
    }

    @Test
    public void aClickWithin500MsOfTheLastAcceptedOneIsFast() {
        PickerUtils.lastClickTime = 0;
        // With lastClickTime 0, the first call is accepted and records the time. An immediate
        // second call then counts as fast.
        assertFalse(PickerUtils.isFastClick());
        assertTrue(PickerUtils.isFastClick());
        // A click 600 ms ago is outside the 500 ms window, so this call is accepted and the next
        // one is fast again.
        PickerUtils.lastClickTime = System.currentTimeMillis() - 600;
        assertFalse(PickerUtils.isFastClick());
        assertTrue(PickerUtils.isFastClick());
    }
}
