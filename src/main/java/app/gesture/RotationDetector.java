/*
 * Tracks two pointers and reports how far the line between them has turned since the second
 * pointer went down, along with their midpoint. The first pointer's id is taken at down. At the
 * second pointer's down, its id and both start positions are taken, and rotation start is
 * signalled. Each later move recomputes the angle and midpoint from those fixed starts. A pointer
 * going up signals the end; cancel only clears the ids.
 */
package app.gesture;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * A detector for a rotation interaction, which occurs when the user places two pointers on the screen
 * and rotates one of them around the other without lifting both of them.
 */
public class RotationDetector {
	public final RotationListener listener;
	public int firstPointerId;
	public int secondPointerId;
    /**
     * Signed angle in degrees from -180 to 180, measured from the start positions rather than from
     * the previous move.
     */
    public float angle;
    public float focusX = 0;
    public float focusY = 0;
    public float firstStartX;
    public float firstStartY;
    public float secondStartX;
    public float secondStartY;

	public RotationDetector(@NonNull RotationListener listener) {
		this.listener = listener;
        this.firstPointerId = -1;
        this.secondPointerId = -1;
	}

    public final float angleBetween(float x1, float y1, float anchorX1, float anchorY1, float x2, float y2, float anchorX2, float anchorY2) {
        // Java's % keeps the sign, so the remainder lies between -360 and 360 and is then folded
        // into -180 to 180. For example, 170 minus -170 gives 340, which becomes -20.
        float result = (float) Math.toDegrees((float) Math.atan2(y1 - anchorY1, x1 - anchorX1) - (float) Math.atan2(y2 - anchorY2, x2 - anchorX2)) % 360;
        if (result < -180f) result += 360.0f;
        if (result > 180f) result -= 360.0f;
        return result;
    }

    public float getAngle() {
        return angle;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

	public boolean onTouchEvent(@NonNull MotionEvent event) {
		switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Every extra pointer going down becomes the new second pointer, resets both start
                // positions and signals a new start.
                secondPointerId = event.getPointerId(event.getActionIndex());
                firstStartX = event.getX(event.findPointerIndex(firstPointerId));
                firstStartY = event.getY(event.findPointerIndex(firstPointerId));
                secondStartX = event.getX(event.findPointerIndex(secondPointerId));
                secondStartY = event.getY(event.findPointerIndex(secondPointerId));

                if (null != listener) { listener.onRotationStart(this); }
                break;

            case MotionEvent.ACTION_POINTER_UP:

                // Any pointer lifting ends the rotation, whichever of the two it was. If the first
                // one lifts, a pointer that stays down takes its place for the next rotation.
                if (event.getPointerId(event.getActionIndex()) == firstPointerId) {
                    // Takes whichever of the first two pointer indices is not the one lifting.
                    firstPointerId = event.getPointerId(event.getActionIndex() == 0 ? 1 : 0);
                }
                secondPointerId = -1;

                if (null != listener) { listener.onRotationEnd(this); }
                break;
            case MotionEvent.ACTION_UP:

                firstPointerId = -1;

                break;

            case MotionEvent.ACTION_MOVE:

                // Moves with fewer than two tracked pointers leave the angle and focus unchanged
                // and notify no one.
                if (firstPointerId == -1 || secondPointerId == -1) {
                    break;
                }
                float pt1X = event.getX(event.findPointerIndex(firstPointerId));
                float pt1Y = event.getY(event.findPointerIndex(firstPointerId));
                float pt2X = event.getX(event.findPointerIndex(secondPointerId));
                float pt2Y = event.getY(event.findPointerIndex(secondPointerId));

                // The angle compares the start line from the first pointer to the second with the
                // current line between them.
                angle = angleBetween(secondStartX, secondStartY, firstStartX, firstStartY, pt2X, pt2Y, pt1X, pt1Y);

                // The focus is the midpoint of the two pointers in event coordinates.
                focusX = pt2X + (pt1X - pt2X) / 2;
                focusY = pt2Y + (pt1Y - pt2Y) / 2;

                if (null != listener) { listener.onRotationChange(this); }


                break;

            case MotionEvent.ACTION_CANCEL:

                // Cancel clears both pointers without calling onRotationEnd.
                firstPointerId = -1;
                secondPointerId = -1;

                break;

            default:
                break;
        }
		// Always reports the event as handled, whatever the action.
		return true;
	}

	public interface RotationListener {
		void onRotationStart(@NonNull RotationDetector detector);
		void onRotationChange(@NonNull RotationDetector detector);
		void onRotationEnd(@NonNull RotationDetector detector);
	}
}
