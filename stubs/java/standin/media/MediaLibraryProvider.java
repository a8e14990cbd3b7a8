/*
 * Stand-in: the phone's media library (Android's MediaStore provider, authority "media"), which the
 * Robolectric host does not have. It indexes the real files of the folder named by the system
 * property tp.media.dir into an in-memory SQLite table and answers what the picker, CastUtils, the
 * media server's file providers and the painting board ask of MediaStore: queries, inserts
 * (MediaStore.Images.Media.insertImage), writes through openOutputStream, updates and deletes on
 * content://media/<volume>/{images,video,audio}/media[/<id>] and content://media/<volume>/file[/<id>].
 * Only the start installs it, and only on the Robolectric host; a phone keeps its own media library.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class MediaLibraryProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final int IMAGES = 1;
    private static final int IMAGES_ID = 2;
    private static final int VIDEO = 3;
    private static final int VIDEO_ID = 4;
    private static final int AUDIO = 5;
    private static final int AUDIO_ID = 6;
    private static final int FILES = 7;
    private static final int FILES_ID = 8;
    private static final int THUMBNAILS = 9;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Every volume name matches the "*" segment and all volumes share the one files table, so
        // internal and external URIs see the same rows, unlike MediaStore, which keeps its volumes
        // apart.
        MATCHER.addURI(AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(AUTHORITY, "*/images/media/#", IMAGES_ID);
        MATCHER.addURI(AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "*/video/media/#", VIDEO_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/file", FILES);
        MATCHER.addURI(AUTHORITY, "*/file/#", FILES_ID);
        MATCHER.addURI(AUTHORITY, "*/images/thumbnails", THUMBNAILS);
        MATCHER.addURI(AUTHORITY, "*/video/thumbnails", THUMBNAILS);
    }

    private final File folder;
    private SQLiteDatabase db;

    public MediaLibraryProvider(File folder) {
        this.folder = folder;
    }

    /**
     * Indexes the folder and registers the provider for "media" with Robolectric's content
     * resolver. Does nothing when no folder is given or when not running under Robolectric.
     */
    public static void install(Context context, String folderPath) {
        if (folderPath == null || folderPath.isEmpty()) {
            return;
        }
        Class<?> resolverShadow;
        try {
            resolverShadow = Class.forName("org.robolectric.shadows.ShadowContentResolver");
        } catch (ClassNotFoundException e) {
            return;
        }
        MediaLibraryProvider provider = new MediaLibraryProvider(new File(folderPath));
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        provider.attachInfo(context, info);
        try {
            resolverShadow.getMethod("registerProviderInternal", String.class, ContentProvider.class)
                    .invoke(null, AUTHORITY, provider);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register the media library stand-in", e);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                + " _size INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0,"
                + " orientation INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, bucket_id TEXT,"
                + " bucket_display_name TEXT, relative_path TEXT, artist TEXT, album TEXT,"
                + " description TEXT, is_pending INTEGER DEFAULT 0)");
        scan(folder);
        return true;
    }

    private void scan(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                scan(f);
            } else if (mimeTypeOf(f.getName()) != null) {
                db.insert("files", null, describe(f, new ContentValues()));
            }
        }
    }

    /**
     * Fills the columns that are read from the file itself.
     */
    private static ContentValues describe(File f, ContentValues v) {
        String mime = mimeTypeOf(f.getName());
        File parent = f.getParentFile();
        long modified = f.lastModified() / 1000;
        v.put("_data", f.getAbsolutePath());
        if (!v.containsKey("_display_name")) {
            v.put("_display_name", f.getName());
        }
        int dot = f.getName().lastIndexOf('.');
        v.put("title", dot > 0 ? f.getName().substring(0, dot) : f.getName());
        if (mime != null) {
            v.put("mime_type", mime);
            v.put("media_type", mediaTypeOf(mime));
        }
        v.put("_size", f.length());
        v.put("date_added", modified);
        v.put("date_modified", modified);
        // datetaken comes from the file's modification time here, whereas MediaStore takes it from
        // the media's own metadata (EXIF for photos) when present; orientation, artist and album
        // keep their defaults instead of being read from the file.
        v.put("datetaken", f.lastModified());
        v.put("bucket_id", String.valueOf(parent.getAbsolutePath().hashCode()));
        v.put("bucket_display_name", parent.getName());
        if (mime != null && mime.startsWith("image/")) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
            // Videos keep a width and height of 0 in this stub, whereas MediaStore records a
            // video's frame size too.
            v.put("width", Math.max(opts.outWidth, 0));
            v.put("height", Math.max(opts.outHeight, 0));
        } else if (mime != null) {
            // MP3, OGG, FLAC, MKV and WebM files therefore get a duration of 0 here, while
            // MediaStore stores their real length.
            v.put("duration", durationOf(f));
        }
        return v;
    }

    static String mimeTypeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "image/" + ext;
            case "mp4":
            case "3gp":
            case "webm":
                return "video/" + (ext.equals("3gp") ? "3gpp" : ext);
            case "mkv":
                return "video/x-matroska";
            case "mov":
                return "video/quicktime";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "wav":
                return "audio/x-wav";
            case "ogg":
            case "aac":
            case "flac":
            case "amr":
                return "audio/" + ext;
            default:
                return null;
        }
    }

    private static int mediaTypeOf(String mime) {
        if (mime.startsWith("image/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mime.startsWith("video/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (mime.startsWith("audio/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        }
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    /**
     * Play time in milliseconds, read from a WAV header or an MP4/M4A/3GP/MOV movie header; 0 when
     * the file is neither.
     */
    static long durationOf(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] head = new byte[12];
            if (in.read(head) < 12) {
                return 0;
            }
            String riff = new String(head, 0, 4, "ISO-8859-1");
            String wave = new String(head, 8, 4, "ISO-8859-1");
            if (riff.equals("RIFF") && wave.equals("WAVE")) {
                long byteRate = 0;
                long pos = 12;
                while (pos + 8 <= in.length()) {
                    in.seek(pos);
                    byte[] id = new byte[4];
                    in.readFully(id);
                    long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                    String chunk = new String(id, "ISO-8859-1");
                    if (chunk.equals("fmt ")) {
                        in.skipBytes(8);
                        byteRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                    } else if (chunk.equals("data")) {
                        return byteRate == 0 ? 0 : size * 1000 / byteRate;
                    }
                    pos += 8 + size + (size & 1);
                }
                return 0;
            }
            return mp4Duration(in, 0, in.length());
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Walks ISO media boxes from start to end, descending into "moov", and reads "mvhd".
     */
    private static long mp4Duration(RandomAccessFile in, long start, long end) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = Integer.toUnsignedLong(in.readInt());
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return 0;
            }
            if (name.equals("moov")) {
                return mp4Duration(in, pos + header, pos + size);
            }
            if (name.equals("mvhd")) {
                int version = in.read();
                in.skipBytes(3);
                long timescale;
                long duration;
                if (version == 1) {
                    in.skipBytes(16);
                    timescale = Integer.toUnsignedLong(in.readInt());
                    duration = in.readLong();
                } else {
                    in.skipBytes(8);
                    timescale = Integer.toUnsignedLong(in.readInt());
                    duration = Integer.toUnsignedLong(in.readInt());
                }
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            }
            pos += size;
        }
        return 0;
    }

    /**
     * The rows a URI names: its table's media type, and its id when it ends with one.
     */
    private SQLiteQueryBuilder builderFor(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        int mediaType = mediaTypeOfMatch(match);
        if (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
            qb.appendWhere("media_type=" + mediaType);
        }
        if (match % 2 == 0) {
            if (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
                qb.appendWhere(" AND ");
            }
            qb.appendWhere("_id=" + ContentUris.parseId(uri));
        }
        return qb;
    }

    private static int mediaTypeOfMatch(int match) {
        switch (match) {
            case IMAGES:
            case IMAGES_ID:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case VIDEO:
            case VIDEO_ID:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            case AUDIO:
            case AUDIO_ID:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            default:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (MATCHER.match(uri) == THUMBNAILS) {
            // No thumbnails are kept: readers fall back to the media file itself.
            return new MatrixCursor(projection == null ? new String[]{"_id", "_data"} : projection);
        }
        // Rows whose is_pending is 1 are returned like any other, while MediaStore leaves pending
        // items out of queries unless the caller asks for them.
        return builderFor(uri).query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * The Bundle form the picker pages with: selection, arguments, order and "limit n offset m".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        if (MATCHER.match(uri) == THUMBNAILS) {
            return query(uri, projection, null, null, null);
        }
        Bundle args = queryArgs == null ? Bundle.EMPTY : queryArgs;
        // Only the SQL forms of the arguments are read. QUERY_ARG_LIMIT, QUERY_ARG_OFFSET and
        // QUERY_ARG_SORT_COLUMNS, which MediaStore honours, are ignored, and so is the
        // cancellation signal.
        return builderFor(uri).query(db, projection,
                args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public String getType(Uri uri) {
        // For a collection URI this returns the MIME type of whichever row comes first, or null
        // when the table is empty, whereas MediaStore answers with a directory type such as
        // vnd.android.cursor.dir/image.
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * A new row gets a new file in the folder, named after its display name and mime type; the
     * caller then writes the file through openOutputStream.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH || match % 2 == 0) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues v = new ContentValues(values);
        File file;
        if (v.getAsString("_data") != null) {
            file = new File(v.getAsString("_data"));
        } else {
            String mime = v.getAsString("mime_type");
            String ext = mime == null ? "" : "." + mime.substring(mime.indexOf('/') + 1)
                    .replace("jpeg", "jpg");
            String name = v.getAsString("_display_name");
            if (name == null) {
                name = String.valueOf(System.currentTimeMillis());
            }
            // The new file always lands directly in the folder: a relative_path value is stored
            // but not used to place it, unlike MediaStore, which files the item under the relative
            // path it is given, or under a default such as Pictures for images.
            file = new File(folder, name.endsWith(ext) ? name : name + ext);
            for (int i = 1; file.exists(); i++) {
                file = new File(folder, name + " (" + i + ")" + ext);
            }
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + file, e);
        }
        describe(file, v);
        int mediaType = mediaTypeOfMatch(match);
        if (mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
            v.put("media_type", mediaType);
        }
        long id = db.insert("files", null, v);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Applies the values, then reads each row's size again from its file (as MediaStore rescans a
     * file once it is no longer pending).
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder qb = builderFor(uri);
        int count = 0;
        try (Cursor c = qb.query(db, new String[]{"_id", "_data"}, selection, selectionArgs,
                null, null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues(values);
                v.put("_size", new File(c.getString(1)).length());
                count += db.update("files", v, "_id=?", new String[]{c.getString(0)});
            }
        }
        return count;
    }

    /**
     * Removes the rows and their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder qb = builderFor(uri);
        int count = 0;
        try (Cursor c = qb.query(db, new String[]{"_id", "_data"}, selection, selectionArgs,
                null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(1)).delete();
                count += db.delete("files", "_id=?", new String[]{c.getString(0)});
            }
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No row for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
