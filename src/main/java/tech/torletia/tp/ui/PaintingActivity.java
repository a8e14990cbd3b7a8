/*
 * Runs a full-screen drawing editor. The user paints, erases and adds image, text, hand and tape
 * layers over a solid-colour or picture background, then saves the canvas to the gallery and can
 * cast it to a DLNA device. onCreate builds the Editor through initViews and initEditor. The
 * canvas view gets the Editor once it reports ready, and a second load runs after the first
 * layout, once the view's height-to-width ratio is known. Pen, eraser, hand and tape tools each
 * set activeEdit, the layer being built. While activeEdit is set, hideControls hides the menu,
 * clear and save buttons. clearEditState ends the layer and brings them back. Colour picks,
 * seek-bar changes and undo/redo all act on activeEdit. The colour list's tag decides whether a
 * colour goes to the background or to the brush.
 */
package tech.torletia.tp.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cast.sdk.media.model.MediaItem;
import com.blankj.utilcode.util.SizeUtils;
import lib.common.core.util.EventPoster;
import com.blankj.utilcode.util.LogUtils;
import app.Editor;
import app.drawing.ImageBuilder;
import app.drawing.PenBrush;
import app.drawing.TapesBuilder;
import app.drawing.TransformLayer;
import app.drawing.ImageSource;
import c.smart.module.sticker.view.StickerHost;
import app.text.TextStyleFactory;
import c.smart.module.sticker.style.StickerStyleSource;
import app.text.TextLayerFactory;
import permission.PermissionLauncher;
import permission.PermissionRequest;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import com.blankj.utilcode.util.ToastUtils;
import tech.torletia.tp.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.draveto.module.smartapp.app.QXActivity;

import org.jupnp.model.meta.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.cast.CastManager;
import app.media.PickerUtils;
import app.tape.core.databinding.ClearDialogBinding;
import app.tape.core.databinding.EditMenuBinding;
import app.media.binding.EditPanelBinding;
import app.tape.core.databinding.LayerPopupBinding;
import app.dialog.ConfirmDialog;
import app.dialog.EditTextStickerDialog;
import app.dialog.MessageDialog;
import app.tape.core.viewmodel.EditViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.torletia.tp.base.BaseRecyclerAdapter;
import tech.torletia.tp.base.BaseRecyclerHolder;
import tech.torletia.tp.base.CastUtils;
import tech.torletia.tp.base.LoadingActivityTask;
import tech.torletia.tp.base.MyCallBack;
import tech.torletia.tp.datamodel.HandInfo;
import tech.torletia.tp.datamodel.TapesInfo;
import tech.torletia.tp.event.ConnectDeviceEvent;

/**
 * Also serves as the click listener for views inside the two lazily built popups, so onClick
 * dispatches on both binding views and popup ids.
 */
public class PaintingActivity extends QXActivity implements View.OnClickListener {

    /**
     * Created on the first showClearDialog call and reused after that.
     */
    public Dialog clearDialog;
    public MessageDialog saveDialog;
    /**
     * Gallery URI of the image last stored by the editor's save listener. Each such save deletes
     * the previous one, and confirming exit deletes it too.
     */
    public Uri pendingUri;
    /**
     * Pixel values converted from 15 dp and 13 dp in initViews. The large one spaces the layer
     * popup above its button, and the small one is the drop of the menu popup.
     */
    public int marginLarge;
    public int marginSmall;
    /**
     * Filled in once when each popup is first built, because both depend on that popup's measured
     * content size.
     */
    public int menuXOffset;
    public int layerPopupYOffset;
    /**
     * Zero means no colour chosen yet; setBrushStyle then uses opaque black.
     */
    public int brushColor;
    public EditViewModel viewModel;

