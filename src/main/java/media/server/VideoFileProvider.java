package media.server;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.log.LogUtils;

import i.a.a.g.a_2;
import i.a.a.h.c0.e_2;

import java.io.File;
import java.io.IOException;

public class VideoFileProvider extends a_2 {

    @Override
    public e_2 f(String str) {

        LogUtils.log(VideoFileProvider.class.getSimpleName() + "," + "Path:" + str);

        String id = PathUtils.extractId(str);
        LogUtils.log(VideoFileProvider.class.getSimpleName() + "Id:" + id);

        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        Cursor cursor = MediaApp.getInstance().getContext().getContentResolver().query(uri, null, null, null, null);

        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        File file = new File(path);
        if (file.exists()) {

            try {
                return e_2.q(file);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.error(VideoFileProvider.class.getSimpleName(), e.getMessage());
            }
        }

        return null;
    }
}
