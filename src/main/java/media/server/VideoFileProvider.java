/*
 * Serves video files over HTTP by turning the id in the request path into a MediaStore external
 * video row. It reads the file path from the row's DATA column and returns the file as a Jetty
 * Resource built from its URI. A missing row, a missing file or an IOException from
 * Resource.newResource returns null.
 */
package media.server;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.log.LogUtils;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.util.resource.Resource;

import java.io.File;
import java.io.IOException;

public class VideoFileProvider extends DefaultServlet {

    @Override
    public Resource getResource(String str) {

        LogUtils.log(VideoFileProvider.class.getSimpleName() + "," + "Path:" + str);

        String id = PathUtils.extractId(str);
        LogUtils.log(VideoFileProvider.class.getSimpleName() + "Id:" + id);

        // Parsed outside any try, so a path whose id is not a number throws NumberFormatException
        // out of this method.
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        String path;
        try (Cursor cursor = MediaApp.getInstance().getContext().getContentResolver().query(uri, null, null, null, null)) {

            // An id that is no longer in the media store is not found.
            if (!cursor.moveToFirst()) {
                return null;
            }
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        }
        File file = new File(path);
        if (file.exists()) {

            try {
                return Resource.newResource(file.toURI());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.error(VideoFileProvider.class.getSimpleName(), e.getMessage());
            }
        }

        return null;
    }
}
