/*
 * Gives each fragment its own AdHelper, created on first use from the fragment's activity, and
 * passes reward ad requests on to it.
 */
package c.smart.module.ui.base;

import androidx.fragment.app.Fragment;

import com.draveto.module.smartapp.base.BaseActivity;

import ads.AdHelper;

/**
 * Base of every page: its ad helper and the reward gate.
 */
public class BaseFragment extends Fragment {

    private AdHelper adHelper;

    public BaseFragment() {
    }

    public BaseFragment(int layoutId) {
        super(layoutId);
    }

    public AdHelper getAdManager() {
        if (adHelper == null) {
            // requireActivity throws when the fragment is not attached, so the first call must
            // come while it is attached.
            adHelper = new AdHelper(requireActivity());
        }
        return adHelper;
    }

    public void showRewardAd(String key, BaseActivity.RewardCallback callback) {
        getAdManager().showRewardAd(key, callback);
    }
}
