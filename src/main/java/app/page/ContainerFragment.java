package app.page;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import c.smart.module.ui.base.BaseFragment;
import c.smart.module.ui.main.home.FragmentFactory;

public class ContainerFragment extends BaseFragment {
    public ContainerFragment() {
        super(2131427402);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only on first creation. After recreation the fragment manager restores the child itself,
        // and replacing it again would discard the restored one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(2131230898, FragmentFactory.create())
                    .commit();
        }

        ViewGroup flContainer = view.findViewById(2131230822);
        getAdManager().bindAdContainer(flContainer);
    }
}
