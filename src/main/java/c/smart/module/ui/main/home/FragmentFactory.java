/*
 * Returns a new plain Fragment that inflates page_home and has no code of its own behind the
 * layout.
 */
package c.smart.module.ui.main.home;

import androidx.fragment.app.Fragment;

import tech.torletia.tp.R;

/**
 * Makes the page that the third tab hosts.
 */
public class FragmentFactory {

    public static Fragment create() {
        return new Fragment(R.layout.page_home);
    }
}
