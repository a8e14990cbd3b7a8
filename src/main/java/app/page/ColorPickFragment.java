/*
 * Shows a horizontal strip of color swatches and reports the chosen color, tagged with this
 * fragment's colorType, to an OnColorSelectedListener. Tapping a preset swatch reports its parsed
 * color directly; tapping the blank first swatch opens a bottom-sheet ColorPickDialog whose
 * ColorPickerView streams every change through onColorChanged to the same notifyColorSelected
 * path. The dialog is built once on first use and then reused. onDestroyView dismisses it and
 * clears the listener, so changes that arrive later are dropped.
 */
package app.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.draveto.module.smartapp.app.QXActivity;

import java.util.ArrayList;

import app.media.PickerUtils;
import app.editor.main.ui.dialog.ColorPickDialog;

import tech.torletia.tp.R;
import tech.torletia.tp.base.BaseRecyclerAdapter;
import tech.torletia.tp.base.BaseRecyclerHolder;
import tech.torletia.tp.ui.widget.colorpick.ColorPickerView;

public class ColorPickFragment extends Fragment {

    public static final String TAG = ColorPickFragment.class.getSimpleName();

    public QXActivity activity;


    /**
     * Swatch strings in display order, rebuilt on each onCreateView; the adapter and the click
     * handler both index this same list by position.
     */
    public ArrayList<String> colors;

    /**
     * Read from the arguments in onCreateView, or left at 0 when none were set; it picks which
     * preset swatches appear and is passed back with every selected color.
     */
    public int colorType;

