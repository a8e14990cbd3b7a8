/*
 * Hosts the home content and an ad area. On first creation it places the fragment from
 * FragmentFactory in its child container, and it binds the ad container through the ad manager
 * every time the view is made.
 */
package app.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import c.smart.module.ui.base.BaseFragment;
import c.smart.module.ui.main.home.FragmentFactory;
import tech.torletia.tp.R;

public class ContainerFragment extends BaseFragment {
    public ContainerFragment() {
        super(R.layout.fragment_container);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the child fragment manager restores the child itself. Replacing again
        // would throw that restored copy away for a fresh one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, FragmentFactory.create())
                    .commit();
        }

        ViewGroup flContainer = view.findViewById(R.id.ad_container);
        getAdManager().bindAdContainer(flContainer);
    }
}
