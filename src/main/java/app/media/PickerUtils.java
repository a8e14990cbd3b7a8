/*
 * Gathers static helpers for media picking through PictureSelector, copying bundled asset files
 * and chosen images into app-specific external storage, loading two JSON configs with Gson,
 * null-aware dialog and popup show and dismiss, full-screen windows, click debouncing,
 * device-brand checks and a time-gated reward step. Picking starts in requestAndPickImages. It
 * checks storage permission and asks for it if needed, with isXiaomiDevice deciding whether
 * media-location permission is added. It then chooses pickImagesSimple or pickImagesCropped by
 * whether both crop sizes are non-zero. The shared static state is lastClickTime for isFastClick,
 * the main-thread Handler, and the per-key time map held by MainActivity, which runIfDue reads and
 * writes.
 */
package app.media;

import android.annotation.SuppressLint;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UriUtils;

import com.blankj.utilcode.util.ResourceUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import tech.torletia.tp.BaseActivity;
import tech.torletia.tp.base.GsonUtil;
import tech.torletia.tp.base.MyCallBack;
import tech.torletia.tp.datamodel.FileHand;
import tech.torletia.tp.datamodel.FileTapes;
import tech.torletia.tp.ui.MainActivity;
import tech.torletia.tp.R;

/**
 * Helpers for picking images, asset files, dialogs and device checks.
 */
public class PickerUtils {
    /**
     * Log tag used when requestAndPickImages logs the PermissionUtils.getPermissions() result.
     */
    public static final String TAG = "PickerUtils";
    /**
     * Time in milliseconds of the last click that isFastClick let through. It starts at 0 and is
     * shared by every caller, so two buttons that both call isFastClick debounce each other.
     */
    public static long lastClickTime;
    /**
     * One Handler bound to the main looper, created when the class loads. getMainHandler hands it
     * out so callers can post work onto the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the picker without cropping by delegating straight to pickImagesSimple, skipping the
     * permission check that requestAndPickImages makes.
     */
    public static void pickImages(BaseActivity activity, int type, int maxNum, int maxWidth, boolean compress, OnResultCallbackListener<LocalMedia> callback) {
        pickImagesSimple(activity, type, maxNum, maxWidth, compress, callback);
    }

    /**
     * Same as pickImages but goes to pickImagesCropped, which turns on cropping with the
     * cropW:cropH ratio. It also skips the permission check.
     */
    public static void pickImagesWithCrop(BaseActivity activity, int type, int maxNum, int maxWidth, int cropW, int cropH, boolean compress, OnResultCallbackListener<LocalMedia> callback) {
        pickImagesCropped(activity, type, maxNum, maxWidth, cropW, cropH, compress, callback);
    }