    /**
     * Stores colorType under the argument key that onCreateView reads back, so the value survives
     * the fragment being recreated from its arguments.
     */
    public static ColorPickFragment newInstance(int colorType) {
        ColorPickFragment fragment = new ColorPickFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_EDIT_COLOR_TYPE", colorType);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A single callback carries both preset taps and continuous picker changes, so it can fire
     * many times while the picker is dragged.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int colorType, int color);
    }

    public OnColorSelectedListener listener;

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Null until the first showPicker call, which builds it and keeps it for reuse.
     */
    public ColorPickDialog pickerDialog;

    /**
     * Inflation and listener wiring happen only on the first call; later calls just show the
     * existing dialog again.
     */
    public final void showPicker() {
        if (pickerDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.picker_dialog_layout, null, false);
            View bgLayout = view.findViewById(R.id.bgLayout);
            ColorPickerView pickerView = (ColorPickerView) view.findViewById(R.id.pickerView);
            pickerView.setPanelSpacing(SizeUtils.dp2px(35f));
            pickerView.setAlphaPanelWidth(SizeUtils.dp2px(8f));
            pickerView.setHuePanelWidth(SizeUtils.dp2px(8f));

            // Picker changes go through onColorChanged, which drops null values before notifying
            // the listener.
            pickerView.setOnColorChangedListener(this::onColorChanged);

            pickerDialog = new ColorPickDialog(activity, R.style.BottomPickerDialog);
            Window window = pickerDialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            pickerDialog.setContentView(view);
            // The sheet stays non-hideable except while a finger is down on bgLayout, so a
            // swipe-down can only hide it when it starts from that background area.
            BottomSheetBehavior<FrameLayout> behavior = pickerDialog.getBehavior();
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    LogUtils.i("color_dialog", "onStateChanged:" + newState);
                    // Settled states lock hiding off again in case the touch ended without an
                    // ACTION_UP reaching bgLayout.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setHideable(false);
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // A hidden sheet is turned back to non-hideable and the dialog is
                        // dismissed, so the next showPicker call reopens it normally.
                        behavior.setHideable(false);
                        PickerUtils.dismissDialog(pickerDialog);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

            // Enables hiding on ACTION_DOWN and disables it on ACTION_UP; returning true consumes
            // the gesture, so bgLayout receives the later events of the same touch.
            bgLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        behavior.setHideable(true);
                        LogUtils.i("color_dialog", "ACTION_DOWN");
                    } else if (action == MotionEvent.ACTION_UP) {
                        behavior.setHideable(false);
                        LogUtils.i("color_dialog", "ACTION_UP");
                    }
                    return true;
                }
            });

            pickerDialog.setCancelable(true);
            // Set after the callbacks are attached so the sheet starts non-hideable; outside taps
            // can still cancel the dialog.
            behavior.setHideable(false);

            pickerDialog.setCanceledOnTouchOutside(true);
        }
        pickerDialog.show();
        // Full-screen mode is applied again after each show, and onResume does the same.
        PickerUtils.setFullScreen(activity);
    }

    private void onColorChanged(Integer newColor) {
        if (newColor == null) {
            return;
        }
        LogUtils.i("color_dialog", "color:" + newColor);
        notifyColorSelected(newColor);
    }

    public ColorPickFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because the picker dialog and the swatch drawables are built from this
        // activity rather than from getContext().
        activity = (QXActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            colorType = arguments.getInt("EXTRA_EDIT_COLOR_TYPE");
        }
        View rootView = inflater.inflate(R.layout.fragment_color_pick, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Swatch count depends on colorType: type 1 gives 15 (blank, the eight-digit entry, white,
        // black, 11 presets), type 2 gives 12 (blank and presets only), and any other value,
        // including the default 0, gives 14.
        colors = new ArrayList<>();
        colors.add("");
        if (colorType == 1) {
            colors.add("#00000000");
        }
        if (colorType != 2) {
            colors.add("#ffffff");
            colors.add("#000000");
        }
        colors.add("#5F5F5F");
        colors.add("#FF6F6F");
        colors.add("#FFB66F");
        colors.add("#D1CF03");
        colors.add("#C0FF6F");
        colors.add("#6FFFA5");
        colors.add("#6FFDFF");
        colors.add("#6FA2FF");
        colors.add("#6F6FFF");
        colors.add("#AF6FFF");
        colors.add("#FF6FC7");


        // Each swatch string maps to one look: blank shows the picker icon, the eight-digit entry
        // shows bg_color_def, and any other string tints a circle drawable.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(getContext(), colors, R.layout.item_color) {
            @Override
            public void convert(BaseRecyclerHolder hd, String s, int pos) {
                TextView itemView = (TextView) hd.getView(R.id.colorView);
                if (TextUtils.isEmpty(s)) {
                    itemView.setBackgroundResource(R.drawable.icon_panel_color_pick);
                } else if (s.equals("#00000000")) {
                    itemView.setBackgroundResource(R.drawable.bg_color_def);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.color_circle_bacground);
                    if (drawable != null) {
                        // mutate() gives this row its own drawable state, so tinting it does not
                        // recolor other rows that share the same resource.
                        GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
                        gradientDrawable.setColor(Color.parseColor(s));
                        itemView.setBackground(gradientDrawable);
                    } else {
                        // Falls back to a plain background color when the circle drawable cannot
                        // be loaded.
                        itemView.setBackgroundColor(Color.parseColor(s));
                    }
                }
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, BaseRecyclerHolder hd, int pos) {
                // An empty string marks the picker entry; any other entry is parsed and reported
                // at once.
                String s = colors.get(pos);
                if (TextUtils.isEmpty(s)) {
                    if (getView() != null) {
                        // Hides the soft keyboard before the bottom sheet opens, but only while
                        // the fragment still has a view.
                        KeyboardUtils.hideSoftInput(getView());
                    }
                    showPicker();
                } else {
                    notifyColorSelected(Color.parseColor(s));
                }
            }
        });
        // With 11dp spacing, the first swatch gets 22dp on its left and every swatch gets 11dp on
        // its right.
        recyclerView.addItemDecoration(new SpacingDecoration(SizeUtils.dp2px(11f)));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses the reused dialog so it does not outlive this fragment's view.
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        // Clearing the listener makes notifyColorSelected a no-op from this point on.
        listener = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        PickerUtils.setFullScreen(activity);
    }

    /**
     * Does nothing when no listener is set; otherwise it passes colorType along so one listener
     * can serve several of these fragments.
     */
    public final void notifyColorSelected(int color) {
        if (listener != null) {
            listener.onColorSelected(colorType, color);
        }
    }


    /**
     * Adds horizontal gaps to a single-row list: the first item gets double spacing on its left,
     * and every item gets single spacing on its right.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.left = spacing * 2;
            }
            outRect.right = spacing;
        }
    }

}
