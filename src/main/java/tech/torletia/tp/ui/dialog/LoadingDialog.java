/*
 * Dialog built in code, showing a progress spinner with a text label beside it. The message can be
 * changed while the dialog is shown.
 */
package tech.torletia.tp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while background work runs.
 */
public class LoadingDialog extends Dialog {

    public final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Back and touches outside do not close it, so whoever shows it must dismiss it.
        setCancelable(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // This is 24 dp in pixels. At density 2 it gives 48 px around the edge and 24 px between
        // the spinner and the text.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding / 2, 0, 0, 0);
        messageView.setText("加载中...");
        root.addView(messageView);

        setContentView(root);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
