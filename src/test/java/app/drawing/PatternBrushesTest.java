/*
 * Checks two image brushes by building a stroke from a few points and reading back where its
 * images land: the pattern brush through stampPoints and a drawn canvas, the tape brush through
 * its pieces. Both tests load real images from the app's assets through the asset helper and set a
 * scale in board units before adding any points. The expected positions then follow only from the
 * scale and the point path, as traced in the comments below.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import app.media.PickerUtils;

/** Where the pattern brush stamps and the tape brush lays its images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternBrushesTest {

    private static ImageSource asset(String dir, String name) {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the asset to a file through PickerUtils and wraps that file's URI, so the
        // brushes decode the same images the app ships.
        return new ImageSource(context, Uri.fromFile(PickerUtils.getAssetFile(context, dir, name)));
    }

    private static void assertPoint(float x, float y, PointF point) {
        // A tolerance of 1e-6 absorbs float rounding in the interpolation but still tells apart
        // stamps that are one spacing step apart.
        assertEquals(x, point.x, 1e-6f);
        assertEquals(y, point.y, 1e-6f);
    }

    @Test
    public void patternStampsOneImageEveryScaleAlongTheStrokeInTurn() {
        ImageBuilder brush = new ImageBuilder();
        brush.setScale(0.125f);
        brush.setImages(Arrays.asList(asset("hand", "hand_circle_1.png"), asset("hand", "hand_circle_2.png")));
        ImageBuilder.StampStroke stroke = (ImageBuilder.StampStroke) brush.createStroke();
        // Segments of 0.1875 and 0.3125: the second stamp falls inside the first, the spacing carries over.
        for (float[] p : new float[][]{{0.25f, 0.25f}, {0.4375f, 0.25f}, {0.4375f, 0.5625f}}) {
            stroke.addPoint(new PointF(p[0], p[1]));
        }
        List<PointF> stamps = stroke.stampPoints();
        // The path is 0.1875 + 0.3125 = 0.5 long and the spacing is 0.125, so stamps fall at
        // distances 0, 0.125, 0.25, 0.375 and 0.5, which makes five. Distance 0.25 is 0.0625 into
        // the second segment, giving (0.4375, 0.3125).
        assertEquals(5, stamps.size());
        assertPoint(0.25f, 0.25f, stamps.get(0));
        assertPoint(0.375f, 0.25f, stamps.get(1));
        assertPoint(0.4375f, 0.3125f, stamps.get(2));
        assertPoint(0.4375f, 0.4375f, stamps.get(3));
        assertPoint(0.4375f, 0.5625f, stamps.get(4));

        // Drawn 0.125 wide around each stamp, the two images alternating.
        Bitmap board = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(board);
        // Scaling by 400 maps board units to pixels, so a stamp at 0.25 lands on pixel 100.
        canvas.scale(400, 400);
        stroke.draw(canvas, null, null, 0, null);
        for (int i = 0; i < 5; i++) {
            // Stamp i uses image i % 2. A pixel of that image is compared with the board pixel
            // under the stamp's centre.
            Bitmap image = brush.images.get(i % 2).getBitmap();
            assertEquals(image.getPixel(24, 24), board.getPixel((int) (stamps.get(i).x * 400), (int) (stamps.get(i).y * 400)));
        }
        // Pixel (100, 300) is board point (0.25, 0.75), away from every stamp, so nothing is drawn
        // there.
        assertEquals(0, board.getPixel(100, 300));
    }

    @Test
    public void tapeLaysItsImagesEndToEndAlongTheStroke() {
        TapesBuilder brush = new TapesBuilder();
        // The tape images are 64x24: 3/32 thick makes each piece 1/4 long.
        brush.setScale(0.09375f);
        brush.addImage(asset("tapes", "tape_warm_1.png"));
        brush.addImage(asset("tapes", "tape_warm_2.png"));
        TapesBuilder.TapesStroke stroke = (TapesBuilder.TapesStroke) brush.createStroke();
        stroke.addPoint(new PointF(0f, 0f));
        stroke.addPoint(new PointF(0.5f, 0f));
        stroke.addPoint(new PointF(0.5f, 0.5f));
        List<TapesBuilder.Piece> pieces = stroke.pieces();
        // The path is 0.5 + 0.5 = 1 long and each piece is 0.25 long, giving four pieces, two per
        // segment. The second segment turns the pieces by 90 degrees, and the images alternate by
        // index.
        assertEquals(4, pieces.size());
        float[][] starts = {{0f, 0f}, {0.25f, 0f}, {0.5f, 0f}, {0.5f, 0.25f}};
        for (int i = 0; i < 4; i++) {
            assertPoint(starts[i][0], starts[i][1], pieces.get(i).start);
            assertEquals(0.25f, pieces.get(i).length, 1e-6f);
            assertEquals(i < 2 ? 0f : 90f, pieces.get(i).angle, 1e-3f);
            assertEquals(i % 2, pieces.get(i).index);
        }
    }
}
