/*
 * Serves image files over HTTP by looking up the id from the request path in MediaStore's external
 * images table. The row's DATA column gives the file path, and an existing file is returned as a
 * Jetty Resource for DefaultServlet to send. Any failure yields null.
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

public class ImageFileProvider extends DefaultServlet {

    @Override
    public Resource getResource(String str) {

        LogUtils.info(ImageFileProvider.class.getSimpleName(), "Path:" + str);

        Resource fileInfo = null;
        try {

            String id = PathUtils.extractId(str);

            LogUtils.info(ImageFileProvider.class.getSimpleName(), "Id:" + id);

            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
            try (Cursor cursor = MediaApp.getInstance().getContext().getContentResolver().query(uri, null, null, null, null)) {

                // For an id with no row, the read below throws, and the catch turns that into a
                // null result.
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                File file = new File(path);
                if (file.exists()) {
                    fileInfo = Resource.newResource(file);
                }
            }

        } catch (Exception e) {
            // Every failure ends here: a non-numeric id, a path without a dot, a missing row or
            // column. Each leaves fileInfo null.
            e.printStackTrace();
        }

        return fileInfo;
    }
}
