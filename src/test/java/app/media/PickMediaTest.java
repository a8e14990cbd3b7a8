/*
 * Runs the app's screens that pick media against the fixture library. These are the resource list,
 * opened with a flag for photos, videos or audio, and the painting board's sticker and background
 * image options. Class setup points tp.media.dir at a fresh library and clears it afterwards. Each
 * test grants storage, opens a screen, starts the picker and hands it to the fixture's pick.
 * Because the picker and crop screen ignore repeated openings by wall clock, the helpers wait out
 * that guard before each click that opens one.
 */
package app.media;

import static app.media.MediaLibraryFixture.idleUntil;
import static app.media.MediaLibraryFixture.layOut;
import static app.media.MediaLibraryFixture.pick;
import static app.media.MediaLibraryFixture.waitOutTheDoubleTapGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.drawing.ImageStroke;
import app.drawing.StickerLayer;
import tech.torletia.tp.R;
import tech.torletia.tp.datamodel.ResourceItem;
import tech.torletia.tp.ui.PaintingActivity;
import tech.torletia.tp.ui.ResourceListActivity;

/**
 * Picking photos, videos and audio files from the stand-in media library: on the resource list
 * and on the board (sticker, cropped background image).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickMediaTest {

    @BeforeClass
    public static void createLibrary() throws Exception {
        // Set before any activity starts, so every picker in this class lists this folder.
        System.setProperty("tp.media.dir", MediaLibraryFixture.createLibrary().getAbsolutePath());
    }

    @AfterClass
    public static void clearSetting() {
        // Cleared so that later test classes do not read this folder.
        System.clearProperty("tp.media.dir");
    }

    @Before
    public void grantStorage() {
        // Granted before every test, as Robolectric gives each test a fresh application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ResourceListActivity pickOnList(int flag, int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceListActivity.class)
                .putExtra("EXTRA_FLAG", flag);
        // Setting up the list activity opens the picker, so the guard is waited out first or that
        // opening would be ignored.
        waitOutTheDoubleTapGuard();
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class, intent).setup().get();
        pick(list, count);
        return list;
    }

    @Test
    public void twoPhotosAreListedTheFirstSelectedAndCancellingKeepsTheList() {
        // Flag 1 lists photos. Flags 2 and 3 in the next test give video and audio URIs and names.
        ResourceListActivity list = pickOnList(1, 2);
        List<ResourceItem> items = list.itemAdapter.items;
        assertEquals(2, items.size());
        // Only the first picked item ends up selected.
        assertTrue(items.get(0).isSelected());
        assertFalse(items.get(1).isSelected());
        assertTrue(items.get(0).getFileUri().startsWith("content://media/external/images/media/"));
        // casting the first one without a device: utilcode's ToastUtils shows the text in its own view
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请连接设备后再投屏", toast.getText().toString());

        waitOutTheDoubleTapGuard();
        // Reopens the picker from the list's select button. The wait just before keeps the guard
        // from ignoring this second opening.
        list.binding.selectButton.performClick();
        pick(list, 0);
        // Leaving the picker with back keeps the earlier items as they were.
        assertEquals(items, list.itemAdapter.items);
        assertEquals(2, items.size());
    }

    @Test
    public void videosAndAudioFilesAreListedAudioCellsShowTheName() {
        ResourceListActivity videos = pickOnList(2, 2);
        assertEquals(2, videos.itemAdapter.items.size());
        assertTrue(videos.itemAdapter.items.get(0).getFileUri().startsWith("content://media/external/video/media/"));

        ResourceListActivity audio = pickOnList(3, 2);
        assertEquals(2, audio.itemAdapter.items.size());
        layOut(audio.binding.recyclerView);
        TextView name = audio.binding.recyclerView.getChildAt(0).findViewById(2131231480);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(audio.itemAdapter.items.get(0).getFileName(), name.getText().toString());
        // Either audio file may be listed first, so the name is matched by pattern.
        assertTrue(name.getText().toString().matches("[ef]\\.wav"));
    }

    private static PaintingActivity openBoard() {
        PaintingActivity board = Robolectric.buildActivity(PaintingActivity.class).setup().get();
        // The board counts as ready once its image height has moved off 1 and no dialog is still
        // showing.
        idleUntil(() -> board.editManager.getImageHeight() != 1f
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        return board;
    }

    private static void click(View view) {
        waitOutTheDoubleTapGuard();
        // Resetting lastClickTime keeps PickerUtils' 500 ms debounce from swallowing this click.
        PickerUtils.lastClickTime = 0;
        view.performClick();
        // A condition that is already true idles the looper once, letting the click's work run.
        idleUntil(() -> true);
    }

    @Test
    public void theStickerButtonAddsAPickedPhotoAsAStickerLayer() {
        PaintingActivity board = openBoard();
        int layers = board.editManager.getLayers().size();
        // checkSeven starts the picker for a sticker.
        click(board.binding.checkSeven);
        pick(board, 1);

        // The sticker layer is added only after the pick is processed, so the test waits for the
        // count to grow by one.
        idleUntil(() -> board.editManager.getLayers().size() == layers + 1);
        StickerLayer sticker = (StickerLayer) board.editManager.getLayers().get(layers);
        // The sticker's first stroke is an image whose source file is the copy in painting_img.
        // That copy keeps the ticked photo's name.
        File copy = new File(((ImageStroke) sticker.strokes.firstElement()).source.getUri().getPath());
        assertEquals(board.getExternalFilesDir("painting_img"), copy.getParentFile());
        assertTrue(copy.getName().matches("[ab]\\.png"));
    }

    @Test
    public void theBackgroundImageOptionSetsAPickedPhotoCroppedToTheBoardAndClearingDropsIt() {
        PaintingActivity board = openBoard();
        click(board.binding.checkThree);
        // checkThree opens a menu whose mImage entry starts the picker.
        click(board.menuPopup.getContentView().findViewById(R.id.mImage));
        PictureSelectorActivity picker = pick(board, 1);

        ShadowActivity.IntentForResult[] started = {null};
        // The picker starts the crop screen for a result once its work has run, so the started
        // intents are polled until a crop screen appears.
        idleUntil(() -> {
            started[0] = shadowOf(picker).getNextStartedActivityForResult();
            return started[0] != null && started[0].intent.getComponent().getClassName()
                    .equals(UCropActivity.class.getName());
        });
        ShadowActivity.IntentForResult crop = started[0];
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().visible().get();
        ImageView photo = cropScreen.findViewById(R.id.image_view_crop);
        // The crop view loads the photo asynchronously, so cropping waits until a drawable is set.
        idleUntil(() -> photo.getDrawable() != null);
        // Cropping finishes the screen with a result code and intent. The test hands these back to
        // the picker as the answer to its request.
        shadowOf(cropScreen).clickMenuItem(R.id.menu_crop);
        idleUntil(cropScreen::isFinishing);
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());

        // The background is set only after the copy is written, so the copy is read after that.
        idleUntil(() -> {
            Bitmap rendered = board.editManager.renderBitmap(board);
            return rendered.getPixel(rendered.getWidth() / 2, rendered.getHeight() / 2) != Color.WHITE;
        });
        // Exactly one copy is written into painting_img for the background.
        File[] copies = board.getExternalFilesDir("painting_img").listFiles();
        assertEquals(1, copies.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copies[0].getPath(), size);
        View view = board.binding.editView;
        // The copy's width-to-height ratio matches the edit view's within 0.1, showing the photo
        // was cropped to the board's shape.
        assertEquals(view.getMeasuredWidth() / (float) view.getMeasuredHeight(),
                size.outWidth / (float) size.outHeight, 0.1f);

        // 清空画板 drops the image along with the layers: the board is white again
        click(board.binding.iconTwo);
        // iconTwo opens the clear dialog, and its clear button resets the board.
        click(board.clearDialog.findViewById(R.id.button_clear));
        Bitmap cleared = board.editManager.renderBitmap(board);
        assertEquals(Color.WHITE, cleared.getPixel(cleared.getWidth() / 2, cleared.getHeight() / 2));
    }
}
