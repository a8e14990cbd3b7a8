/*
 * Runs an optional runnable on its own background-priority thread, then posts an optional runnable
 * to the main handler, in that order. A non-null lock class makes the background part hold that
 * class's monitor, so tasks sharing the class run one at a time. start records the app's own
 * caller frames for a profiling log written when the background part ends. A CanCancelUiRunnable
 * background runnable suppresses the main-thread part if it is cancelled before the background
 * part finishes.
 */
package tech.torletia.tp.base;

import android.os.Process;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;

import app.media.PickerUtils;

/**
 * Similar to {@link android.os.AsyncTask} but only with the main method doIsBackground().
 *
 */
public class NonBlockTask implements Runnable {

    /**
     * The thread is created with this task as its target, so an instance can be started once; a
     * second start throws IllegalThreadStateException.
     */
    private Thread mThread = new Thread(this, toString());
    private Runnable mNonUiRunnable;
    private Runnable mUiRunnable;
    //不为空时,后台任务在该类上加锁执行
    private Class mLockClass;
    /**
     * Filled in start on the calling thread and read by log on the background thread after the
     * run.
     */
    private StringBuilder mProfilingLogBuilder = new StringBuilder();
    /**
     * Shared by every task: SLOW logs only runs longer than one second, NORMAL logs all of them.
     */
    public static int PROFILING_LOG_LEVEL = Log.SLOW;

    /**
     * Log inside this class means this nested class, not android.util.Log.
     */
    public static class Log {
        public static final int NORMAL = 0;
        public static final int SLOW = 1;
    }

    /**
     * E.g. a 1500 ms run is logged as "1.500" under the recorded caller frames; at SLOW level a
     * 900 ms run is not logged.
     */
    private void log(long startTime) {
        String callers = mProfilingLogBuilder.toString().trim();
        long duration = System.currentTimeMillis() - startTime;
        switch (PROFILING_LOG_LEVEL) {
            case Log.NORMAL:
                LogUtils.iTag("profilingLog", callers,
                        String.format("%.3f", (double)duration / 1000));
                break;
            case Log.SLOW:
                if (duration > DateUtils.SECOND_IN_MILLIS) {
                    LogUtils.iTag("profilingLog", callers,
                            String.format("%.3f", (double)duration / 1000));
                }
                break;
        }
    }

    private NonBlockTask() {
    }

    public NonBlockTask(@NonNull Runnable nonUiRunnable) {
        // The cast picks the Runnable overload; a bare null would match both two-argument
        // constructors.
        this(nonUiRunnable, (Runnable) null);
    }

    public NonBlockTask(@NonNull Runnable nonUiRunnable, @Nullable Runnable uiRunnable) {
        this(nonUiRunnable, uiRunnable, null);
    }

    public NonBlockTask(@NonNull Runnable nonUiRunnable, @Nullable Class lockClass) {
        this(nonUiRunnable, null, lockClass);
    }

    public NonBlockTask(@NonNull Runnable nonUiRunnable, @Nullable Runnable uiRunnable, @Nullable Class lockClass) {
        mNonUiRunnable = nonUiRunnable;
        mUiRunnable = uiRunnable;
        mLockClass = lockClass;
    }

    public static void runBackgroundThread(@NonNull Runnable nonUiRunnable) {
        new NonBlockTask(nonUiRunnable).start();
    }

    /**
     * With no background runnable the thread only posts runnable to the main handler, so it runs
     * later on the main thread even when called from it.
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        new NonBlockTask(null, runnable).start();
    }

    public static void start(@NonNull Runnable nonUiRunnable, @NonNull Runnable uiRunnable) {
        new NonBlockTask(nonUiRunnable, uiRunnable).start();
    }
    public static void start(@NonNull Runnable nonUiRunnable, @NonNull Runnable uiRunnable, @Nullable Class lockClass) {
        new NonBlockTask(nonUiRunnable, uiRunnable, lockClass).start();
    }

    /**
     * isBackground decides which slot runnable takes: background work or main-thread step.
     */
    public static void start(@NonNull Runnable runnable, boolean isBackground) {
        if (isBackground) {
            new NonBlockTask(runnable).start();
        } else {
            new NonBlockTask(null, runnable).start();
        }
    }

    /**
     * Waits for the background part only; the posted main-thread runnable may not have run yet.
     */
    public void join() throws InterruptedException {
        mThread.join();
    }

    @Override
    public void run() {
        synchronized(new Object()){
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (mNonUiRunnable != null) {
                // The class monitor covers the background runnable and its log call, not the
                // main-thread post.
                if (mLockClass != null) {
                    synchronized (mLockClass) {
                        long startTime = System.currentTimeMillis();
                        mNonUiRunnable.run();
                        log(startTime);
                    }
                } else {
                    long startTime = System.currentTimeMillis();
                    mNonUiRunnable.run();
                    log(startTime);
                }
            }
            // Cancellation is checked once, after the background runnable returns; a cancel after
            // this check does not stop the post.
            if (mNonUiRunnable instanceof CanCancelUiRunnable && ((CanCancelUiRunnable) mNonUiRunnable).isCanceledUiRunnable()) {
                return;
            } else {
                if (mUiRunnable != null) {
                    //这种写法相当于onPostExecute，相当于监听运行结束，给它在主线程中postExecute
                    PickerUtils.getMainHandler().post(mUiRunnable);
                }
            }
        }

    }

    public void setName(String name) {
        mThread.setName(name);
    }

    public void start() {
        // Keeps only frames whose class name begins with the app package, each written as "Class:
        // method" followed by "\n\r".
        for (StackTraceElement traceElement : Thread.currentThread().getStackTrace()) {
            if (traceElement.getClassName().startsWith(AppUtils.getAppPackageName())) {
                mProfilingLogBuilder.append(traceElement.getClassName()).append(": ")
                        .append(traceElement.getMethodName()).append("\n\r");
            }
        }
        mThread.start();
    }

    public static abstract class CanCancelUiRunnable implements Runnable {

        /**
         * volatile because it is set on whichever thread cancels and read on the task's thread.
         */
        private volatile boolean canceledUiRunnable;
        private UiRunnableCancelListener listener;

        /**
         * 这个cancel必须在onPostExecute执行之前调用
         * 否则就是无用的
         */
        public void cancelUiRunnable() {
            // The flag is set before the listener is told, so the task's later check already sees
            // it.
            canceledUiRunnable = true;
            if (listener != null) {
                listener.onCancel();
            }
        }

        public UiRunnableCancelListener getListener() {
            return listener;
        }

        public boolean isCanceledUiRunnable() {
            return canceledUiRunnable;
        }

        public void setUiRunnableCancelListener(UiRunnableCancelListener listener) {
            this.listener = listener;
        }

        /**
         * The new listener is stored after the cancel, so only a previously set listener hears
         * this cancel; the new one hears later ones.
         */
        public void cancelUiRunnable(UiRunnableCancelListener listener) {
            cancelUiRunnable();
            setUiRunnableCancelListener(listener);
        }
    }

    public interface UiRunnableCancelListener {

        void onCancel();
    }
}
