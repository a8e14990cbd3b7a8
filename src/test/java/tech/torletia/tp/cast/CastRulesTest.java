package tech.torletia.tp.cast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.cast.sdk.media.model.CastObject;
import com.cast.sdk.media.model.MediaItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.CastAlertDialog;
import app.media.cast.CastManager;
import media.server.PathUtils;
import tech.torletia.tp.R;
import tech.torletia.tp.base.CastUtils;
import tech.torletia.tp.datamodel.ResourceItem;
import tech.torletia.tp.ui.MainActivity;
import tech.torletia.tp.ui.ResourceListActivity;

/** The phone's media server, CastUtils' URI to URL mapping, PathUtils and casting without a device. */
@RunWith(RobolectricTestRunner.class)
public class CastRulesTest {

    private static File dir;
    private static final byte[] PHOTO = "not really a jpeg, but bytes to serve".getBytes();

    @BeforeClass
    public static void mediaFolder() throws Exception {
        dir = Files.createTempDirectory("tp-media").toFile();
        Files.write(new File(dir, "photo.jpg").toPath(), PHOTO);
        Files.write(new File(dir, "clip.mp4").toPath(), new byte[321]);
        System.setProperty("tp.media.dir", dir.getPath());
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("tp.media.dir");
    }

    @Test
    public void mediaServerServesTheFileOfTheIdInThePathAndNothingForAnUnknownId() throws Exception {
        String[] base = new String[1];
        CastManager.getInstance().init(host -> base[0] = host);
        for (int i = 0; i < 100 && base[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(base[0]);
        String local = base[0].replaceFirst("//[^:/]+:", "//127.0.0.1:");
        long id = idOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg");

        HttpURLConnection ok = (HttpURLConnection) new URL(local + "/image/any/where/" + id + ".jpg").openConnection();
        assertEquals(200, ok.getResponseCode());
        try (InputStream in = ok.getInputStream()) {
            assertArrayEquals(PHOTO, in.readAllBytes());
        }
        HttpURLConnection missing = (HttpURLConnection) new URL(local + "/image/x/" + (id + 999) + ".jpg").openConnection();
        assertEquals(404, missing.getResponseCode());
    }

    @Test
    public void castUtilsMapsAContentUriToTheMediaServerPathWithTheIdAsFileName() {
        Context context = RuntimeEnvironment.getApplication();
        long id = idOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4");
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

        Pair<MediaItem, String> video = CastUtils.parseUri2ICast(context, 2, uri, "http://10.0.0.5:8192");
        assertTrue(video.first instanceof CastObject.CastVideo);
        assertEquals("http://10.0.0.5:8192/video" + dir.getPath() + "/" + id + ".mp4", video.first.getUri());
        assertEquals("clip.mp4", video.second);

        Pair<MediaItem, String> photo = CastUtils.parseUri2ICast(context, 1,
                Uri.fromFile(new File(dir, "photo.jpg")), "http://h:1");
        long photoId = idOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg");
        assertEquals("http://h:1/image" + dir.getPath() + "/" + photoId + ".jpg", photo.first.getUri());

        assertNull(CastUtils.parseUri2ICast(context, 4, uri, "http://h:1").first);
    }

    @Test
    public void pathUtilsTakesTheLastSegmentWithoutItsExtension() {
        assertEquals("42", PathUtils.extractId("/video/storage/emulated/0/Movies/42.mp4"));
        assertNull(PathUtils.extractId(""));
    }

    @Test
    public void aCastTileWithoutADeviceShowsTheAlert() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.getTimestamps().put("ad_reward_cast_video", System.currentTimeMillis()); // reward gate passed
        main.findViewById(R.id.fifth_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AlertDialog") instanceof CastAlertDialog);
    }

    @Test
    public void tappingAnItemWithoutADeviceOnlyShowsTheToast() {
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class,
                new Intent().putExtra("EXTRA_FLAG", 1)).setup().get();
        list.itemAdapter.setItems(new ArrayList<>(List.of(new ResourceItem(1, "photo.jpg", "content://media/external/images/media/1", false))));
        list.binding.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.binding.recyclerView.layout(0, 0, 1080, 1920);
        list.binding.recyclerView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // utilcode's ToastUtils shows its text in its own view
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请连接设备后再投屏", message.getText().toString());
        assertNull("nothing was cast", list.castName);
    }

    private static long idOf(Uri table, String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[]{"_id"}, "_data=?", new String[]{new File(dir, name).getPath()}, null)) {
            assertTrue(name + " indexed", c.moveToFirst());
            return c.getLong(0);
        }
    }
}
