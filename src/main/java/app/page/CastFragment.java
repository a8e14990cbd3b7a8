/*
 * Home page for casting to a connected device. The device is held in connectedDevice, which a
 * sticky ConnectDeviceEvent sets on the main thread and the disconnect button clears.
 * refreshConnectState redraws the status row from that field. Each of the four tiles first goes
 * through PickerUtils.runIfDue with its own ad key. From the callback it either shows the
 * connect-first alert when no device is set or opens its screen. Media tiles ask for storage read
 * permission before opening the resource list. EventBus registration follows the view's lifetime.
 */
package app.page;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import permission.PermissionLauncher;
import permission.PermissionRequest;
import c.smart.module.ui.base.BaseFragment;

import org.jupnp.model.meta.Device;

import app.media.PickerUtils;
import app.media.binding.DetailLayoutBinding;
import app.dialog.CastAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.torletia.tp.base.MyCallBack;
import tech.torletia.tp.event.ConnectDeviceEvent;
import tech.torletia.tp.ui.PaintingActivity;
import tech.torletia.tp.ui.ResourceListActivity;
import tech.torletia.tp.ui.SearchActivity;
import tech.torletia.tp.R;

public class CastFragment extends BaseFragment implements View.OnClickListener {
    public DetailLayoutBinding binding;
    public final PermissionLauncher permissionRequester = new PermissionLauncher(this);
    public Device<?, ?, ?> connectedDevice;
    public CastAlertDialog alertDialog;

    /**
     * The flag reaches ResourceListActivity as EXTRA_FLAG. The video tile passes 2, photo 1 and
     * audio 3.
     */
    public final void checkPermissionAndOpen(int flag) {
        PermissionRequest request = new PermissionRequest()
                .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .setTitleRes(requireContext(), R.string.permission_storage_title)
                .setMessageRes(requireContext(), R.string.permission_storage_message);

        // Opening happens only inside this callback, once the permission result is known.
        permissionRequester.request(request, (hasPermission) -> {
            openResourceList(flag, hasPermission);
        });
    }

    private void openResourceList(int flag, boolean hasPermission) {
        // A refusal has already shown its rationale and the way to the settings.
        if (!hasPermission) {
            return;
        }
        Intent intent = new Intent(getActivity(), ResourceListActivity.class);
        intent.putExtra("EXTRA_FLAG", flag);
        startActivity(intent);
    }

    /**
     * Each branch sets the same five properties (image, hint text, hint color, label, background),
     * so switching state overwrites every trace of the other one. Re-setting the same click
     * listener on every call is harmless.
     */
    public final void refreshConnectState() {
        binding.fourthText.setOnClickListener(this);
        binding.fifthView.setOnClickListener(this);
        binding.firstView.setOnClickListener(this);
        binding.secondView.setOnClickListener(this);
        binding.thirdView.setOnClickListener(this);

        if (connectedDevice == null) {
            binding.secondImage.setImageResource(R.drawable.jingshi);
            binding.fifthText.setText("手机和设备需在同一个wifi下");
            binding.fifthText.setTextColor(getResources().getColor(R.color.text_hint));
            binding.fourthText.setText("连接设备");
            binding.fourthText.setBackgroundResource(R.drawable.ui_qxtc_3);
        } else {
            binding.secondImage.setImageResource(R.drawable.lianjie);
            binding.fifthText.setText(connectedDevice.getDetails().getFriendlyName());
            binding.fifthText.setTextColor(getResources().getColor(R.color.text_connected));
            binding.fourthText.setText("断开连接");
            binding.fourthText.setBackgroundResource(R.drawable.ui_qxtc_2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding must exist before refreshConnectState reads it. With no device yet, the
        // disconnected look shows until an event arrives.
        binding = DetailLayoutBinding.inflate(inflater, container, false);
        refreshConnectState();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering delivers the latest sticky ConnectDeviceEvent immediately, which sets the
        // device and redraws the status.
        EventBus.getDefault().register(this);

        ViewGroup frame = binding.frame;
        getAdManager().showBanner("ad_banner_homepage", frame);
    }

    @Override
    public void onDestroyView() {
        // A new view registers again, and the sticky event then brings the device back.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // fourth_text works as connect and disconnect. With no device it opens the search
            // screen. Otherwise it clears only this fragment's field and redraws.
            case R.id.fourth_text:
                if (connectedDevice == null) {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                } else {
                    connectedDevice = null;
                    refreshConnectState();
                }
                break;

            case R.id.fifth_view:
                // The tile's action lives in onSuccess, so nothing happens unless runIfDue calls
                // it back.
                PickerUtils.runIfDue(this, "ad_reward_cast_video", new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (connectedDevice == null) {
                            showAlertDialog();
                        } else {
                            checkPermissionAndOpen(2);
                        }
                    }
                });
                break;

            case R.id.second_view:
                PickerUtils.runIfDue(this, "ad_reward_cast_photo", new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (connectedDevice == null) {
                            showAlertDialog();
                        } else {
                            checkPermissionAndOpen(1);
                        }
                    }
                });
                break;

            case R.id.first_view:
                PickerUtils.runIfDue(this, "ad_reward_cast_audio", new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (connectedDevice == null) {
                            showAlertDialog();
                        } else {
                            checkPermissionAndOpen(3);
                        }
                    }
                });
                break;

            case R.id.third_view:
                // The paint tile opens PaintingActivity directly, with no permission request.
                PickerUtils.runIfDue(this, "ad_reward_paint", new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (connectedDevice == null) {
                            showAlertDialog();
                        } else {
                            Intent intent = new Intent(getActivity(), PaintingActivity.class);
                            startActivity(intent);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * The device may be null, and refreshConnectState then shows the disconnected state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(ConnectDeviceEvent event) {
        connectedDevice = event.getDevice();
        refreshConnectState();
    }

    public final void showAlertDialog() {
        // One alert instance is created lazily and reused for every later call.
        if (alertDialog == null) {
            alertDialog = new CastAlertDialog();
        }

        // Shown 300 ms later. getActivity() is read when the runnable runs, not when it is posted;
        // a page that has gone or stopped by then shows nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.getSupportFragmentManager().isStateSaved()) {
                    alertDialog.show(activity.getSupportFragmentManager(), "AlertDialog");
                }
            }
        }, 300);
    }
}
