/*
 * Sends each touch event through a tap/scroll detector, a scale detector, and optionally a
 * long-press detector and a rotation detector, then relays their results to one GestureCallback.
 * handleTouch records the pointer count before any detector runs, so scroll callbacks receive the
 * count for the current event. The long-press and rotation detectors are created only when their
 * init methods are called before touches arrive.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

/**
 * Detects gestures and forwards them to a callback
 */
public class GestureController implements
	GestureDetector.OnGestureListener,
	GestureDetector.OnDoubleTapListener,
	ScaleGestureDetector.OnScaleGestureListener,
	RotationDetector.RotationListener
{
	/**
	 * Receives every gesture this controller recognises; its boolean results are returned to the
	 * underlying Android detectors.
	 */
	public interface GestureCallback {
		boolean onScale(ScaleGestureDetector detector);
		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
		void onDown(MotionEvent e);
		boolean onDoubleTap(MotionEvent e);
		void onLongPress(MotionEvent e);
		boolean scrollWithPointers(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, int pointerCount);
		void onRotationStart(RotationDetector detector);
		void onRotationChange(RotationDetector detector);
		void onRotationEnd(RotationDetector detector);
		boolean confirmSingleTap(MotionEvent e);
		void onTouchUp(MotionEvent e);
	}

	public RotationDetector rotationDetector = null;
	/**
	 * Stays null until initLongPressDetector runs; handleTouch skips it while null.
	 */
	public GestureDetectorCompat longPressDetector = null;

	public GestureDetectorCompat gestureDetector;
	public ScaleGestureDetector scaleDetector;
	public int pointerCount = 0;

	@NonNull public GestureCallback callback;
	@NonNull public Context context;

	public GestureController(@NonNull Context context, @NonNull GestureCallback callback) {
		this.context = context;
		this.callback = callback;

		gestureDetector = new GestureDetectorCompat(context, this);
		gestureDetector.setOnDoubleTapListener(this);
		// Long presses are turned off here so they are reported only by the optional separate
		// detector.
		gestureDetector.setIsLongpressEnabled(false);
		scaleDetector = new ScaleGestureDetector(this.context, this);
	}

	public void initLongPressDetector() {
		// Every callback except onLongPress only reports the event as consumed, so this detector
		// contributes nothing but long presses.
		longPressDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) { return true; }
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return true; }
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return true; }
			@Override
			public void onShowPress(MotionEvent e) {}
			@Override
			public boolean onSingleTapUp(MotionEvent e) { return true; }

			@Override
			public void onLongPress(MotionEvent e) {
				callback.onLongPress(e);
			}
		});
	}

	public void initRotationDetector() {
		rotationDetector = new RotationDetector(this);
	}

	public boolean handleTouch(MotionEvent e) {
		// This runs first so that onTouchUp fires, and pointerCount is current, before any
		// detector handles the same event.
		updatePointerCount(e);

		if(longPressDetector != null) {
			longPressDetector.onTouchEvent(e);
		}
		if(rotationDetector != null) {
			rotationDetector.onTouchEvent(e);
		}

		// Both detectors must see every event
		boolean scaleHandled = scaleDetector.onTouchEvent(e);
		return gestureDetector.onTouchEvent(e) || scaleHandled;
	}

	public final void updatePointerCount(MotionEvent e) {
		pointerCount = e.getPointerCount();
        // ACTION_UP is the last pointer leaving the screen; lifting one of several pointers is a
        // different action and does not trigger this.
        if(e.getActionMasked() == MotionEvent.ACTION_UP) {
            callback.onTouchUp(e);
        }
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return callback.confirmSingleTap(e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return callback.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		callback.onDown(e);

		// Always returns true, so handleTouch reports a down as consumed whatever the callback
		// does.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	// Long presses are reported by the separate long press detector
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) { return true; }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The pointer count lets the callback tell one-finger drags from multi-finger ones.
		return callback.scrollWithPointers(e1, e2, distanceX, distanceY, pointerCount);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return callback.onFling(e1,e2,velocityX, velocityY);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the scale detector go on reporting onScale for this gesture.
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
    return callback.onScale(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public void onRotationStart(RotationDetector detector) {
		callback.onRotationStart(detector);
	}

	@Override
	public void onRotationChange(RotationDetector detector) {
		callback.onRotationChange(detector);
	}

	@Override
	public void onRotationEnd(RotationDetector detector) {
		callback.onRotationEnd(detector);
	}
}
