/*
 * Turns a local media Uri into a castable item whose URL points at a media server address passed
 * in by the caller. parseUri2ICast resolves the Uri to a file path through the media store.
 * relpaceName2Id then swaps the file name for the media-store id while keeping the extension, and
 * the result is appended to serviceAddr under an image, video or audio segment.
 * parseResourceId2CastObject reads that id back out of such a URL, and the class also keeps a
 * shared static clock for isFastClick.
 */
package tech.torletia.tp.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.util.Pair;


import com.blankj.utilcode.util.LogUtils;
import com.cast.sdk.media.model.CastObject;
import com.cast.sdk.media.model.MediaItem;

/**
 * title: 全局投屏工具
 *
 */
public class CastUtils {

    /**
     * Debounce window in milliseconds, compared against a long difference, so any call less than
     * 500 ms after the last accepted one counts as fast.
     */
    private static double FAST_CLICK_LIMIT_TS = 500;

    /**
     * Time of the last call isFastClick let through, shared by every caller in the process; it
     * starts at 0, so the first call is accepted.
     */
    private static long lastTimeMillis = 0;

    /**
     * Reads the file path and artist of the first matching audio row; both start as empty strings,
     * so a missing row gives ("", "") rather than nulls.
     */
    private static Pair<String, String> getAudioColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        String path = "";
        String artist = "";
        String column = MediaStore.Audio.Media.DATA;
        String artistColumn = MediaStore.Audio.Media.ARTIST;
        String[] projection = {column,artistColumn};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(columnIndex);
                int columnIndexArtist = cursor.getColumnIndex(artistColumn);
                artist = cursor.getString(columnIndexArtist);
            }
        } catch (Exception e) {
            // The values read so far are returned.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new Pair<>(path,artist);
    }

    /**
     * Returns the default adapter's name, or an empty string when the device has no Bluetooth
     * adapter or the call throws.
     */
    public static String getBluetoothName() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                return adapter.getName();
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return "";
    }

    /**
     * Same single-row lookup as getAudioColumn but for the data column only; the column name is
     * shared by the media tables, which is why callers pass video and audio table Uris here as
     * well.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String path = null;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            // The path stays null.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;

    }

    public static Uri getVideoContentUri(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }


    /**
     * mediaType selects the table: 1 images, 2 videos, 3 audio. Returns the _ID of the row whose
     * path equals path, or -1 when no row matches (also for a null path, which the media store
     * does not hold).
     */
    public static int getImgMediaId(Context context, String path,int mediaType) {
        if (path == null) {
            return -1;
        }
        Uri imgUri = null;
        String[] projection = new String[0];
        String selection = null;
        if (mediaType == 1){
             imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
             projection = new String[]{MediaStore.Images.Media._ID};
             selection = MediaStore.Images.Media.DATA + "=? ";
        }else if(mediaType == 2){
             imgUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
             projection = new String[]{MediaStore.Video.Media._ID};
             selection = MediaStore.Video.Media.DATA + "=? ";
        }else if(mediaType == 3){
            imgUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{MediaStore.Audio.Media._ID};
            selection = MediaStore.Audio.Media.DATA + "=? ";
        }

        // try-with-resources closes the cursor even on the early return; _ID comes from
        // BaseColumns and has the same name in all three tables, so the images constant reads any
        // of them.
        try (Cursor cursor = context.getContentResolver().query(
                imgUri, projection, selection, new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.Media._ID));
                return id;
            }
        }
        return -1;
    }

    /**
     * Returns true within 500 ms of the last accepted call and false otherwise; only a false
     * result moves lastTimeMillis, so a burst is measured from its first accepted tap. E.g.
     * accepted at t=1000, calls at 1300 and 1600 give true, then false.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();//当前系统时间
        // Math.abs also treats a clock set back by under 500 ms as a fast click.
        if (Math.abs(currentTime - lastTimeMillis) < FAST_CLICK_LIMIT_TS) {//500ms以内点击
            flag = true;
        } else {
            lastTimeMillis = System.currentTimeMillis();
            flag = false;
        }
        return flag;
    }

    /**
     * The document id has the form "type:id", e.g. "video:42", and must contain a colon or
     * splitIds[1] throws. Any type other than video or audio is looked up in the images table. For
     * /storage/x/movie.mp4 this returns serviceAddr + "/video/storage/x/42.mp4" and the name
     * "movie.mp4". A document whose path cannot be read gives null.
     */
    public static Pair<String,String> parseMediaUri2RemotePath(Context context, String serviceAddr, Uri uri){
        String documentId = DocumentsContract.getDocumentId(uri);
        String[] splitIds = documentId.split(":");
        String type = splitIds[0];
        Uri contentUri = null;
        if("video".equals(type)){
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }else if("audio".equals(type)){
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }else {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        // splitIds[1] is the media-store row id, used both to find the path and as the new file
        // name.
        String filePath = CastUtils.getDataColumn(context, contentUri, "_id=?",
                new String[]{splitIds[1]});
        if (filePath == null) {
            return null;
        }
        Pair<String,String> pair = CastUtils.relpaceName2Id(filePath,splitIds[1]);
        String resInfoStr = pair.first;
        String name = pair.second;

        return new Pair<>(serviceAddr+"/"+type+resInfoStr, name);
    }



    /**
     * Takes the last path segment of a cast URL and drops its extension, e.g.
     * ".../video/storage/x/42.mp4" gives "42", the id relpaceName2Id put there; a null or empty
     * url gives null.
     */
    public static String parseResourceId2CastObject(String url){
        String castObjectId = null;
        if(url!=null && url.length() > 0) {
            int index = url.lastIndexOf("/") + 1;
            castObjectId = url.substring(index);
            index = castObjectId.lastIndexOf(".");
            castObjectId = castObjectId.substring(0, index);
        }
        return castObjectId;
    }



    /**
     * @param mediaType 影音类型 1 图片 2 视频 3音频
     */
    public static Pair<MediaItem, String> parseUri2ICast(Context context,int mediaType, Uri uri, String serviceAddr) {
        // These start empty, so an unrecognised Uri still yields an item built from empty strings;
        // imgId becomes "-1" when getImgMediaId finds no row.
        String imgId = "";
        String path = "";
        String artist = "";
        MediaItem iCast = null;
        //是否为文档类Uri,如果是,就使用DocumentsContract类中的方法来处理
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //判断传入的Uri的类型,
            if (DocumentUris.isExternalStorageDocument(uri)) {
                //如果是外部存储的文件
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                // Only the primary volume is mapped to a path; a document on another volume leaves
                // path and imgId empty.
                if ("primary".equalsIgnoreCase(split[0])) {
                    // E.g. "primary:Movies/a.mp4" becomes <external storage>/Movies/a.mp4, whose
                    // row id is then looked up by that path.
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    imgId = getImgMediaId(context,path,mediaType) + "";
                }
            } else if (DocumentUris.isDownloadsDocument(uri)) {
                //如果是downloads下文件
                imgId = DocumentsContract.getDocumentId(uri);
                // The downloads document id is used as a numeric row id in the public downloads
                // provider, so it has to parse as a long.
                Uri contentUri = ContentUris.withAppendedId
                        (Uri.parse("content://downloads/public_downloads"), Long.parseLong(imgId));
                path = getDataColumn(context, contentUri, null, null);
            } else if (DocumentUris.isMediaDocument(uri)) {
                //如果是媒体库的文件
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                imgId = split[1];

                String[] selectionArgs = new String[]{imgId};
                // mediaType, not the type prefix of the document id, picks the table; only the
                // audio branch also reads the artist.
                if (mediaType == 1) {
                    path = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", selectionArgs);
                }else if(mediaType == 2){
                    path = getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", selectionArgs);
                }else if(mediaType == 3){
                    Pair<String,String> pair = getAudioColumn(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", selectionArgs);
                    path = pair.first;
                    artist = pair.second;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的uri
            path = getDataColumn(context, uri, null, null);
            imgId = getImgMediaId(context,path,mediaType)+"";
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的uri,直接获取文件对应的路径
            path = uri.getPath();
            imgId = getImgMediaId(context,path,mediaType)+"";
        }
        // E.g. path "/storage/x/movie.mp4" with imgId "42" gives resInfoStr "/storage/x/42.mp4"
        // and name "movie.mp4", so a video URL becomes serviceAddr + "/video/storage/x/42.mp4".
        Pair<String,String> pair = relpaceName2Id(path,imgId);

        String resInfoStr = pair.first;
        String name = pair.second;
        // A mediaType other than 1, 2 or 3 leaves iCast null, and that null is returned in the
        // pair with the name.
        if (mediaType == 1) {
            iCast = CastObject.CastImage.newInstance(serviceAddr + "/" + "image" + resInfoStr,imgId,name);
        }else if(mediaType == 2){
            iCast = CastObject.CastVideo.newInstance(serviceAddr + "/" + "video" + resInfoStr,imgId,name);
        }else if(mediaType == 3){
            CastObject.CastAudio castAudio = CastObject.CastAudio.newInstance(serviceAddr + "/" + "audio" + resInfoStr,imgId,name);
            castAudio.setArtist(artist);
            iCast = castAudio;
        }

        return new Pair<MediaItem, String>(iCast,name);
    }


    /**
     * Replaces the file name in path with mediaId, keeping directory and extension, and returns
     * the new path with the original file name. The index is one past the last slash, so a path
     * without a slash is handled as a bare file name; a null or empty path comes back unchanged
     * with an empty name.
     */
    public static Pair<String,String> relpaceName2Id(String path, String mediaId){
        String name = "";
        if(path!=null && path.length() > 0) {
            int index = path.lastIndexOf("/") + 1;
            name = path.substring(index);
            int dotIndex = name.lastIndexOf(".");
            String suffix = name.substring(dotIndex);
            path = path.substring(0, index) + mediaId + suffix;
            Log.d("touping", "relpaceName2Id:" + path);
        }
        return new Pair<>(path,name);
    }


    /**
     * Opens a system content picker for videos; the chosen Uri comes back in the activity's
     * onActivityResult with requestCode.
     */
    public void pickLocalVideo(Activity activity, int requestCode){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*;");
        activity.startActivityForResult(intent, requestCode);
    }


}
