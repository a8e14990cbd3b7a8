/*
 * A modal two-button confirmation dialog. The constructor inflates the layout, turns off
 * cancelling by back key and outside touch, and binds the content text and both buttons. Button
 * clicks pass through onClick to the ConfirmListener given at construction. The dialog never
 * dismisses itself, so the listener receives the dialog and closes it when it chooses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tech.torletia.tp.R;

import app.media.PickerUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public ConfirmListener listener;

    public TextView contentView;
    public TextView button1;
    public TextView button2;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_confirm);
        // With both cancel paths off, the dialog closes only when code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.context = context;
        this.listener = listener;

        bindViews();
    }

    /**
     * Must run after setContentView. Before that, findViewById finds nothing and the
     * setOnClickListener calls would throw.
     */
    public final void bindViews() {
        contentView = (TextView) findViewById(R.id.content);
        button1 = (TextView) findViewById(R.id.button1);
        button2 = (TextView) findViewById(R.id.button2);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setButton1Text(String text) {
        button1.setText(text);
    }

    public void setButton2Text(String text) {
        button2.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // A click that PickerUtils.isFastClick flags is dropped, so a quick double tap cannot call
        // the listener twice.
        if (PickerUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            default:
                break;

            case R.id.button1: {
                // The listener is used without a null check, so a dialog built with a null
                // listener throws on the first accepted click.
                listener.onButton1Click(this);
            }
            break;

            case R.id.button2: {
                listener.onButton2Click(this);
            }
            break;
        }
    }

    public interface ConfirmListener {
        void onButton1Click(ConfirmDialog dialog);

        void onButton2Click(ConfirmDialog dialog);
    }
}
