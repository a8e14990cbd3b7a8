/*
 * Shows a loading dialog over an activity while a background runnable runs, then dismisses it and
 * runs an optional UI runnable on the main thread. start builds the dialog and wraps it with the
 * UI runnable in a LoadingRunnable. It hands both to a NonBlockTask, which runs the background
 * work, under the lock class if one is given, and then posts the LoadingRunnable to the main
 * handler. When the background runnable is a NonBlockTask.CanCancelUiRunnable, cancelling it
 * dismisses the dialog and skips the UI step.
 */
package tech.torletia.tp.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.media.PickerUtils;

import tech.torletia.tp.ui.dialog.LoadingDialog;

/**
 * 带加载dialog的后台线程
 */
public class LoadingActivityTask {
    private Runnable mNonUiRunnable;
    private AppCompatActivity mActivity;
    private NonBlockTask mNonBlockTask;
    private LoadingDialog mDialog;
    private Runnable mUiRunnable;
    private Class mLockClass;
    private String loadingMsg;

    private LoadingActivityTask(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable) {
        mActivity = activity;
        mNonUiRunnable = nonUiRunnable;
    }

    private LoadingActivityTask(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable, @NonNull Runnable uiRunnable) {
        mActivity = activity;
        mNonUiRunnable = nonUiRunnable;
        mUiRunnable = uiRunnable;
    }

    private LoadingActivityTask(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable, @Nullable Class lockClass) {
        mActivity = activity;
        mNonUiRunnable = nonUiRunnable;
        mLockClass = lockClass;
    }

    private LoadingActivityTask(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable, @NonNull Runnable uiRunnable, @Nullable Class lockClass) {
        mActivity = activity;
        mNonUiRunnable = nonUiRunnable;
        mUiRunnable = uiRunnable;
        mLockClass = lockClass;
    }

    /**
     * The constructors are private; these static overloads are the way in, each creating a task
     * and starting it at once.
     */
    public static void start(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable) {
        new LoadingActivityTask(activity, nonUiRunnable).start();
    }

    public static void start(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable, @NonNull Runnable uiRunnable) {
        new LoadingActivityTask(activity, nonUiRunnable, uiRunnable).start();
    }

    public static void start(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable, @Nullable Class lockClass) {
        new LoadingActivityTask(activity, nonUiRunnable, lockClass).start();
    }

    public static void start(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable, @NonNull Runnable uiRunnable, @Nullable Class lockClass) {
        new LoadingActivityTask(activity, nonUiRunnable, uiRunnable, lockClass).start();
    }

    /**
     * The message is stored before start, when no dialog exists yet, and start applies it; a null
     * or empty message is not passed to the dialog.
     */
    public static void start(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable, @NonNull Runnable uiRunnable, @Nullable Class lockClass, @Nullable String loadingMsg){
        LoadingActivityTask activityTask = new LoadingActivityTask(activity, nonUiRunnable, uiRunnable, lockClass);
        activityTask.setLoadingMsg(loadingMsg);
        activityTask.start();
    }

    public static void start(@NonNull AppCompatActivity activity, @NonNull Runnable nonUiRunnable, @NonNull Runnable uiRunnable, @Nullable String loadingMsg){
        LoadingActivityTask activityTask = new LoadingActivityTask(activity, nonUiRunnable, uiRunnable);
        activityTask.setLoadingMsg(loadingMsg);
        activityTask.start();
    }

    /**
     * Before start this only stores the message; once a dialog exists it is updated too.
     */
    private void setLoadingMsg(String loadingMsg){
        this.loadingMsg = loadingMsg;
        if (mDialog!=null){
            mDialog.setMessage(loadingMsg);
        }
    }
    public void start() {
        mDialog = new LoadingDialog(mActivity);
        if(!TextUtils.isEmpty(loadingMsg)){
            mDialog.setMessage(loadingMsg);
        }
        // The dialog is shown only while the activity is not finishing, but the background work
        // starts either way.
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.show();
        }
        LoadingRunnable loadingRunnable = new LoadingRunnable(mActivity, mDialog, mUiRunnable);
        // The cancel listener is attached before the thread starts, so a cancel issued during the
        // background work already reaches the dialog.
        if (mNonUiRunnable instanceof NonBlockTask.CanCancelUiRunnable) {
            ((NonBlockTask.CanCancelUiRunnable) mNonUiRunnable).setUiRunnableCancelListener(loadingRunnable);
        }
        // The LoadingRunnable is the task's UI runnable, so it is posted even when mUiRunnable is
        // null, and that post is what dismisses the dialog.
        mNonBlockTask = new NonBlockTask(mNonUiRunnable, loadingRunnable, mLockClass);
        mNonBlockTask.start();
    }

    /**
     * Main-thread step after the background work, and also the cancel listener that dismisses the
     * dialog when that step is skipped.
     */
    public static class LoadingRunnable implements Runnable, NonBlockTask.UiRunnableCancelListener {

        private AppCompatActivity mActivity;
        private Runnable mUiRunnable;
        private LoadingDialog mDialog;

        public LoadingRunnable(@NonNull AppCompatActivity activity, @NonNull LoadingDialog dialog, @Nullable Runnable uiRunnable) {
            mActivity = activity;
            mDialog = dialog;
            mUiRunnable = uiRunnable;
        }

        @Override
        public void run() {
            // Dismissal is skipped for a finishing activity, but the caller's UI runnable still
            // runs.
            if (!mActivity.isFinishing()) {
                mDialog.dismiss();
            }
            if (mUiRunnable != null) {
                mUiRunnable.run();
            }
        }

        @Override
        public void onCancel() {
            // Posted to the main handler because cancelUiRunnable can be called from any thread,
            // while the dialog is touched on the main thread.
            PickerUtils.getMainHandler().post(() -> {
                PickerUtils.dismissDialog(mDialog);
            });
        }
    }
}
