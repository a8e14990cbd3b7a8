/*
 * Shows two tabbed pages, one from HandListFragment and one from TapesFragment, with a back button
 * that closes the activity. onCreate inflates the binding and sets the content view before
 * setupViewPager wires the adapter. setupViewPager then attaches a TabLayoutMediator that builds
 * each tab's custom view through configureTab.
 */
package tech.torletia.tp.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draveto.module.smartapp.app.QXActivity;

import app.media.cast.binding.PicTapesBinding;
import app.media.binding.TextLineBinding;
import app.page.HandListFragment;
import app.page.TapesFragment;

import tech.torletia.tp.R;

public class PicTapesActivity extends QXActivity implements View.OnClickListener {
    public PicTapesBinding binding;
    public String[] tabTitles;

    public final void setupViewPager() {
        this.binding.backButton.setOnClickListener(this);
        // configureTab indexes these titles by page position, so they must be assigned before
        // attach and must have as many entries as getItemCount returns.
        this.tabTitles = new String[]{"图案", "胶带"};
        this.binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            @NonNull
            public Fragment createFragment(int position) {
                // Position 0 gets HandListFragment, and every other position gets TapesFragment.
                return position == 0 ? HandListFragment.newInstance() : TapesFragment.newInstance();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        (new TabLayoutMediator(this.binding.tabLayout, this.binding.viewPager, (tab, position) -> {
            this.configureTab(tab, position);
        })).attach();
    }

    public final void configureTab(@NonNull TabLayout.Tab tab, int position) {
        // Each tab gets its own freshly inflated text view, so no two tabs share a view.
        TextLineBinding textLineBinding = TextLineBinding.inflate(this.getLayoutInflater());
        textLineBinding.text.setText(this.tabTitles[position]);
        textLineBinding.text.setBackgroundResource(R.drawable.rect_line_bottom_ffffffcc);
        tab.setCustomView(textLineBinding.getRoot());
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; any other clicked view is ignored.
        if (view.equals(this.binding.backButton)) {
            this.finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = PicTapesBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.setupViewPager();
    }
}
