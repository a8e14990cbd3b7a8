/*
 * A single card whose label, when tapped, goes through showRewardAd with the miracast ad key.
 * MiracastLauncher.start runs only from the onRewarded callback.
 */
package app.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.smart.module.ui.base.BaseFragment;

import com.draveto.module.smartapp.base.BaseActivity;

import app.media.MiracastLauncher;
import app.media.binding.CardLayoutBinding;

public class MiracastFragment extends BaseFragment {
    public CardLayoutBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = CardLayoutBinding.inflate(inflater, container, false);

        binding.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardAd("ad_reward_miracast", new BaseActivity.RewardCallback() {
                    @Override
                    public void onRewarded() {
                        // getContext() is read when the reward callback fires, not when the label
                        // is tapped, so it is null if the fragment has detached by then.
                        MiracastLauncher.start(getContext());
                    }
                });
            }
        });
        return binding.getRoot();
    }
}
