/*
 * Decodes one image on demand and keeps the result for both the refresh worker, through load, and
 * drawing code, through getBitmap. All three accessors lock the instance, so while the worker
 * decodes, a drawing thread waits instead of decoding again.
 */
package app.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.blankj.utilcode.util.LogUtils;

import app.LayerChild;

import java.io.InputStream;

/**
 * An image file or content Uri, decoded once and kept.
 */
public class ImageSource implements LayerChild {
    private final Context context;
    private final Uri uri;
    private Bitmap bitmap;
    /**
     * Set after a load that ended without a bitmap. It stops getBitmap from retrying, but load
     * still tries again.
     */
    private boolean failed = false;

    public ImageSource(Context context, Uri uri) {
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public synchronized boolean isLoaded() {
        return bitmap != null;
    }

    @Override
    public synchronized void load(Context context) {
        if (bitmap != null) {
            return;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data it cannot decode; an unreadable Uri throws instead,
            // and the error is logged.
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            LogUtils.eTag("ImageSource", uri, e);
        }
        failed = bitmap == null;
    }

    /**
     * The decoded image; it is decoded here when no refresh has loaded it yet. Null when the
     * image cannot be read (then it is not tried again on every draw).
     */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null && !failed) {
            load(context);
        }
        return bitmap;
    }
}
