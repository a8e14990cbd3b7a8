/*
 * Static checks that classify a document Uri by comparing its authority with those of the
 * external-storage, downloads and media providers.
 */
package tech.torletia.tp.base;

import android.net.Uri;

/**
 * Kinds of document URIs, told apart by their authority.
 */
public class DocumentUris {

    /** An external-storage document. */
    public static boolean isExternalStorageDocument(Uri uri) {
        // The constant comes first, so a Uri without an authority gives false. A null Uri still
        // throws.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /** A downloads document. */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /** A media-library document. */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
