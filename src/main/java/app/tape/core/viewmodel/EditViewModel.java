/*
 * Keeps the custom colour in LiveData and remembers the last activity that observed it as the host
 * for a colour-picker dialog that is built when first needed. observe registers the callback and,
 * for an activity, watches for its destruction so the dialog is dismissed and both references are
 * dropped. requestCustomColor builds the dialog once per host and shows the same dialog on later
 * calls. Colours reported by the picker go straight into the LiveData, so they reach every started
 * observer.
 */
package app.tape.core.viewmodel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.editor.main.ui.dialog.ColorPickDialog;
import tech.torletia.tp.R;
import tech.torletia.tp.base.MyCallBack;
import tech.torletia.tp.ui.widget.colorpick.ColorPickerView;

/**
 * The board's custom colour: {@link #requestCustomColor()} opens the full colour picker on the
 * observing screen, and every colour picked there reaches the observer.
 */
public class EditViewModel extends ViewModel {

    private final MutableLiveData<Integer> customColor = new MutableLiveData<>();
    private Activity host;
    private ColorPickDialog pickerDialog;

    /**
     * The callback gets each picked colour while the owner is at least started. An owner that is
     * an activity is also where the picker opens, until it is destroyed.
     */
    public void observe(@NonNull LifecycleOwner owner, @NonNull MyCallBack<Integer> callBack) {
        // The method reference adapts the callback to an Observer; only onSuccess is called, once
        // for each colour value.
        customColor.observe(owner, callBack::onSuccess);
        if (owner instanceof Activity) {
            host = (Activity) owner;
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // Checking that the destroyed owner is still the host keeps an older
                    // activity's destruction from clearing a newer host and its dialog.
                    if (event == Lifecycle.Event.ON_DESTROY && host == source) {
                        if (pickerDialog != null) {
                            pickerDialog.dismiss();
                        }
                        // With the dialog cleared, the next request from a new host builds a fresh
                        // dialog on that activity.
                        pickerDialog = null;
                        host = null;
                    }
                }
            });
        }
    }

    /**
     * Shows the colour picker; does nothing when no activity observes this model.
     */
    public void requestCustomColor() {
        if (host == null || host.isFinishing()) {
            return;
        }
        if (pickerDialog == null) {
            View view = LayoutInflater.from(host).inflate(R.layout.picker_dialog_layout, null, false);
            ColorPickerView pickerView = view.findViewById(R.id.pickerView);
            // Each colour the listener reports becomes the LiveData value, which then reaches the
            // started observers.
            pickerView.setOnColorChangedListener(customColor::setValue);
            pickerDialog = new ColorPickDialog(host, R.style.BottomPickerDialog);
            pickerDialog.setContentView(view);
            pickerDialog.setCanceledOnTouchOutside(true);
        }
        pickerDialog.show();
    }

    @Override
    protected void onCleared() {
        // Drops the host and the dialog so the cleared model keeps no reference to an activity.
        host = null;
        pickerDialog = null;
    }
}
