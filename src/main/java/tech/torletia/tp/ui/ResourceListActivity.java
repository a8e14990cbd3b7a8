/*
 * Lets the user pick files, lists them in a three-column grid and casts the tapped one to a
 * renderer device. The media type arrives as the int extra "EXTRA_FLAG" and picks the texts and
 * the picker type. The target device comes from the sticky ConnectDeviceEvent posted by
 * SearchActivity, and until one arrives castToDevice only shows a toast. Picking replaces the list
 * and casts its first item at once.
 */
package tech.torletia.tp.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.cast.sdk.media.model.MediaItem;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.media.cast.CastManager;
import app.media.PickerUtils;
import app.media.cast.binding.ResourceListBinding;
import ui.adapter.ResourceAdapter;

import standin.decoration.SpacingDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jupnp.model.meta.Device;

import tech.torletia.tp.BaseActivity;
import tech.torletia.tp.R;
import tech.torletia.tp.base.CastUtils;
import tech.torletia.tp.datamodel.ResourceItem;
import tech.torletia.tp.event.ConnectDeviceEvent;

public class ResourceListActivity extends BaseActivity implements View.OnClickListener {
    public ResourceListBinding binding;
    /**
     * Media type code from EXTRA_FLAG; it is passed to the picker and stored as each
     * ResourceItem's flag.
     */
    public int mediaType;
    public ResourceAdapter itemAdapter;
    public CastManager castManager;
    /**
     * Null until a ConnectDeviceEvent is delivered; castToDevice checks it before casting.
     */
    public Device<?, ?, ?> selectedDevice;
    public String castName;

    public final void pickMedia() {
        PickerUtils.pickImagesDefault(this, this.mediaType, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Each picked file becomes an unselected ResourceItem tagged with mediaType, with
                // the media's file name and path as its name and URI.
                List<ResourceItem> resList = new ArrayList<>();
                for (LocalMedia media : result) {
                    resList.add(new ResourceItem(mediaType, media.getFileName(), media.getPath(), false));
                }

                // The new list replaces whatever the adapter showed. For three picked files, the
                // first is selected and cast at once; an empty result leaves an empty grid and
                // casts nothing.
                itemAdapter.setItems(resList);
                if (resList.size() > 0) {
                    itemAdapter.selectItem(resList.get(0));
                    castToDevice(resList.get(0));
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            case R.id.select_button:
                this.pickMedia();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ResourceListBinding.inflate(this.getLayoutInflater());
        // A missing extra yields -1, which calls finish.
        this.mediaType = this.getIntent().getIntExtra("EXTRA_FLAG", -1);
        if (this.mediaType == -1) {
            this.finish();
        }

        this.initViews();
        this.pickMedia();
        this.setContentView(this.binding.getRoot());
        // Registering here delivers any sticky ConnectDeviceEvent already posted, so a device
        // picked earlier in SearchActivity is set at this point.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further events before the cast manager is released.
        EventBus.getDefault().unregister(this);
        this.castManager.release();
        this.castManager.removeListener(this);
    }

    /**
     * Sticky and on the main thread: the latest posted device arrives on registration, and each
     * later post replaces selectedDevice.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(ConnectDeviceEvent event) {
        this.selectedDevice = event.getDevice();
    }

    public final void initViews() {
        this.binding.backButton.setOnClickListener(this);
        this.binding.selectButton.setOnClickListener(this);
        // Codes 1, 2 and 3 each set their own title, button and tip texts; any other code leaves
        // the layout's texts.
        switch (this.mediaType) {
            case 1:
                this.binding.titleText.setText("投图片");
                this.binding.selectButton.setText("选择图片文件");
                this.binding.tipText.setText("点击图片自动投屏，如果没有播放请再次点击");
                break;
            case 2:
                this.binding.titleText.setText("投视频");
                this.binding.selectButton.setText("选择视频文件");
                this.binding.tipText.setText("点击视频自动投屏，如果没有播放请再次点击");
                break;
            case 3:
                this.binding.titleText.setText("投音频");
                this.binding.selectButton.setText("选择音频文件");
                this.binding.tipText.setText("点击音频自动投屏，如果没有播放请再次点击");
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        this.binding.recyclerView.setLayoutManager(layoutManager);
        int verticalSpacing = 10;
        int horizontalSpacing = 1;
        int color = R.color.transparent;
        SpacingDecoration.with(this).spacing(verticalSpacing, horizontalSpacing).color(color).build().addTo(this.binding.recyclerView);
        this.itemAdapter = new ResourceAdapter(this);
        // A tap marks the item selected and then casts it, the same two steps pickMedia runs for
        // the first picked file.
        this.itemAdapter.setListener(new ResourceAdapter.ResourceClickListener() {
            @Override
            public void onResourceClick(ResourceItem item) {
                itemAdapter.selectItem(item);
                castToDevice(item);
            }
        });
        this.binding.recyclerView.setAdapter(this.itemAdapter);
        this.castManager = CastManager.getInstance();
        this.castManager.setCallback(new CastManager.Callback() {
            @Override
            public void onSuccess(String castName) {
            }
        });
    }

    public final void castToDevice(ResourceItem defaultRes) {
        // Without a device the tap only shows a toast, and the item stays selected.
        if (this.selectedDevice == null) {
            ToastUtils.showShort("请连接设备后再投屏");
        } else {
            Uri uri = Uri.parse(defaultRes.getFileUri());
            // The item's flag and the cast manager's media server URL go with the parsed URI to
            // CastUtils. The pair's first value is what gets played, and its second is kept in
            // castName.
            Pair<MediaItem, String> result = CastUtils.parseUri2ICast(this, defaultRes.getFlag(), uri, this.castManager.getMediaServerUrl());
            this.castName = result.second;
            LogUtils.iTag("DLNA", "uri:" + uri + ",CastObject uri:" + result.first.getUri());
            this.castManager.play(this.selectedDevice, result.first);
        }

    }
}
