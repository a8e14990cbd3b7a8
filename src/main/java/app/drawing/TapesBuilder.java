/*
 * Turns a drag into images laid end to end along the drawn path. The brush collects images and
 * passes them with its scale to each TapesStroke, which keeps no layout of its own: pieces()
 * recomputes it from the current points and bitmaps on every call. draw and getBounds both use
 * pieces(), so they agree with each other. An image still loading is laid out as a square, so the
 * layout and bounds can change once it arrives.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.Editor;
import app.RenderOptions;
import app.paint.StrokePaint;

/**
 * Tape brush: a drag lays its images end to end along the stroke, in turn, each {@code scale}
 * units thick and as long as its aspect makes it, turned to follow the stroke.
 */
public class TapesBuilder extends HighlighterBrush {

    public TapesBuilder() {
        super(0.075f);
    }

    public void addImage(ImageSource image) {
        images.add(image);
    }

    @Override
    public Stroke createStroke() {
        return new TapesStroke(images, scale);
    }

    /** One image of a tape stroke: it starts at {@code start} and runs {@code length} units at {@code angle} degrees. */
    public static class Piece {
        public final int index;
        public final PointF start;
        public final float length;
        public final float angle;

        public Piece(int index, PointF start, float length, float angle) {
            this.index = index;
            this.start = start;
            this.length = length;
            this.angle = angle;
        }
    }

    /**
     * One drag of the tape brush.
     */
    public static class TapesStroke extends ImagesStroke {

        public TapesStroke(List<ImageSource> images, float scale) {
            super(images, scale);
        }

        /** Length of piece i: the tape's thickness times its image's aspect (square while it loads). */
        public float pieceLength(int i) {
            // The modulo wraps piece numbers onto the images: with three images, piece 4 uses
            // image 1.
            Bitmap bitmap = images.get(i % images.size()).getBitmap();
            if (bitmap == null || bitmap.getHeight() <= 0) {
                return scale;
            }
            // Example: scale 10 and a 300 by 100 bitmap give 10 * 300 / 100 = 30 units. A missing
            // or zero-height bitmap falls back to scale, which also keeps the division away from
            // zero.
            return scale * bitmap.getWidth() / bitmap.getHeight();
        }

        /**
         * The pieces: the first starts at the first point, each next one where the one before ends
         * (measured along the stroke), until the stroke is covered. Each piece points from its start
         * to the point of the stroke where it ends (or the stroke's end).
         */
        public List<Piece> pieces() {
            List<Piece> pieces = new ArrayList<>();
            // With a scale of zero or less, pieceLength would keep at from advancing and the loop
            // below could run forever; pointAt also needs at least one point.
            if (points.isEmpty() || images.isEmpty() || scale <= 0) {
                return pieces;
            }
            float total = 0;
            for (int i = 1; i < points.size(); i++) {
                total += distance(points.get(i - 1), points.get(i));
            }
            float at = 0;
            int i = 0;
            // The do-while gives even a one-point stroke, whose total is 0, one piece at that
            // point with angle 0.
            do {
                float length = pieceLength(i);
                PointF start = pointAt(at);
                // The last piece keeps its full length even when it overhangs. For example, a path
                // from (0,0) to (40,0) with 30-unit pieces puts the second piece at 30, aims it at
                // (40,0), and lets it run 20 past the end.
                PointF end = pointAt(Math.min(at + length, total));
                // The piece is aimed along the chord to its end rather than along the path, so on
                // a curve it cuts the corner.
                float angle = end.equals(start.x, start.y) ? 0f
                        : (float) Math.toDegrees(Math.atan2(end.y - start.y, end.x - start.x));
                pieces.add(new Piece(i % images.size(), start, length, angle));
                at += length;
                i++;
            } while (at < total);
            return pieces;
        }

        /** The point that lies {@code s} units along the stroke from its first point. */
        public PointF pointAt(float s) {
            // Walks the segments, taking each one's length off s until s falls inside a segment,
            // then interpolates. Example: points (0,0), (10,0), (10,10) and s = 15 leave 5 for the
            // second segment, so t = 0.5 and the result is (10,5). Zero-length segments are passed
            // over, and an s past the end gives the last point.
            for (int i = 1; i < points.size(); i++) {
                PointF a = points.get(i - 1);
                PointF b = points.get(i);
                float length = distance(a, b);
                if (s <= length && length > 0) {
                    float t = s / length;
                    return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
                }
                s -= length;
            }
            PointF last = points.get(points.size() - 1);
            return new PointF(last.x, last.y);
        }

        private static float distance(PointF a, PointF b) {
            return (float) Math.hypot(b.x - a.x, b.y - a.y);
        }

        /** The piece's image rectangle before it is turned: from its start along +x, centred on the stroke. */
        private RectF pieceRect(Piece piece) {
            // Example: start (5,5), length 30 and scale 10 give left 5, top 0, right 35, bottom
            // 10.
            return new RectF(piece.start.x, piece.start.y - scale / 2f,
                    piece.start.x + piece.length, piece.start.y + scale / 2f);
        }

        @Override
        public void draw(Canvas canvas, Editor editor, RenderOptions options, int controlFlags, StrokePaint p) {
            for (Piece piece : pieces()) {
                Bitmap bitmap = images.get(piece.index).getBitmap();
                // An image still loading is skipped; the next draw shows it.
                if (bitmap == null) {
                    continue;
                }
                // save and restore keep this piece's rotation out of the next piece and out of
                // later drawing on the canvas.
                canvas.save();
                canvas.rotate(piece.angle, piece.start.x, piece.start.y);
                canvas.drawBitmap(bitmap, null, pieceRect(piece), paint);
                canvas.restore();
            }
        }

        @Override
        public RectF getBounds() {
            RectF bounds = new RectF();
            boolean first = true;
            for (Piece piece : pieces()) {
                RectF rect = pieceRect(piece);
                Matrix turn = new Matrix();
                // This is the same turn that draw applies; mapRect leaves the axis-aligned box
                // around the turned rectangle. With no pieces, the result stays an empty
                // rectangle.
                turn.setRotate(piece.angle, piece.start.x, piece.start.y);
                turn.mapRect(rect);
                if (first) {
                    bounds.set(rect);
                    first = false;
                } else {
                    bounds.union(rect);
                }
            }
            return bounds;
        }
    }
}
