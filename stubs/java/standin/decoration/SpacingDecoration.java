/*
 * Stand-in: replacement for the spacing-decoration library of the resource list (not served).
 * Only the called members: {@code with(context).spacing(vertical, horizontal).color(colorRes)
 * .build().addTo(recyclerView)} puts gaps of the given dp between the cells of a grid (or list)
 * and paints them in the colour.
 */
package standin.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration {

    private final Context context;
    private int verticalDp;
    private int horizontalDp;
    private int colorRes;

    private SpacingDecoration(Context context) {
        this.context = context;
    }

    public static SpacingDecoration with(Context context) {
        return new SpacingDecoration(context);
    }

    /** Gaps between rows and between columns, in dp. */
    public SpacingDecoration spacing(int verticalDp, int horizontalDp) {
        this.verticalDp = verticalDp;
        this.horizontalDp = horizontalDp;
        return this;
    }

    /** Colour resource of the gaps. */
    public SpacingDecoration color(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public Decoration build() {
        float density = context.getResources().getDisplayMetrics().density;
        int color = colorRes == 0 ? 0 : ContextCompat.getColor(context, colorRes);
        return new Decoration(Math.round(verticalDp * density), Math.round(horizontalDp * density), color);
    }

    /** The decoration built by {@link #build()}. */
    public static final class Decoration extends RecyclerView.ItemDecoration {

        private final int vertical;
        private final int horizontal;
        private final Paint paint = new Paint();

        Decoration(int vertical, int horizontal, int color) {
            this.vertical = vertical;
            this.horizontal = horizontal;
            paint.setColor(color);
        }

        public void addTo(RecyclerView recyclerView) {
            recyclerView.addItemDecoration(this);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int spans = parent.getLayoutManager() instanceof GridLayoutManager
                    ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
            int column = position % spans;
            // Each column gives up the same total width, so the cells stay equal.
            outRect.left = column * horizontal / spans;
            outRect.right = horizontal - (column + 1) * horizontal / spans;
            outRect.top = position < spans ? 0 : vertical;
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (paint.getAlpha() == 0) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                Rect offsets = new Rect();
                parent.getDecoratedBoundsWithMargins(child, offsets);
                canvas.drawRect(offsets.left, offsets.top, offsets.right, child.getTop(), paint);
                canvas.drawRect(offsets.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
                canvas.drawRect(child.getRight(), child.getTop(), offsets.right, child.getBottom(), paint);
            }
        }
    }
}
