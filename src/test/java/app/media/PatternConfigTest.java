/*
 * Loads the hand and tapes configs through PickerUtils and checks their entries. It then asks
 * PickerUtils for every preview and image file each entry names, and decodes each returned file as
 * a bitmap. A successful decode shows the file was copied out of the assets intact.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.torletia.tp.datamodel.HandInfo;
import tech.torletia.tp.datamodel.TapesInfo;

/** The pattern and tape configs in the assets, and the files they name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternConfigTest {

    @Test
    public void handAndTapesJsonParseIntoEntriesWhoseImagesCopyOutOfTheAssets() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        List<HandInfo> hands = PickerUtils.loadHandConfig().getHandList();
        List<TapesInfo> tapes = PickerUtils.loadTapesConfig().getTapesList();
        assertEquals(3, hands.size());
        assertEquals(3, tapes.size());
        assertEquals(Arrays.asList("hand_circle_1.png", "hand_circle_2.png"), hands.get(0).getFiles());
        assertEquals("hand_circle_preview.png", hands.get(0).getPreview());
        assertEquals(Arrays.asList("tape_warm_1.png", "tape_warm_2.png"), tapes.get(0).getFiles());
        assertEquals("tape_warm_preview.png", tapes.get(0).getPreview());
        // In both lists the first two entries are free and the third is not.
        assertTrue(hands.get(0).isFree() && hands.get(1).isFree() && tapes.get(0).isFree() && tapes.get(1).isFree());
        assertFalse(hands.get(2).isFree());
        assertFalse(tapes.get(2).isFree());

        List<File> copies = new ArrayList<>();
        for (HandInfo hand : hands) {
            // Each hand adds its preview first and then its files. The order of the copies list
            // follows this.
            copies.add(PickerUtils.getHandFile(context, hand.getPreview()));
            for (String name : hand.getFiles()) {
                copies.add(PickerUtils.getHandFile(context, name));
            }
        }
        for (TapesInfo tape : tapes) {
            copies.add(PickerUtils.getTapesFile(context, tape.getPreview()));
            for (String name : tape.getFiles()) {
                copies.add(PickerUtils.getTapesFile(context, name));
            }
        }
        for (File copy : copies) {
            byte[] bytes = Files.readAllBytes(copy.toPath());
            // The file path is the failure message, naming the copy that failed to decode.
            assertNotNull(copy.getPath(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        // Index 9 comes after the nine hand copies (three entries of a preview plus two files
        // each), so it is the first tape's first file. The copy sits in the external files dir's
        // assets folder and keeps its tapes subfolder.
        assertEquals(new File(context.getExternalFilesDir("assets"), "tapes/tape_warm_1.png"), copies.get(9));
    }
}