    public final PermissionLauncher permissionHelper = new PermissionLauncher(this);
    public PopupWindow menuPopup;
    public CastManager castManager;
    public PopupWindow layerPopup;
    public PopupWindow bgPopup;
    public Editor editManager;
    /**
     * Stays null until a ConnectDeviceEvent arrives; castToDevice refuses to cast while it is
     * null.
     */
    public Device<?, ?, ?> castDevice;
    public EditPanelBinding binding;
    /**
     * The layer currently being drawn or placed, or null. Undo, redo, the seek bars and brush
     * colour picks all go to it.
     */
    public TransformLayer activeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The view model must exist before initViews, which subscribes to it. initViews also
        // creates editManager, which onStart needs.
        viewModel = new ViewModelProvider(this).get(EditViewModel.class);
        initViews();
        // Registering delivers any sticky ConnectDeviceEvent at once, so a device connected
        // earlier is picked up here.
        EventBus.getDefault().register(this);
        EventPoster.register(this);
    }

    @Override
    public void onDestroy() {
        // EventPoster holds its receivers weakly and skips destroyed ones; EventBus holds on.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity becomes visible it starts a fresh thin pen layer, so the canvas
        // is ready to draw without first choosing a tool.
        setBrushStyle(1);
        binding.groupA.setVisibility(View.VISIBLE);
    }

    /**
     * First step given to LoadingActivityTask: it resets the background to opaque white.
     */
    private void loadEditView() {
        LogUtils.dTag("edit_view", "loadEditView");
        editManager.setBackgroundColor(0xffffffff);
    }

    /**
     * Second step: it loads the editor against the view's target context again and redraws once
     * the editor reports ready.
     */
    private void prepareEditor() {
        editManager.load(binding.editView.getTargetContext(), new Editor.ReadyListener() {
            @Override
            public void onReady(boolean hasViewModel) {
                binding.editView.invalidate();
            }
        });
    }

    public void loadEditorAsync() {
        // The two steps are handed to LoadingActivityTask in this order: white background first,
        // then the reload.
        LoadingActivityTask.start(this, () -> loadEditView(), () -> prepareEditor());
    }

    /**
     * Dismiss listener of the layer popup, so checkFour stays checked only while that popup is
     * open.
     */
    private void resetTextCheck() {
        binding.checkFour.setChecked(false);
    }

    /**
     * Lets the user pick one image and adds it to the canvas as a sticker layer.
     */
    private void pickImage(boolean granted) {
        PickerUtils.pickImages(this, 1, 1, 0, false, new OnResultCallbackListener<LocalMedia>() {

            // Gets the app-side file for the picked path. On any exception it only logs, which
            // leaves output[0] null.
            private void copyToAppFile(String src, Uri[] output) {
                try {
                    File appSelfImgFile = PickerUtils.getImageFile(PaintingActivity.this, src);
                    output[0] = Uri.fromFile(appSelfImgFile);
                    LogUtils.dTag("img", "appSelfImgFile", appSelfImgFile.getAbsolutePath(),
                            Uri.fromFile(appSelfImgFile));
                } catch (Exception e) {
                    LogUtils.eTag("img", e);
                }
            }

            private void applyImage(Uri[] output) {
                // A failed first step leaves nothing to add, so the canvas stays as it was.
                if (output[0] == null) return;
                editManager.addLayer(editManager.createStickerLayer(PaintingActivity.this, output[0], binding.editView));
                binding.editView.dismissPopup();
                binding.editView.invalidate();
            }

            @Override
            public void onResult(List<LocalMedia> list) {
                // Assumes the picker returns at least one item; an empty list would throw here.
                String src = list.get(0).getPath();
                LogUtils.iTag("img", src);
                // A one-element array lets the first lambda pass its URI to the second, since
                // lambdas can only capture effectively final locals.
                Uri[] output = new Uri[]{null};
                LoadingActivityTask.start(PaintingActivity.this,
                        () -> copyToAppFile(src, output),
                        () -> applyImage(output));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Turns a layout size into a measure spec. WRAP_CONTENT becomes UNSPECIFIED, so the content
     * takes its own size; a pixel size such as 300 becomes EXACTLY 300.
     */
    public static int measureSpecOf(int target) {
        int type = target == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(target), type);
    }

    /**
     * Tool 1 gives a 0.01 width and any other value gives 0.1; the eraser passes 2. A new layer is
     * built each call and replaces activeEdit.
     */
    public void setBrushStyle(int tool) {
        PenBrush brush = new PenBrush();
        if (tool == 1) {
            brush.setWidth(0.01f);
        } else {
            brush.setWidth(0.1f);
        }
        if (brushColor == 0)
            brushColor = 0xFF000000;
        brush.setColor(brushColor);
        // hideControls also dismisses the menu popup, which is why choosing Paint or Eraser from
        // that menu closes it.
        hideControls();
        activeEdit = editManager.buildLayer(brush);
        binding.groupA.setVisibility(View.VISIBLE);
    }

    public final void castToDevice(Uri photoUri) {
        if (castDevice == null) {
            ToastUtils.showShort("请连接设备后再投屏");
            return;
        }
        // Converts the local gallery URI into a MediaItem served through the cast manager's media
        // server URL. Only the first element of the pair is used.
        Pair<MediaItem, String> parse = CastUtils.parseUri2ICast(this, 1, photoUri, castManager.getMediaServerUrl());
        LogUtils.dTag("DLNA", "uri:" + photoUri + ",CastObject uri:" + parse.first.getUri());
        castManager.play(castDevice, parse.first);
    }

    @Override
    public void onClick(View v) {
        // These four only mark the canvas dirty and redraw when the editor reports the action
        // done. With nothing selected, the user gets a toast and nothing changes.
        if (v.getId() == R.id.icon_7) {
            if (!editManager.moveForward()) {
                ToastUtils.showShort("请先选中一个图层");
                return;
            }
            editManager.dirty = true;
            binding.editView.invalidate();
        } else if (v.getId() == R.id.icon_6) {
            if (!editManager.moveBackward()) {
                ToastUtils.showShort("请先选中一个图层");
                return;
            }
            editManager.dirty = true;
            binding.editView.invalidate();
        } else if (v.getId() == R.id.icon_3) {
            if (!editManager.flipHorizontal()) {
                ToastUtils.showShort("请先选中一个图层");
                return;
            }
            editManager.dirty = true;
            binding.editView.invalidate();
        } else if (v.getId() == R.id.icon_4) {
            if (!editManager.flipVertical()) {
                ToastUtils.showShort("请先选中一个图层");
                return;
            }
            editManager.dirty = true;
            binding.editView.invalidate();
        } else if (v.equals(binding.checkSix)) {
            boolean checked = binding.checkSix.isChecked();
            binding.checkSix.setChecked(!checked);
            binding.layerThree.setVisibility(checked ? View.GONE : View.VISIBLE);
            binding.checkFive.setChecked(false);
            binding.recyclerList.setVisibility(View.GONE);
        } else if (v.equals(binding.checkFive)) {
            boolean checked = binding.checkFive.isChecked();
            binding.checkFive.setChecked(!checked);
            // The "paint" tag sends later colour picks to the active brush instead of the
            // background.
            binding.recyclerList.setTag("paint");
            binding.recyclerList.setVisibility(checked ? View.GONE : View.VISIBLE);
            binding.checkSix.setChecked(false);
            binding.layerThree.setVisibility(View.GONE);
        } else if (v.equals(binding.titleText)) {
            binding.checkFive.setChecked(false);
            binding.checkSix.setChecked(false);
            binding.groupA.setVisibility(View.GONE);
            binding.layerThree.setVisibility(View.GONE);
            binding.recyclerList.setVisibility(View.GONE);
            clearEditState();
            // A change made in code reports fromUser as false, so the shared seek-bar listener
            // ignores this reset and the brush width is left alone.
            binding.seekBarOne.setProgress(50);
        } else if (v.equals(binding.iconSeven) || v.equals(binding.iconFour)) {
            // Each undo and redo pair shares one action on activeEdit, and both do nothing when no
            // layer is active.
            if (activeEdit != null) {
                activeEdit.undo();
                editManager.dirty = true;
                binding.editView.invalidate();
            }
        } else if (v.equals(binding.iconSix) || v.equals(binding.iconThree)) {
            if (activeEdit != null) {
                activeEdit.redo();
                editManager.dirty = true;
                binding.editView.invalidate();
            }
        } else if (v.equals(binding.subtitleText)) {
            // Ends the hand or tape layer and closes its panel, groupB.
            clearEditState();
            binding.seekBarTwo.setProgress(50);
            binding.groupB.setVisibility(View.GONE);
        }
        // Everything below is throttled by PickerUtils.isFastClick, while the canvas actions above
        // are not.
        if (PickerUtils.isFastClick()) return;
        if (v.equals(binding.iconOne)) {
            // iconOne only reaches here while showControls has set this listener. During an edit,
            // hideControls routes it to clearEditState instead.
            showExitDialog(false);
        } else if (v.equals(binding.checkThree)) {
            showMenuPopup();
        } else if (v.equals(binding.iconTwo)) {
            showClearDialog();
        } else if (v.equals(binding.iconFive)) {
            showSaveDialog();
        } else if (v.equals(binding.checkFour)) {
            if (layerPopup == null) {
                // Built on first use and kept; its Paint and Eraser entries come back to onClick
                // as mPaint and mEraser.
                layerPopup = new PopupWindow(this);
                layerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                LayerPopupBinding popupBinding = LayerPopupBinding.inflate(getLayoutInflater());
                popupBinding.mPaint.setOnClickListener(this);
                popupBinding.mEraser.setOnClickListener(this);
                ViewGroup root = popupBinding.getRoot();
                layerPopup.setContentView(root);
                // Measured before showing so its height is known for the offset below.
                root.measure(measureSpecOf(layerPopup.getWidth()), measureSpecOf(layerPopup.getHeight()));
                layerPopup.setOutsideTouchable(true);
                layerPopup.setFocusable(true);
                // A negative drop-down offset lifts the popup above its button. For example, a 300
                // px popup, a 120 px button and a 45 px margin give -465.
                layerPopupYOffset = -root.getMeasuredHeight() - binding.checkFour.getHeight() - marginLarge;
                layerPopup.setOnDismissListener(() -> resetTextCheck());
            }
            // While the popup is open this click does nothing here; the focusable,
            // outside-touchable popup is closed by the touch instead.
            if (!layerPopup.isShowing()) {
                layerPopup.showAsDropDown(binding.checkFour, 0, layerPopupYOffset, Gravity.START);
                binding.checkFour.setChecked(true);
            }
        } else if (v.equals(binding.checkEight)) {
            startActivity(new Intent(this, PicTapesActivity.class));
        } else if (v.equals(binding.checkOne)) {
            // The "bg" tag sends later colour picks to the background.
            binding.recyclerList.setTag("bg");
            binding.recyclerList.setVisibility(View.VISIBLE);
            PickerUtils.dismissPopup(bgPopup);
            binding.checkOne.setChecked(true);
        } else if (v.equals(binding.checkSeven)) {
            // Asks for storage read access, with a title and message from resources, and then
            // opens the image picker.
            PermissionRequest r = new PermissionRequest().addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setTitleRes(getApplicationContext(), R.string.permission_storage_title)
                    .setMessageRes(getApplicationContext(), R.string.permission_storage_message);
            permissionHelper.request(r, result -> {
                pickImage(result);
            });
        } else if (v.equals(binding.checkTwo)) {
            EditTextStickerDialog dialog = new EditTextStickerDialog();
            // The dialog's result goes to addTextLayer, whose parameters match the listener.
            dialog.setListener(this::addTextLayer);
            dialog.show(getSupportFragmentManager(), "addTextDialog");
        } else if (v.getId() == R.id.mBack) {
            // The menu's background entry behaves exactly like checkOne.
            binding.recyclerList.setTag("bg");
            binding.recyclerList.setVisibility(View.VISIBLE);
            PickerUtils.dismissPopup(bgPopup);
            binding.checkOne.setChecked(true);
        } else if (v.getId() == R.id.mImage) {
            // The canvas's measured size is passed as the crop size, so the cropped background
            // fits the canvas.
            int width = binding.editView.getMeasuredWidth();
            int height = binding.editView.getMeasuredHeight();
            LogUtils.dTag("painting", "选择 图片背景：" + width + "," + height);
            PickerUtils.pickImagesWithCrop(this, 1, 1, 0, width, height, true, new OnResultCallbackListener<LocalMedia>() {
                private void copyToAppFile(String src, Uri[] output) {
                    try {
                        File appSelfImgFile = PickerUtils.getImageFile(PaintingActivity.this, src);
                        output[0] = Uri.fromFile(appSelfImgFile);
                        LogUtils.dTag("img", "appSelfImgFile", appSelfImgFile.getAbsolutePath(),
                                Uri.fromFile(appSelfImgFile));
                    } catch (Exception e) {
                        LogUtils.eTag("img", e);
                    }
                }

                private void applyImage(Uri[] output) {
                    if (output[0] == null) return;
                    editManager.setBackgroundImage(new ImageSource(PaintingActivity.this, output[0]));
                    binding.editView.dismissPopup();
                    binding.editView.invalidate();
                }

                @Override
                public void onResult(List<LocalMedia> list) {
                    // Uses the cropped file's path rather than the original one.
                    String src = list.get(0).getCutPath();
                    LogUtils.iTag("img", src);
                    Uri[] output = new Uri[]{null};
                    LoadingActivityTask.start(PaintingActivity.this,
                            () -> copyToAppFile(src, output),
                            () -> applyImage(output));
                }

                @Override
                public void onCancel() {
                }
            });
            // Runs right after the picker is launched, not when it returns.
            PickerUtils.dismissPopup(bgPopup);
            binding.checkOne.setChecked(false);
        } else if (v.getId() == R.id.mPaint) {
            // Pen slider range is 0 to 100, starting at 50. setMin exists only from API 26, and
            // below that the minimum is 0.
            setBrushStyle(1);
            binding.seekBarOne.setMax(100);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                binding.seekBarOne.setMin(0);
            }
            binding.seekBarOne.setProgress(50);
            binding.groupA.setVisibility(View.VISIBLE);
            PickerUtils.dismissPopup(layerPopup);
        } else if (v.getId() == R.id.mEraser) {
            // Eraser slider range is 100 to 200, starting at 100; below API 26 there is no minimum
            // to set, so the bar starts at 0. The raw progress becomes the brush width.
            setBrushStyle(2);
            binding.groupA.setVisibility(View.VISIBLE);
            binding.seekBarOne.setMax(200);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                binding.seekBarOne.setMin(100);
            }
            binding.seekBarOne.setProgress(100);
            PickerUtils.dismissPopup(layerPopup);
        }
    }

    /**
     * Renders the canvas and inserts it into the gallery. Unlike the editor's save listener, this
     * path neither casts the image nor records it in pendingUri. The dialog appears only when the
     * insert succeeds and is built once.
     */
    public final void showSaveDialog() {
        Bitmap bitmap = editManager.renderBitmap(this);
        if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "画板", null) == null) {// 保存图片到相册
            ToastUtils.showShort("保存失败");
            return;
        }
        if (saveDialog == null) {
            saveDialog = new MessageDialog(this, new MessageDialog.MessageListener() {
                @Override
                public void onButtonClick(MessageDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        saveDialog.show();
    }

    public final void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new Dialog(this);
            ClearDialogBinding db = ClearDialogBinding.inflate(getLayoutInflater());
            View.OnClickListener listener = v -> {
                if (v.equals(db.buttonCancel)) {
                    PickerUtils.dismissDialog(clearDialog);
                } else if (v.equals(db.buttonClear)) {
                    // Empties the editor's own layer list in place, resets the background to
                    // white, and marks the canvas dirty so it redraws.
                    editManager.getLayers().clear();
                    editManager.setBackgroundColor(0xffffffff);
                    editManager.dirty = true;
                    binding.editView.invalidate();
                    binding.editView.dismissPopup();
                    ToastUtils.showShort("已清空");
                    PickerUtils.dismissDialog(clearDialog);
                }
            };
            db.buttonCancel.setOnClickListener(listener);
            db.buttonClear.setOnClickListener(listener);
            clearDialog.setContentView(db.getRoot());
        }
        PickerUtils.showDialog(clearDialog);
    }

    private void resetMenuCheck() {
        binding.checkThree.setChecked(false);
    }

    /**
     * Toggles the menu: the first call builds it, later calls show it or dismiss it.
     */
    public final void showMenuPopup() {
        if (menuPopup == null) {
            menuPopup = new PopupWindow(this);
            menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            EditMenuBinding menuBinding = EditMenuBinding.inflate(getLayoutInflater());
            menuBinding.mBack.setOnClickListener(this);
            menuBinding.mImage.setOnClickListener(this);
            menuBinding.mPaint.setOnClickListener(this);
            menuBinding.mEraser.setOnClickListener(this);
            ViewGroup root = menuBinding.getRoot();
            menuPopup.setContentView(root);
            root.measure(measureSpecOf(menuPopup.getWidth()), measureSpecOf(menuPopup.getHeight()));
            // Shifts the menu by half the width difference so it sits centred on the anchor.
            // For example, a 200 px menu over a 60 px button gives -140 / 2 = -70, and a menu
            // narrower than the button moves right.
            menuXOffset = -(root.getMeasuredWidth() - binding.checkThree.getWidth()) / 2;
            // Keeps checkThree checked only while the menu is open.
            menuPopup.setOnDismissListener(() -> {
                resetMenuCheck();
            });
        }
        if (!menuPopup.isShowing()) {
            // marginSmall sets the gap below the anchor button.
            menuPopup.showAsDropDown(binding.checkThree, menuXOffset, marginSmall, Gravity.START);
            binding.checkThree.setChecked(true);
        } else {
            PickerUtils.dismissPopup(menuPopup);
        }
    }

    private void addTextLayer(EditText editText, int backColor, int textColor, String fontPath) {
        // The typed text and chosen colours and font become a new text layer, placed through the
        // canvas view.
        editManager.addLayer(editManager.createTextLayer(TextLayerFactory.create(editText, backColor, textColor, fontPath), binding.editView));
        binding.editView.invalidate();
    }

    /**
     * Builds a new dialog each call. Passing false leaves ConfirmDialog's own cancel settings
     * unchanged.
     */
    public final void showExitDialog(boolean cancelable) {
        ConfirmDialog exitDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onButton1Click(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onButton2Click(ConfirmDialog dialog) {
                // Removes the last image stored by the editor's save listener before leaving.
                if (pendingUri != null) {
                    getContentResolver().delete(pendingUri, null, null);
                }
                dialog.dismiss();
                finish();
            }
        });
        if (cancelable) {
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(true);
        }
        exitDialog.setContentText("确认要退出吗？");
        exitDialog.setButton1Text("取消");
        exitDialog.setButton2Text("确认");
        exitDialog.show();
    }

    /**
     * Sticky and on the main thread, so a device announced before registration still arrives; each
     * new event replaces the previous device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(ConnectDeviceEvent event) {
        castDevice = event.getDevice();
    }

    /**
     * Turns a file path into a file URI and makes it the background image.
     */
    public void onBackgroundEvent(String imgFile) {
        Uri uri = Uri.fromFile(new File(imgFile));
        LogUtils.dTag("bg", uri);
        editManager.setBackgroundImage(new ImageSource(this, uri));
        binding.editView.dismissPopup();
    }

    /**
     * Turns a file path into a file URI and adds it as a sticker layer.
     */
    public void onMsgEvent(String imgFile) {
        Uri uri = Uri.fromFile(new File(imgFile));
        LogUtils.dTag("sticker", uri);
        editManager.addLayer(editManager.createStickerLayer(this, uri, binding.editView));
        binding.editView.dismissPopup();
    }

    @EventPoster.Tag("EVENT_ADD_HAND")
    public void onHandEvent(HandInfo event) {
        LogUtils.dTag("handInfo", event.getPreview());
        ArrayList<ImageSource> images = new ArrayList<>();
        for (String handPath : event.getFiles()) {
            Uri handUri = Uri.fromFile(PickerUtils.getHandFile(this, handPath));
            images.add(new ImageSource(this, handUri));
        }
        ImageBuilder ib = new ImageBuilder();
        ib.setScale(0.05f);
        ib.setImages(images);
        hideControls();
        activeEdit = editManager.buildLayer(ib);
        binding.editView.dismissPopup();
        binding.editView.invalidate();
        // groupB holds the controls for hand and tape layers, which subtitleText closes.
        binding.groupB.setVisibility(View.VISIBLE);
    }

    @EventPoster.Tag("EVENT_ADD_TAPES")
    public void onTapesEvent(TapesInfo event) {
        LogUtils.dTag("tapes", event.getPreview());

        TapesBuilder filmBuilder = new TapesBuilder();
        filmBuilder.setScale(0.075f);
        for (String tapePath : event.getFiles()) {
            Uri tapeUri = Uri.fromFile(PickerUtils.getTapesFile(this, tapePath));
            filmBuilder.addImage(new ImageSource(this, tapeUri));
        }
        hideControls();
        activeEdit = editManager.buildLayer(filmBuilder);
        binding.editView.dismissPopup();
        binding.editView.invalidate();
        binding.groupB.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the active layer finish or remove itself through the editor, then clears it. With no
     * active layer it still closes every panel and restores the controls.
     */
    public final void clearEditState() {
        if (activeEdit != null) {
            activeEdit.finishOrRemove(editManager);
            activeEdit = null;
            binding.editView.invalidate();
        }
        binding.groupB.setVisibility(View.GONE);
        binding.checkFive.setChecked(false);
        binding.checkSix.setChecked(false);
        binding.groupA.setVisibility(View.GONE);
        binding.layerThree.setVisibility(View.GONE);
        binding.recyclerList.setVisibility(View.GONE);
        showControls();
    }

    /**
     * Swaps iconOne's listener so it ends the edit instead of asking to exit. It also hides the
     * menu, clear and save buttons; INVISIBLE keeps their layout space.
     */
    public void hideControls() {
        View.OnClickListener finishEdit = v -> {
            clearEditState();
        };
        binding.iconOne.setOnClickListener(finishEdit);
        binding.checkThree.setVisibility(View.INVISIBLE);
        binding.iconTwo.setVisibility(View.INVISIBLE);
        binding.iconFive.setVisibility(View.INVISIBLE);
        PickerUtils.dismissPopup(menuPopup);
    }

    public void showControls() {
        // Restores this activity as iconOne's listener, so a later click asks to exit again.
        binding.iconOne.setOnClickListener(this);
        binding.checkThree.setVisibility(View.VISIBLE);
        binding.iconTwo.setVisibility(View.VISIBLE);
        binding.iconFive.setVisibility(View.VISIBLE);
    }

    public final void initViews() {
        // Gets the shared cast manager and starts it; the success callback does nothing.
        castManager = CastManager.getInstance();
        castManager.init(new CastManager.InitCallback() {
            @Override
            public void onSuccess(String host) {
            }
        });
        binding.iconOne.setOnClickListener(this);
        binding.checkThree.setOnClickListener(this);
        binding.iconTwo.setOnClickListener(this);
        binding.iconFive.setOnClickListener(this);
        binding.checkFour.setOnClickListener(this);
        binding.checkEight.setOnClickListener(this);
        binding.checkOne.setOnClickListener(this);
        binding.checkSeven.setOnClickListener(this);
        binding.checkTwo.setOnClickListener(this);
        binding.checkSix.setOnClickListener(this);
        binding.checkFive.setOnClickListener(this);
        binding.iconFour.setOnClickListener(this);
        binding.iconThree.setOnClickListener(this);
        binding.titleText.setOnClickListener(this);
        binding.iconSeven.setOnClickListener(this);
        binding.iconSix.setOnClickListener(this);
        binding.subtitleText.setOnClickListener(this);
        marginLarge = SizeUtils.dp2px(15.0F);
        marginSmall = SizeUtils.dp2px(13.0F);
        // Shared by both sliders. Only user drags with an active layer change the width, and the
        // raw progress is passed on: dragging the eraser bar to 150 gives setBrushWidth(150).
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && activeEdit != null) {
                    activeEdit.setBrushWidth(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        binding.seekBarOne.setOnSeekBarChangeListener(seekBarListener);
        binding.seekBarTwo.setOnSeekBarChangeListener(seekBarListener);
        // Must run before the observer and adapter below, whose callbacks use editManager.
        initEditor();
        // Applies a colour delivered by the view model, such as a custom pick. The list's tag
        // decides the target: "bg" comes from checkOne or mBack and "paint" from checkFive. The
        // tag must already be set, or toString would throw.
        viewModel.observe(this, new MyCallBack<Integer>() {
            @Override
            public void onSuccess(Integer color) {
                if ("bg".equals(binding.recyclerList.getTag().toString())) {
                    editManager.setBackgroundColor(color);
                    binding.editView.invalidate();
                } else {
                    if (activeEdit != null) {
                        activeEdit.setBrushColor(color);
                    }
                }
            }
        });
        List<Integer> colors = new ArrayList<>();
        // -2 is a marker for the custom-colour entry, drawn as a picker icon rather than a swatch.
        colors.add(-2);
        colors.add(ContextCompat.getColor(this, R.color.black));
        colors.add(ContextCompat.getColor(this, R.color.white));
        colors.add(ContextCompat.getColor(this, R.color.brush_1));
        colors.add(ContextCompat.getColor(this, R.color.brush_2));
        colors.add(ContextCompat.getColor(this, R.color.brush_3));
        colors.add(ContextCompat.getColor(this, R.color.brush_4));
        colors.add(ContextCompat.getColor(this, R.color.brush_5));
        colors.add(ContextCompat.getColor(this, R.color.brush_6));
        colors.add(ContextCompat.getColor(this, R.color.brush_7));
        colors.add(ContextCompat.getColor(this, R.color.brush_8));
        colors.add(ContextCompat.getColor(this, R.color.brush_9));
        colors.add(ContextCompat.getColor(this, R.color.brush_10));
        colors.add(ContextCompat.getColor(this, R.color.brush_11));
        colors.add(ContextCompat.getColor(this, R.color.brush_12));
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // 列表初始化
        BaseRecyclerAdapter<Integer> adapter = new BaseRecyclerAdapter<Integer>(this, colors, R.layout.item_brush_color) {

            @Override
            public void convert(BaseRecyclerHolder holder, Integer color, int position) {
                ImageView view = holder.getView(R.id.b_color);
                if (color == -2) {
                    view.setImageResource(R.drawable.color_pick_icon);
                } else {
                    // mutate gives this row its own drawable state, so tinting it does not
                    // recolour other circles loaded from the same resource.
                    GradientDrawable drawable = (GradientDrawable) getDrawable(R.drawable.shape_color_circle).mutate();
                    drawable.setColor(color);
                    view.setImageDrawable(drawable);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, BaseRecyclerHolder holder, int position) {
                Integer color = adapter.getData(position);
                // Picking the -2 entry asks the view model for a custom colour instead.
                if (color == -2) {
                    viewModel.requestCustomColor();
                    return;
                }
                // A background pick closes the list, while a brush pick leaves it open for further
                // changes.
                if ("bg".equals(binding.recyclerList.getTag().toString())) {
                    editManager.setBackgroundColor(color);
                    binding.editView.invalidate();
                    binding.recyclerList.setVisibility(View.GONE);
                } else {
                    if (activeEdit != null) {
                        activeEdit.setBrushColor(color);
                    }
                }
            }
        });
        binding.recyclerList.setAdapter(adapter);

    }

    public void initEditor() {
        // The editor is loaded here once and again later by loadEditorAsync. The canvas view gets
        // it only after the first load reports ready.
        editManager = new Editor();
        editManager.load(binding.editView.getTargetContext(), new Editor.ReadyListener() {
            @Override
            public void onReady(boolean hasViewModel) {
                binding.editView.setEditInfo(editManager);
            }
        });
        editManager.setLayerListener(new Editor.LayerListener() {

            // Replaces a sticker host's text with a new style built from the dialog's values, then
            // redraws.
            private void onStickerText(StickerHost stickerHost, EditText editText, int backColor, int textColor,
                                       String fontPath) {
                editManager.updateStickerText(stickerHost, TextStyleFactory.create(editText, backColor, textColor, fontPath));
                binding.editView.invalidate();
            }

            // Reapplies the layer's existing style to the new text, colours and font, then
            // redraws.
            private void onTextStyle(StickerStyleSource source, EditText editText, int backColor,
                                     int textColor, String fontPath) {
                editManager.updateTextLayer(source, source.getStyle().applyText(editText, backColor, textColor, fontPath));
                binding.editView.invalidate();
            }

            @Override
            public void onTextLayer(StickerStyleSource styleSource) {
                LogUtils.dTag("painting", "mutableTextLayer");
                EditTextStickerDialog dialog = new EditTextStickerDialog(styleSource);
                dialog.setListener((editText, backColor, textColor, fontPath) -> onTextStyle(styleSource, editText, backColor,
                        textColor, fontPath));
                dialog.show(getSupportFragmentManager(), "addTextDialog");
            }

            @Override
            public void onStickerLayer(StickerHost stickerHost) {
                LogUtils.dTag("painting", "stickerLayer");
                EditTextStickerDialog dialog = new EditTextStickerDialog(stickerHost);
                dialog.setListener((editText, backColor, textColor, fontPath) -> onStickerText(stickerHost, editText, backColor,
                        textColor, fontPath));
                dialog.show(getSupportFragmentManager(), "addTextDialog");
            }
        });
        // Posting defers the work until after layout, so the measured size is real. A 900 by 1600
        // view gives a ratio of 1600 / 900 ≈ 1.78, which is stored before the second load starts.
        binding.editView.post(new Runnable() {
            @Override
            public void run() {
                float sourceRatio = binding.editView.getMeasuredHeight() * 1f / binding.editView
                        .getMeasuredWidth();
                LogUtils.dTag("edit_view", "sourceHeight:" + sourceRatio);
                editManager.setSourceRatio(sourceRatio);
                loadEditorAsync();
            }
        });
        editManager.setSaveListener(new Editor.SaveListener() {
            @Override
            public void onSave() {
                // Stores the rendered canvas in the gallery and casts it. The previous image from
                // this path is then deleted, so only the latest one remains and exit can remove
                // it.
                Bitmap bitmap = editManager.renderBitmap(PaintingActivity.this);
                String saveStr = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "画板", null);
                // Nothing was stored, so there is nothing to cast.
                if (saveStr == null) {
                    return;
                }
                Uri uri = Uri.parse(saveStr);
                castToDevice(uri);
                if (pendingUri != null) {
                    getContentResolver().delete(pendingUri, null, null);
                }
                pendingUri = uri;
            }
        });
    }

}
