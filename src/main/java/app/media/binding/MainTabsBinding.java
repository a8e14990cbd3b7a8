/*
 * Binds the main_tabs layout: three radio buttons, their radio group and a ViewPager2, looked up
 * in bind and stored through the constructor. inflate feeds its new root to bind, and a missing id
 * throws a NullPointerException naming it.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import tech.torletia.tp.R;

public final class MainTabsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Filled from id tab_btn_home. tabTwo comes from tab_btn_cast and tabThree from tab_btn_my, so
     * the numbered names don't follow the id names.
     */
    @NonNull
    public final RadioButton tabOne;

    @NonNull
    public final RadioButton tabThree;

    @NonNull
    public final RadioButton tabTwo;

    /**
     * Set from the constructor parameter tabs.
     */
    @NonNull
    public final RadioGroup tabGroup;

    /**
     * Set from the constructor parameter viewPage.
     */
    @NonNull
    public final ViewPager2 viewPager;

    public MainTabsBinding(@NonNull ConstraintLayout rootView, @NonNull RadioButton tabOne,
            @NonNull RadioButton tabThree, @NonNull RadioButton tabTwo,
            @NonNull RadioGroup tabs, @NonNull ViewPager2 viewPage) {
        this.rootView = rootView;
        this.tabOne = tabOne;
        this.tabThree = tabThree;
        this.tabTwo = tabTwo;
        this.tabGroup = tabs;
        this.viewPager = viewPage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainTabsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root, not the parent. Attaching
        // is done by hand next and needs a non-null parent.
        View root = inflater.inflate(R.layout.main_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainTabsBinding bind(@NonNull View rootView) {
        // Looks up each child view; the first missing one is reported by its resource name.
        int id;
        // Checks run in the order home, my and cast buttons, then the group and the pager. The
        // first absent one is named in the exception.
        missingId: {
            id = R.id.tab_btn_home;
            RadioButton tabOne = (RadioButton) rootView.findViewById(id);
            if (tabOne == null) {
                break missingId;
            }

            id = R.id.tab_btn_my;
            RadioButton tabThree = (RadioButton) rootView.findViewById(id);
            if (tabThree == null) {
                break missingId;
            }

            id = R.id.tab_btn_cast;
            RadioButton tabTwo = (RadioButton) rootView.findViewById(id);
            if (tabTwo == null) {
                break missingId;
            }

            id = R.id.tab_group;
            RadioGroup tabs = (RadioGroup) rootView.findViewById(id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPage = (ViewPager2) rootView.findViewById(id);
            if (viewPage == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new MainTabsBinding((ConstraintLayout) rootView, tabOne, tabThree, tabTwo,
                    tabs, viewPage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
