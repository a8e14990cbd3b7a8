/*
 * Hosts the main screen: a ViewPager2 with three fragments and a RadioGroup of tab buttons that is
 * kept in step with it. onCreate sets up the window, inflates the binding and builds the pager
 * before it sets the content view, so setupPager can use the binding's views. A static timestamp
 * map is shared across instances and is reset to empty on each onCreate.
 */
package tech.torletia.tp.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.binding.MainTabsBinding;
import app.page.CastFragment;
import app.page.ContainerFragment;
import app.page.MiracastFragment;
import ui.adapter.FragmentPageAdapter;

import tech.torletia.tp.BaseMainActivity;
import tech.torletia.tp.R;

public class MainActivity extends BaseMainActivity {
    /**
     * This is static, so every instance and any caller of getTimestamps share one map; it is null
     * until getTimestamps first runs.
     */
    public static Map<String, Long> timestamps;
    public MainTabsBinding binding;
    public FragmentPageAdapter pagerAdapter;

    /**
     * Creates the map lazily, so callers never get null from here.
     */
    public static Map<String, Long> getTimestamps() {
        if (timestamps == null) {
            timestamps = new HashMap<>();
        }
        return timestamps;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupWindow();
        this.binding = MainTabsBinding.inflate(this.getLayoutInflater());
        this.setupPager();
        this.setContentView(this.binding.getRoot());
        // Dropping the old map and rebuilding it empties the timestamps each time the activity is
        // created.
        timestamps = null;
        getTimestamps();
    }

    // Transparent status bar with dark icons, content laid out beneath it
    public final void setupWindow() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public final void setupPager() {
        this.pagerAdapter = new FragmentPageAdapter(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CastFragment());
        fragments.add(new MiracastFragment());
        fragments.add(new ContainerFragment());
        this.pagerAdapter.setFragments(fragments);
        // With three pages, a limit of 2 keeps the other two pages in range of any current page,
        // so all three fragments stay created.
        this.binding.viewPager.setOffscreenPageLimit(2);
        this.binding.viewPager.setAdapter(this.pagerAdapter);
        this.binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page index to button: 0 to home, 1 to cast and 2 to my. Any other position
                // leaves the buttons unchanged.
                switch (position) {
                    case 0:
                        binding.tabGroup.check(R.id.tab_btn_home);
                        break;
                    case 1:
                        binding.tabGroup.check(R.id.tab_btn_cast);
                        break;
                    case 2:
                        binding.tabGroup.check(R.id.tab_btn_my);
                }

            }
        });
        // This mirrors the page callback. The round trip ends because RadioGroup.check ignores an
        // id that is already checked, and setCurrentItem does nothing for the current page.
        this.binding.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_btn_cast:
                        binding.viewPager.setCurrentItem(1);
                        break;
                    case R.id.tab_btn_home:
                        binding.viewPager.setCurrentItem(0);
                        break;
                    case R.id.tab_btn_my:
                        binding.viewPager.setCurrentItem(2);
                        break;
                }

            }
        });
    }
}
