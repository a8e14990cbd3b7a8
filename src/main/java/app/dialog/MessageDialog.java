/*
 * A modal one-button message dialog. Like the confirm dialog, it cannot be cancelled by back key
 * or outside touch, and its button click goes to the MessageListener together with the dialog
 * itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tech.torletia.tp.R;

import app.media.PickerUtils;

public class MessageDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public MessageListener listener;

    public TextView contentView;
    public TextView button;

    public MessageDialog(Context context, MessageListener listener) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.context = context;
        this.listener = listener;

        bindViews();
    }

    public final void bindViews() {
        contentView = (TextView) findViewById(R.id.content);
        // The single button is looked up by the id button2, so the message layout must use that
        // id. The content text has no setter, so callers set it through the public field.
        button = (TextView) findViewById(R.id.button2);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Fast repeat clicks are skipped. A null listener would throw on the first accepted click.
        if (PickerUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.button2: {
                listener.onButtonClick(this);
            }
            break;

            default:
                break;
        }
    }

    public interface MessageListener {
        void onButtonClick(MessageDialog dialog);
    }
}
