/*
 * Covers the phone's media server, CastUtils' mapping of a content or file URI to a media-server
 * URL, PathUtils.extractId, and the home and list screens when no device is connected. Three files
 * are written to a temp folder published through tp.media.dir, and idOf finds their MediaStore row
 * ids by _data path. mediaServer starts CastManager, waits for the host it reports and swaps the
 * host for 127.0.0.1. The media-server URLs built here are a kind prefix, any path, then the row
 * id and an extension. The server is expected to find the file by that id alone.
 */
package tech.torletia.tp.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.cast.sdk.media.model.CastObject;
import com.cast.sdk.media.model.MediaItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.CastAlertDialog;
import app.media.cast.CastManager;
import app.page.CastFragment;
import media.server.PathUtils;
import tech.torletia.tp.R;
import tech.torletia.tp.base.CastUtils;
import tech.torletia.tp.datamodel.ResourceItem;
import tech.torletia.tp.event.ConnectDeviceEvent;
import tech.torletia.tp.ui.MainActivity;
import tech.torletia.tp.ui.ResourceListActivity;
import standin.media.MediaLibraryProvider;

/** The phone's media server, CastUtils' URI to URL mapping, PathUtils and casting without a device. */
@RunWith(RobolectricTestRunner.class)
public class CastRulesTest {

    private static File dir;
    /**
     * Served back byte for byte by the media server for the photo's id.
     */
    private static final byte[] PHOTO = "not really a jpeg, but bytes to serve".getBytes();

    @BeforeClass
    public static void mediaFolder() throws Exception {
        dir = Files.createTempDirectory("tp-media").toFile();
        Files.write(new File(dir, "photo.jpg").toPath(), PHOTO);
        Files.write(new File(dir, "clip.mp4").toPath(), new byte[321]);
        Files.write(new File(dir, "song.mp3").toPath(), new byte[77]);
        System.setProperty("tp.media.dir", dir.getPath());
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("tp.media.dir");
    }

