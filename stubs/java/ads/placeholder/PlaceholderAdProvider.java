/*
 * Stand-in: the ad network. No ad SDK is served here, so this provider shows a plain placeholder
 * for each kind of ad (a coloured strip as the banner, a dialog with a close button as the
 * interstitial, app-open/splash and rewarded ad) and reports success or failure by its showMode.
 * Select it with -Dtp.ads.provider=ads.placeholder.PlaceholderAdProvider; -Dtp.ads.mode=ALWAYS_FAILED
 * (or DEFAULT / ALWAYS_SUCCESS, the default) sets its showMode.
 */
package ads.placeholder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.AdLoadListener;
import ads.AdProvider;
import ads.InterstitialShowListener;
import ads.RewardLoadListener;
import ads.RewardShowListener;

public class PlaceholderAdProvider extends AdProvider {

    public PlaceholderAdProvider() {
        String mode = System.getProperty("tp.ads.mode");
        if (mode != null && !mode.isEmpty()) {
            showMode = ShowMode.valueOf(mode);
        }
    }

    private boolean succeeds() {
        return showMode != ShowMode.ALWAYS_FAILED;
    }

    @Override
    public String getAdName() {
        return "placeholder";
    }

    @Override
    public boolean showSplashAd(String slotKey, Activity activity) {
        return showPlaceholder(activity, "开屏广告", null);
    }

    @Override
    public boolean showAppOpen(Activity activity) {
        return showPlaceholder(activity, "开屏广告", null);
    }

    @Override
    public void showBannerAd(String slotKey, ViewGroup containerView) {
        if (containerView == null || !succeeds()) {
            return;
        }
        TextView banner = new TextView(containerView.getContext());
        banner.setText("横幅广告");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(0xFFFFE082);
        int height = (int) (50 * containerView.getResources().getDisplayMetrics().density);
        containerView.removeAllViews();
        containerView.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void loadInterstitialWithCallback(String adPlaceId, AdLoadListener callback) {
        if (callback != null) {
            callback.onResult(succeeds());
        }
    }

    @Override
    public boolean isInterstitialReady(String adPlaceId) {
        return succeeds();
    }

    @Override
    public boolean showInterstitialWithCallback(String adPlaceId, InterstitialShowListener callback) {
        boolean shown = showPlaceholder(activity, "插屏广告", callback == null ? null : callback::onResult);
        if (!shown && callback != null) {
            callback.onResult(false);
        }
        return shown;
    }

    @Override
    public void loadRewardedWithCallback(String adPlaceId, RewardLoadListener callback) {
        if (callback != null) {
            callback.onResult(succeeds());
        }
    }

    /**
     * The reward is reported when the placeholder is closed.
     */
    @Override
    public boolean showRewardedWithCallback(String adPlaceId, RewardShowListener callback) {
        boolean shown = showPlaceholder(activity, "激励广告", callback == null ? null : callback::onResult);
        if (!shown && callback != null) {
            callback.onResult(false);
        }
        return shown;
    }

    /**
     * Shows a dialog with the ad's kind and a close button (android.R.id.button1); closing it
     * reports true to onClosed. Nothing is shown when the mode fails or there is no activity.
     */
    private boolean showPlaceholder(Activity activity, String kind, Closed onClosed) {
        if (activity == null || activity.isFinishing() || !succeeds()) {
            return false;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFFFFE082);
        int padding = (int) (32 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(activity);
        text.setText(kind);
        text.setTextColor(Color.BLACK);
        text.setTextSize(24);
        root.addView(text);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button close = new Button(activity);
        close.setId(android.R.id.button1);
        close.setText("关闭");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close);

        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (onClosed != null) {
                onClosed.onResult(true);
            }
        });
        dialog.show();
        return true;
    }

    private interface Closed {
        void onResult(boolean success);
    }
}
