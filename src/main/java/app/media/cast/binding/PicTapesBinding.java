/*
 * Holds the activity_pic_tapes views, found once by inflate and kept in final fields for the
 * screen to use.
 */
package app.media.cast.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import tech.torletia.tp.R;

/**
 * View binding of the pattern and tape screen: its back button, tabs and pager.
 */
public final class PicTapesBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button backButton;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    public PicTapesBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
            @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PicTapesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller adds getRoot() where it belongs.
        View root = inflater.inflate(R.layout.activity_pic_tapes, null, false);
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new PicTapesBinding((LinearLayout) root, root.findViewById(R.id.back_button),
                root.findViewById(R.id.tab_layout), root.findViewById(R.id.view_pager));
    }
}
