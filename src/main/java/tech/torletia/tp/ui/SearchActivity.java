/*
 * Searches for media renderer devices for a fixed time and lists them; tapping one posts it as a
 * sticky ConnectDeviceEvent and closes the screen. startSearch runs once from onCreate and again
 * on each refresh tap. It shows the searching text, spins the refresh button, schedules the end of
 * the search and starts CastManager's search. The device list is shared between the discovery
 * listener, which adds to it, and the scheduled end, which checks whether it is empty.
 */
package tech.torletia.tp.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.cast.DeviceListener;

import org.jupnp.model.meta.Device;
import org.jupnp.model.types.DeviceType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.media.cast.CastManager;
import app.media.cast.binding.SearchBinding;
import ui.adapter.ItemListAdapter;

import tech.torletia.tp.BaseActivity;
import tech.torletia.tp.R;
import tech.torletia.tp.event.ConnectDeviceEvent;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Grows across searches and is never cleared here; the adapter receives this same list object.
     */
    public List<Device> devices = new ArrayList<>();
    public CastManager castManager;
    public SearchBinding binding;
    public ObjectAnimator refreshAnimator;
    /**
     * Search length in milliseconds, set to 30000 (30 s) in onCreate before the first search
     * starts.
     */
    public long searchTimeout;
    public ItemListAdapter deviceAdapter;
    /** The pending end of the latest search. */
    public Runnable searchEnd;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            case R.id.refresh_button:
                this.startSearch();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = SearchBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        // This is set before initCastManager because startSearch schedules its end with this
        // value. initViews also runs first, so the adapter and views exist when the search begins.
        this.searchTimeout = 30000L;
        this.initViews();
        this.initCastManager();
        getAdManager().showBanner("ad_banner_search_device", this.binding.adContainer);
    }

    public void initCastManager() {
        this.castManager = CastManager.getInstance();
        this.startSearch();
    }

    public void initViews() {
        this.binding.backButton.setOnClickListener(this);
        this.binding.refreshButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.binding.deviceList.setLayoutManager(layoutManager);
        this.deviceAdapter = new ItemListAdapter(this);
        this.deviceAdapter.setListener(new ItemListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Device item) {
                // A null item is ignored, and the screen stays open.
                if (item != null) {
                    // Posted sticky, so a subscriber that registers later, such as
                    // ResourceListActivity, still receives this device.
                    EventBus.getDefault().postSticky(new ConnectDeviceEvent(item));
                    SearchActivity.this.finish();
                }

            }
        });
        this.binding.deviceList.setAdapter(this.deviceAdapter);
    }

    public void startSearch() {
        // Each search starts by hiding the list, even when earlier devices are in it, until a
        // device is added or the search ends.
        this.binding.deviceList.setVisibility(View.GONE);
        this.binding.statusText.setVisibility(View.VISIBLE);
        this.binding.statusText.setText("正在搜素设备，请稍等...");
        this.startSpinner();
        // After searchTimeout the search and the spinner stop. The not-found text shows only if no
        // device is listed; otherwise the list shows again. A refresh replaces the pending end.
        this.binding.deviceList.removeCallbacks(this.searchEnd);
        this.binding.deviceList.postDelayed(this.searchEnd = new Runnable() {
            @Override
            public void run() {
                // With a 30000 ms timeout this runs 30 s after the latest startSearch; a refresh
                // at 20 s moves the end to 50 s after the first start.
                castManager.stopSearch();
                stopSpinner();
                if (devices.size() == 0) {
                    binding.deviceList.setVisibility(View.GONE);
                    binding.statusText.setVisibility(View.VISIBLE);
                    binding.statusText.setText("没有搜索到设备");
                } else {
                    binding.deviceList.setVisibility(View.VISIBLE);
                    binding.statusText.setVisibility(View.GONE);
                }

            }
        }, this.searchTimeout);
        // The search starts after its end is scheduled, so even a search that finds nothing is
        // stopped and reported after the timeout.
        this.castManager.search(this.getApplication(), new DeviceListener() {
            @Override
            public void onDeviceAdded(Device<?, ?, ?> device) {
                DeviceType service = device.getType();
                // Only devices whose getType() is non-null and whose getType().getType() equals "MediaRenderer" are
                // kept. contains relies on the device's equals to skip adding one already listed; the
                // list shows again either way, so a refresh lists the devices found earlier.
                if (service != null && "MediaRenderer".equals(service.getType())) {
                    if (!devices.contains(device)) {
                        devices.add(device);
                    }
                    // The adapter is handed the whole list again for every accepted device.
                    deviceAdapter.setItems(devices);
                    binding.deviceList.setVisibility(View.VISIBLE);
                    binding.statusText.setVisibility(View.GONE);
                }

            }

            @Override
            public void onDeviceRemoved(Device<?, ?, ?> device) {
            }

            @Override
            public void onDeviceUpdated(Device<?, ?, ?> device) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removing the pending end first keeps it from touching views or the cast manager after
        // the activity is destroyed.
        this.binding.deviceList.removeCallbacks(this.searchEnd);
        this.castManager.stopSearch();
        super.onDestroy();
    }

    public void startSpinner() {
        // The animator is built once and reused, so later calls only start it again.
        if (this.refreshAnimator == null) {
            this.refreshAnimator = ObjectAnimator.ofFloat(this.binding.refreshButton, "rotation", 0.0F, 360.0F);
            // An infinite repeat count means the animation repeats forever, one full turn per 1000 ms,
            // until stopSpinner.
            this.refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
            this.refreshAnimator.setDuration(1000L);
        }

        this.refreshAnimator.start();
    }

    public void stopSpinner() {
        if (this.refreshAnimator != null) {
            // end jumps to the final value of 360 degrees, which looks the same as the starting
            // position.
            this.refreshAnimator.end();
        }

    }
}
