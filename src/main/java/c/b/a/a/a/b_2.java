package c.b.a.a.a;

import android.net.Uri;

/**
 * Kinds of document URIs, told apart by their authority.
 */
public class b_2 {

    /** An external-storage document. */
    public static boolean g(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /** A downloads document. */
    public static boolean f(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /** A media-library document. */
    public static boolean h(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