    /** The phone's media server, as the television reaches it. */
    private static String mediaServer() throws InterruptedException {
        // One-element array so the init callback's lambda can store the host.
        String[] base = new String[1];
        CastManager.getInstance().init(host -> base[0] = host);
        // At most 100 rounds of a 50 ms sleep, about 5 s, idling the main looper in each round
        // until the host arrives.
        for (int i = 0; i < 100 && base[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(base[0]);
        return base[0].replaceFirst("//[^:/]+:", "//127.0.0.1:");
    }

    private static int status(String url) throws Exception {
        // Only the response code is read; the body is not.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void mediaServerServesTheFileOfTheIdInThePathAndNothingForAnUnknownId() throws Exception {
        String local = mediaServer();
        long id = idOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg");

        // The "any/where" segments are not used for lookup; only the id and extension in the last
        // segment matter.
        HttpURLConnection ok = (HttpURLConnection) new URL(local + "/image/any/where/" + id + ".jpg").openConnection();
        assertEquals(200, ok.getResponseCode());
        try (InputStream in = ok.getInputStream()) {
            assertArrayEquals(PHOTO, in.readAllBytes());
        }
        // An id 999 past a real one has no row, so the server answers 404 for both the image and
        // the video table.
        assertEquals(404, status(local + "/image/x/" + (id + 999) + ".jpg"));
        long videoId = idOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4");
        assertEquals(404, status(local + "/video/x/" + (videoId + 999) + ".mp4"));
    }

    @Test
    public void everyFileTheMediaServerLooksUpClosesItsCursor() throws Exception {
        List<Cursor> cursors = Collections.synchronizedList(new ArrayList<>());
        // Records every cursor this provider hands out. It is registered under the "media"
        // authority so the app's lookups, the server's included, go through it.
        MediaLibraryProvider library = new MediaLibraryProvider(dir) {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                Cursor cursor = super.query(uri, projection, selection, args, order);
                cursors.add(cursor);
                return cursor;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        library.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", library);

        String local = mediaServer();
        assertEquals(200, status(local + "/image/x/" + idOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg") + ".jpg"));
        assertEquals(200, status(local + "/video/x/" + idOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4") + ".mp4"));
        assertEquals(200, status(local + "/audio/x/" + idOf(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3") + ".mp3"));
        // idOf accounts for three of the queries, so more than three shows the server's own
        // lookups passed through here.
        assertTrue("the server's own lookups were seen", cursors.size() > 3);
        // Every recorded cursor must be closed, the test's own and the server's.
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void castUtilsMapsAContentUriToTheMediaServerPathWithTheIdAsFileName() {
        Context context = RuntimeEnvironment.getApplication();
        long id = idOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4");
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

        // Flag 2 gives a CastVideo. The URL is the base, "/video", the file's folder, "/" and the
        // id plus ".mp4", and the second value is the file name.
        Pair<MediaItem, String> video = CastUtils.parseUri2ICast(context, 2, uri, "http://10.0.0.5:8192");
        assertTrue(video.first instanceof CastObject.CastVideo);
        assertEquals("http://10.0.0.5:8192/video" + dir.getPath() + "/" + id + ".mp4", video.first.getUri());
        assertEquals("clip.mp4", video.second);

        // A file URI is matched to its MediaStore row too, so the URL ends in the photo's id
        // rather than its name.
        Pair<MediaItem, String> photo = CastUtils.parseUri2ICast(context, 1,
                Uri.fromFile(new File(dir, "photo.jpg")), "http://h:1");
        long photoId = idOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg");
        assertEquals("http://h:1/image" + dir.getPath() + "/" + photoId + ".jpg", photo.first.getUri());

        // Flag 4 gives no media item.
        assertNull(CastUtils.parseUri2ICast(context, 4, uri, "http://h:1").first);
        // another app's file, with no path the media library knows
        assertEquals("", CastUtils.parseUri2ICast(context, 1, Uri.parse("content://other.app.files/shared/a.jpg"), "http://h:1").second);
    }

    @Test
    public void pathUtilsTakesTheLastSegmentWithoutItsExtension() {
        // The last segment "42.mp4" loses its extension.
        assertEquals("42", PathUtils.extractId("/video/storage/emulated/0/Movies/42.mp4"));
        assertNull(PathUtils.extractId(""));
    }

    @Test
    public void aCastTileWithoutADeviceShowsTheAlert() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.getTimestamps().put("ad_reward_cast_video", System.currentTimeMillis()); // reward gate passed
        // The alert is checked only after 400 ms of looper time.
        main.findViewById(R.id.fifth_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AlertDialog") instanceof CastAlertDialog);
    }

    @Test
    public void theAlertIsDroppedWhenTheHomePageGoesWithinItsDelay() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.getTimestamps().put("ad_reward_cast_video", System.currentTimeMillis()); // reward gate passed
        main.get().findViewById(R.id.fifth_view).performClick();
        // The activity is destroyed before those 400 ms pass, so no alert may be added.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("AlertDialog"));
    }

    @Test
    public void theHomePageHearsOfADeviceAfterItsViewIsMadeAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CastFragment home = (CastFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching again recreates the fragment's view. The event must then reach
        // the new binding.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        RemoteDevice tv = new RemoteDevice(new RemoteDeviceIdentity(new UDN("tv-1"), 1800,
                new URL("http://127.0.0.1:9/d.xml"), null, null), new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails("客厅电视"), (RemoteService[]) null);
        try {
            // Checked right after the post with no looper idle, so the text must change during
            // postSticky.
            EventBus.getDefault().postSticky(new ConnectDeviceEvent(tv));
            assertEquals("客厅电视", home.binding.fifthText.getText().toString());
        } finally {
            // The sticky event is removed even if the assertion fails, so later tests do not
            // receive it.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void tappingAnItemWithoutADeviceOnlyShowsTheToast() {
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class,
                new Intent().putExtra("EXTRA_FLAG", 1)).setup().get();
        list.itemAdapter.setItems(new ArrayList<>(List.of(new ResourceItem(1, "photo.jpg", "content://media/external/images/media/1", false))));
        // Lays the list out by hand so the row exists to be clicked.
        list.binding.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.binding.recyclerView.layout(0, 0, 1080, 1920);
        list.binding.recyclerView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // utilcode's ToastUtils shows its text in its own view
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请连接设备后再投屏", message.getText().toString());
        // Besides the toast, no cast name is recorded.
        assertNull("nothing was cast", list.castName);

        // a tap on a row after the list changed and before it is laid out again does nothing
        list.itemAdapter.setItems(new ArrayList<>(list.itemAdapter.items));
        // Clearing the recorded toasts means any toast from the next tap would be seen.
        ShadowToast.reset();
        list.binding.recyclerView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Finds the row id whose _data equals the file's path in dir, and fails naming the file when
     * it has no row.
     */
    private static long idOf(Uri table, String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[]{"_id"}, "_data=?", new String[]{new File(dir, name).getPath()}, null)) {
            assertTrue(name + " indexed", c.moveToFirst());
            return c.getLong(0);
        }
    }
}