    /**
     * Dismiss dialog
     */
    public static void dismissDialog(Dialog dialog) {
        // Only a dialog that exists and is on screen is dismissed, so null or already hidden
        // dialogs are ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismiss popup
     */
    public static void dismissPopup(PopupWindow win) {
        // Same rule as dismissDialog: null or hidden popups are left alone.
        if (win != null && win.isShowing()) {
            win.dismiss();
        }
    }

    /**
     * Fullscreen display
     */
    public static void setFullScreen(Activity activity) {
        // Does nothing for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Window window = activity.getWindow();
        // An activity with no window is also left untouched.
        if (window == null) {
            return;
        }

        // Value and mask are both FLAG_FULLSCREEN, so only that bit is set and the other window
        // flags are kept.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Get resources from Assets folder, copying them to external files on first use.
     */
    public static File getAssetFile(Context context, String dir, String name) {
        // The target is <external files>/assets/<dir>/<name>, and mkdirs creates any missing
        // folders. Example: dir "hand" and name "a.png" copy asset "hand/a.png" on the first call.
        // Every later call returns that same file without comparing it with the asset again.
        File destDir = new File(context.getExternalFilesDir("assets"), dir);
        destDir.mkdirs();

        File destFile = new File(destDir, name);
        if (!destFile.exists()) {
            ResourceUtils.copyFileFromAssets(String.format("%s/%s", dir, name), destFile.getAbsolutePath());
        }

        return destFile;
    }

    /**
     * Resolves name inside the "hand" asset folder through getAssetFile, so the file is copied out
     * on first use.
     */
    public static File getHandFile(Context context, String name) {
        return getAssetFile(context, "hand", name);
    }

    /**
     * Resolves name inside the "tapes" asset folder through getAssetFile.
     */
    public static File getTapesFile(Context context, String name) {
        return getAssetFile(context, "tapes", name);
    }

    /**
     * Reads hand/hand.json straight from the APK assets, not from the copy getAssetFile makes, and
     * maps it onto FileHand with the shared Gson instance.
     */
    public static FileHand loadHandConfig() {
        String json = ResourceUtils.readAssets2String("hand/hand.json");
        return GsonUtil.getGson().fromJson(json, FileHand.class);
    }

    /**
     * Same as loadHandConfig, for tapes/tapes.json and FileTapes.
     */
    public static FileTapes loadTapesConfig() {
        String json = ResourceUtils.readAssets2String("tapes/tapes.json");
        return GsonUtil.getGson().fromJson(json, FileTapes.class);
    }

    /**
     * return Image file
     * this file on SDCard
     */
    public static File getImageFile(Context context, String imgPath) {
        // 依据imgPath 构造对应的本地文件
        File imgFile;
        // A leading "/" marks a file path. Anything else is parsed as a Uri and resolved to a File
        // by UriUtils.uri2File.
        if (imgPath.startsWith("/")) {
            imgFile = new File(imgPath);
        } else {
            Uri contentUri = Uri.parse(imgPath);
            imgFile = UriUtils.uri2File(contentUri);
        }
        LogUtils.iTag("img", "imgFile", imgFile.getAbsolutePath());
        // The copy's name comes from FileUtils.getFileName. If painting_img already holds a file of that
        // name, it is returned without copying, so sources that map to the same name share one
        // copy.
        String fileName = FileUtils.getFileName(imgFile);
        // Copies go to the app's external painting_img folder, keyed only by file name.
        File ret = new File(context.getExternalFilesDir("painting_img"), fileName);
        if (!ret.exists()) {
            FileUtils.copy(imgFile, ret);
        }
        return ret;
    }

    public static void requestAndPickImages(BaseActivity activity, int type, int maxNum, int maxWidth, int cropW, int cropH, boolean compress, OnResultCallbackListener<LocalMedia> callback) {
        LogUtils.iTag(TAG, GsonUtil.getGson().toJson(PermissionUtils.getPermissions()));
        // With storage already granted, the picker opens at once. Otherwise it opens only from
        // onGranted after the request.
        if (PermissionUtils.isGranted(PermissionConstants.STORAGE)) {
            // A zero in either crop size means no crop. Example: cropW 0 and cropH 0 (as from
            // pickImagesDefault) go to pickImagesSimple, while 1 and 1 go to pickImagesCropped
            // with a square ratio.
            if (cropW == 0 || cropH == 0) {
                pickImagesSimple(activity, type, maxNum, maxWidth, compress, callback);
            } else {
                pickImagesCropped(activity, type, maxNum, maxWidth, cropW, cropH, compress, callback);
            }
        } else {
            // On Android 10 (Q) and later, unless isXiaomiDevice is true, ACCESS_MEDIA_LOCATION is
            // asked for along with the storage group. Otherwise only storage is asked for.
            PermissionUtils.permission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isXiaomiDevice()
                    ? new String[]{PermissionConstants.STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION}
                    : new String[]{PermissionConstants.STORAGE}).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    // Same crop choice as the already-granted branch, so both paths open the same
                    // picker.
                    if (cropW == 0 || cropH == 0) {
                        pickImagesSimple(activity, type, maxNum, maxWidth, compress, callback);
                    } else {
                        pickImagesCropped(activity, type, maxNum, maxWidth, cropW, cropH, compress, callback);
                    }
                }

                @Override
                public void onDenied() {
                    // On refusal, a dialog offers to open this app's system details settings page
                    // so the user can grant the permission by hand. The callback is not called on
                    // this path.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("应用缺少必要的权限！");
                    builder.setMessage("去权限设置页面，打开所需要的权限。");
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:" scheme plus getPackageName points the settings screen
                            // at this app.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }).request();
        }
    }

    /**
     * Zeros mean default count (9, multiple selection) and no crop, with compress off. The call
     * still goes through the permission check.
     */
    public static void pickImagesDefault(BaseActivity activity, int type, OnResultCallbackListener<LocalMedia> callback) {
        requestAndPickImages(activity, type, 0, 0, 0, 0, false, callback);
    }

    /**
     * The lint suppression covers the fixed portrait orientation. maxCount 1 selects single mode,
     * while 0 and every other value select multiple mode.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void pickImagesCropped(BaseActivity activity, int type, int maxCount, int maxWidth, int cropW, int cropH, boolean compress, OnResultCallbackListener<LocalMedia> callback) {
        // type must be 1, 2 or 3, and each picks a media set. Type 2 also applies
        // maxVideoSelectNum(3). This chain differs from pickImagesSimple only by isEnableCrop(true),
        // isSingleDirectReturn(true) and withAspectRatio(cropW, cropH).
        PictureSelector selector = PictureSelector.create(activity);
        (type == 1 ? selector.openGallery(PictureMimeType.ofImage())
                : type == 2 ? selector.openGallery(PictureMimeType.ofVideo()).maxVideoSelectNum(3)
                : type == 3 ? selector.openGallery(PictureMimeType.ofAudio()) : null)
                .theme(R.style.PictureSelectorTheme)
                .selectionMode(maxCount == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .isEnableCrop(true)
                .isSingleDirectReturn(true)
                .isCompress(compress)
                .withAspectRatio(cropW, cropH)
                // A count of 0 keeps the picker's own limit of 9.
                .maxSelectNum(maxCount > 0 ? maxCount : 9)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(ImageLoaderEngine.getInstance())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // The result list and the cancel are passed on unchanged. callback is used
                        // without a null check, so it must not be null.
                        callback.onResult(result);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /**
     * Same lint suppression and the same selection-mode rule as pickImagesCropped.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void pickImagesSimple(BaseActivity activity, int type, int maxCount, int maxWidth, boolean compress, OnResultCallbackListener<LocalMedia> callback) {
        // type must be 1, 2 or 3, as in pickImagesCropped. This variant sets
        // isSingleDirectReturn(false) and applies no crop size.
        PictureSelector selector = PictureSelector.create(activity);
        (type == 1 ? selector.openGallery(PictureMimeType.ofImage())
                : type == 2 ? selector.openGallery(PictureMimeType.ofVideo()).maxVideoSelectNum(3)
                : type == 3 ? selector.openGallery(PictureMimeType.ofAudio()) : null)
                .theme(R.style.PictureSelectorTheme)
                .selectionMode(maxCount == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isCompress(compress)
                // A count of 0 keeps the picker's own limit of 9.
                .maxSelectNum(maxCount > 0 ? maxCount : 9)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .imageEngine(ImageLoaderEngine.getInstance())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Forwards results and cancel as pickImagesCropped does, with the same
                        // non-null callback requirement.
                        callback.onResult(result);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /**
     * Returns true when called again within 500 ms of the last accepted click.
     */
    public static boolean isFastClick() {
        boolean flag;
        long currentClickTime = System.currentTimeMillis();
        // Example: with lastClickTime 1000, a call at 1300 differs by 300 < 500 and returns true
        // without updating the stored time. A call at 1600 differs by 600, returns false and
        // stores 1600. Blocked calls do not extend the window.
        if ((Math.abs(currentClickTime - lastClickTime) < 500L)) {
            flag = true;
        } else {
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }

    /**
     * 检测小米MIUI rom
     */
    public static boolean isMiuiRom() {
        String line = null;
        BufferedReader input = null;
        try {
            // Runs getprop in a child process and reads its first output line. Only whether that
            // line is non-empty matters, not its value. readLine waits on the process output, so
            // the call blocks its thread until then.
            Process p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.code");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception e) {
        } finally {
            // Closing again here covers the case where readLine threw before the earlier close.
            // Errors from close are swallowed.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        // A null line (after any exception) and an empty line both give false.
        return !TextUtils.isEmpty(line);
    }

    /**
     * Checks Build.BRAND and then Build.DISPLAY, lower-cased, for the same brand word. Only when
     * neither matches does it fall back to isMiuiRom, which starts a process, so the cheap checks
     * run first.
     */
    public static boolean isXiaomiDevice() {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            String lowerCaseBrand = brand.toLowerCase();
            if (lowerCaseBrand.contains("xiaomi")) {
                return true;
            }
        }

        String display = Build.DISPLAY;
        if (!TextUtils.isEmpty(display)) {
            String lowerCaseDisplay = display.toLowerCase();
            if (lowerCaseDisplay.contains("xiaomi")) {
                return true;
            }
        }
        return isMiuiRom();
    }

    /**
     * Show dialog
     */
    public static void showDialog(Dialog dialog) {
        // Shows only a dialog that exists and is not already showing, so repeated calls don't show
        // it twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs the action for the given key unless it ran recently; otherwise reports success right away.
     */
    public static void runIfDue(c.smart.module.ui.base.BaseFragment frag, final String key, final MyCallBack<String> callback) {
        // The map is owned by MainActivity and shared by all keys. Each key holds the
        // epoch-millisecond time of its last completed reward.
        final Map<String, Long> timestamps = MainActivity.getTimestamps();
        long lastRequestTime;
        if (timestamps.containsKey(key)) {
            lastRequestTime = timestamps.get(key);
        } else {
            lastRequestTime = 0;
        }
        // A key with no stored time (0) always runs. It is skipped only when a time is stored and
        // the time since it is under 600 s. Both paths report onSuccess("").
        if (Math.abs(TimeUtils.getTimeSpanByNow(lastRequestTime, TimeConstants.SEC)) < 600L && lastRequestTime != 0) {
            // Example: a time stored 300 s ago gives a span of 300 < 600, so onSuccess comes at
            // once. A time stored 700 s ago falls through to the ad instead.
            if (callback != null) {
                callback.onSuccess("");
            }
        } else {
            // If frag.showRewardAd never calls onRewarded, the callback never gets onSuccess and
            // no time is stored for the key.
            frag.showRewardAd(key, new com.draveto.module.smartapp.base.BaseActivity.RewardCallback() {
                @Override
                public void onRewarded() {
                    // The time is stored only once frag.showRewardAd reports completion, so calls made before
                    // that also run the action.
                    MainActivity.getTimestamps().put(key, System.currentTimeMillis());
                    // A null callback is allowed here; the stored time is still updated.
                    if (callback != null) {
                        callback.onSuccess("");
                    }
                }
            });
        }
    }
}
