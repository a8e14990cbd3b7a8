/*
 * A full-width dialog fragment for editing a text sticker's text, background color, text color and
 * font. A constructor copies those four values from a sticker host or a style source; the
 * no-argument one keeps the field defaults. onViewCreated applies the values to the EditText and
 * wires a two-page color pager whose ColorPickFragment pages report back through onColorSelected,
 * and onActivityResult swaps the font. Picks are kept in fields, so confirm hands the listener the
 * latest ones. The host context must be a QXActivity, because onAttach casts it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.LogUtils;
import c.smart.module.sticker.style.StickerStyle;
import c.smart.module.sticker.style.StickerStyleSource;
import c.smart.module.sticker.text.model.StickerStyleHolder;
import c.smart.module.sticker.view.StickerHost;

import com.blankj.utilcode.util.KeyboardUtils;
import com.draveto.module.smartapp.app.QXActivity;

import app.media.PickerUtils;
import app.page.ColorPickFragment;

import tech.torletia.tp.ui.widget.NoScrollViewPager;
import tech.torletia.tp.R;

public class EditTextStickerDialog extends DialogFragment implements ColorPickFragment.OnColorSelectedListener, View.OnClickListener {
    public static final String TAG = EditTextStickerDialog.class.getSimpleName();
    public StickerConfirmListener listener = null;
    public QXActivity activity;
    public Context context;
    public EditText editText;
    public String text = "";
    public int backColor = 0;
    public int textColor = Color.BLACK;

    public String fontPath = "";

    /**
     * The host's sticker must be a StickerStyleHolder; any other sticker type makes this cast
     * throw ClassCastException.
     */
    public EditTextStickerDialog(StickerHost host) {
        StickerStyleHolder holder = (StickerStyleHolder) host.getSticker();
        text = holder.getStyle().getText();
        backColor = holder.getStyle().getBackColor();
        textColor = holder.getStyle().getTextColor();
        fontPath = holder.getStyle().getFontPath();
    }

    public EditTextStickerDialog(StickerStyleSource source) {
        StickerStyle style = source.getStyle();
        text = style.getText();
        backColor = style.getBackColor();
        textColor = style.getTextColor();
        fontPath = style.getFontPath();
    }

    public EditTextStickerDialog() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(true);
        this.editText = view.findViewById(R.id.edit_text);
        // An empty or null path selects the default typeface. A font file that fails to load only
        // prints the stack trace and leaves whatever typeface the layout gave.
        if (!TextUtils.isEmpty(fontPath)) {
            try {
                Typeface typeface = Typeface.createFromFile(fontPath);
                this.editText.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.editText.setTypeface(Typeface.DEFAULT);
        }

        this.editText.setText(text);
        this.editText.requestFocus();
        this.editText.setTextColor(textColor);
        this.editText.setBackgroundColor(backColor);
        // Forcing the soft keyboard up together with the focus request lets typing start as soon
        // as the dialog shows.
        InputMethodManager imm = (InputMethodManager) requireContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        view.findViewById(R.id.icon_five).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.edit_focus).setOnClickListener(this::onEditFocusClick);
        view.findViewById(R.id.button2).setOnClickListener(this::onDoneClick);
        view.findViewById(R.id.done_button).setOnClickListener(this::onDoneClick2);
        NoScrollViewPager pager = view.findViewById(R.id.color_pager);
        // type 1 changes the background color, type 0 the text color
        ColorPickFragment backColorFragment = ColorPickFragment.newInstance(1);
        backColorFragment.setListener(this);
        ColorPickFragment textColorFragment = ColorPickFragment.newInstance(0);
        textColorFragment.setListener(this);
        // Page 0 is the background picker and page 1 the text picker. The two color buttons below
        // depend on this order.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                LogUtils.i("FragmentPagerAdapter", "EditTextStickerFragment,getItem,position:" + position);
                if (position == 0) {
                    return backColorFragment;
                } else if (position == 1) {
                    return textColorFragment;
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        // A tap on a different page switches to page 0 and shows the pager. A tap on the current
        // page toggles visibility. For example, with page 1 visible, one tap shows page 0 and
        // selects this button, and a second tap hides the pager and deselects it. The text button
        // is always deselected.
        view.findViewById(R.id.back_color_button).setOnClickListener((v) -> {
            if (pager.getCurrentItem() != 0) {
                pager.setCurrentItem(0);
                pager.setVisibility(View.VISIBLE);
            } else {
                pager.setVisibility(pager.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE);
            }

            v.setSelected(pager.getVisibility() == View.VISIBLE);
            view.findViewById(R.id.text_color_button).setSelected(false);
        });

        // Mirrors the background button for page 1. Selection again follows pager visibility, and
        // the background button is deselected.
        view.findViewById(R.id.text_color_button).setOnClickListener((v) -> {
            if (pager.getCurrentItem() != 1) {
                pager.setCurrentItem(1);
                pager.setVisibility(View.VISIBLE);
            } else {
                pager.setVisibility(pager.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE);
            }

            v.setSelected(pager.getVisibility() == View.VISIBLE);
            view.findViewById(R.id.back_color_button).setSelected(false);
        });
        view.findViewById(R.id.text_root).setOnClickListener(this);

    }

    private void onDoneClick(View v) {
        confirm();
    }

    private void onDoneClick2(View v) {
        confirm();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // This cast is where the QXActivity requirement comes from. onStart and onColorSelected
        // both use the cast activity.
        this.activity = (QXActivity) context;
    }

    /**
     * The window first fills its parent on a transparent background. Its width is then reset to
     * the display width in pixels, keeping the height it already has.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels,
                getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to come before the dialog gets content, and DialogFragment sets
        // that content only after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_edit_text_sticker, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener here stops the destroyed fragment from holding the caller.
        listener = null;
    }

    @Override
    public void onColorSelected(int colorType, int color) {
        try {
            if (activity.isFinishing()) {
                return;
            }
            if (getEditText() == null) {
                return;
            }
            if (colorType == 1) {
                getEditText().setBackgroundColor(color);
                setBackColor(color);
            } else {
                getEditText().setTextColor(color);
                setTextColorValue(color);
            }
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The keyboard is hidden both on dismiss and on pause, so it does not stay open over the
        // screen underneath.
        KeyboardUtils.hideSoftInput(getView());
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        KeyboardUtils.hideSoftInput(getView());
        super.onPause();
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void dismiss() {
        // All dismissals go through dismissAllowingStateLoss, so closing after the host has saved
        // its state does not throw IllegalStateException.
        dismissAllowingStateLoss();
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setListener(StickerConfirmListener listener) {
        this.listener = listener;
    }

    public void setTextColorValue(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK and data is handled. Its extra_fonts_path replaces
        // fontPath, and an empty path falls back to the default typeface.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            fontPath = data.getStringExtra("extra_fonts_path");

            LogUtils.iTag(TAG, fontPath);

            if (TextUtils.isEmpty(fontPath)) {
                editText.setTypeface(Typeface.DEFAULT);
            } else {
                try {
                    Typeface typeface = Typeface.createFromFile(fontPath);
                    editText.setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After a font change on empty text, focus and the keyboard come back so the user can
            // type right away.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                editText.requestFocus();
                KeyboardUtils.showSoftInput(editText);
            }
        }
    }

    private void onCancelClick(View v) {
        KeyboardUtils.hideSoftInput(getView());
        dismiss();
    }

    private void onEditFocusClick(View v) {
        // Focus is re-enabled before the request, so the EditText can take focus even if it was
        // made unfocusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyboardUtils.showSoftInput();
    }

    /**
     * The listener is called only when the text is not empty; empty text just closes the dialog
     * with no callback. It receives the EditText itself, so it reads the text from the view. The
     * keyboard is hidden before dismissing in both cases.
     */
    public final void confirm() {
        if (!editText.getText().toString().isEmpty()) {
            if (listener != null) {
                listener.onConfirm(editText, backColor, textColor, fontPath);
            }
        }
        KeyboardUtils.hideSoftInput(getView());
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (PickerUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            default: {

            }
            break;
        }
    }

    public interface StickerConfirmListener {

        void onConfirm(
                EditText editText,
                int backColor,
                int textColor, String fontPath);
    }
}
