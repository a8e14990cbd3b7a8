/*
 * Lists the entries from PickerUtils.loadTapesConfig in a two-column grid, each showing a preview
 * image file and a tag when the entry is not free. onViewCreated first builds the grid and its
 * adapter, then starts LoadingActivityTask with loadTapes as its work and refreshList as its
 * follow-up. Tapping a free entry returns it at once; tapping another entry returns it only
 * through the callback given to showRewardAd. Returning posts EVENT_ADD_TAPES with the entry and
 * finishes the host activity.
 */
package app.page;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.core.util.EventPoster;
import c.smart.module.ui.base.BaseFragment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import com.draveto.module.smartapp.app.QXActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.PickerUtils;

import tech.torletia.tp.R;
import tech.torletia.tp.base.BaseRecyclerAdapter;
import tech.torletia.tp.base.BaseRecyclerHolder;
import tech.torletia.tp.base.LoadingActivityTask;
import tech.torletia.tp.datamodel.TapesInfo;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TapesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TapesFragment extends BaseFragment {

    public RecyclerView tapesView;
    public BaseRecyclerAdapter<TapesInfo> adapter;

    public QXActivity activity;

    /**
     * Kept as parallel lists: files.get(i) is the preview file for tapes.get(i), and the adapter's
     * convert relies on this pairing.
     */
    public List<File> files = new ArrayList<>();
    public List<TapesInfo> tapes = new ArrayList<>();

    public TapesFragment() {
    }

    /**
     * Both lists are cleared and refilled together in one loop, which keeps them equal in length
     * and aligned by index.
     */
    private void loadTapes() {
        files.clear();
        tapes.clear();
        List<TapesInfo> list = PickerUtils.loadTapesConfig().getTapesList();
        for (TapesInfo info : list) {
            files.add(PickerUtils.getTapesFile(activity, info.getPreview()));
            tapes.add(info);
        }
    }

    /**
     * Passes no new data to the adapter; it only calls notifyDataSetChanged after loadTapes has
     * refilled the lists in place.
     */
    private void refreshList() {
        LogUtils.i(files.size(), tapes.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TapesFragment.
     */
    public static TapesFragment newInstance() {
        return new TapesFragment();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (QXActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filters_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The recycler is set up before loadData so that adapter is already set when the
        // refreshList step calls it.
        setupRecycler(view);
        loadData();
        onInitView(view);
    }

    /**
     * loadTapes is passed as the task's first step and refreshList as its second, so the grid is
     * redrawn only after the lists are filled.
     */
    public final void loadData() {
        LoadingActivityTask.start(
                activity,
                () -> loadTapes(),
                () -> {
                    refreshList();
                }
        );
    }

    public final void setupRecycler(View v) {
        tapesView = (RecyclerView) v.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        tapesView.setLayoutManager(gridLayoutManager);

        int spaceY = SizeUtils.dp2px(21f);
        int spaceXLeft = SizeUtils.dp2px(16f);
        int spaceXRight = SizeUtils.dp2px(9f);
        // With six items, positions 4 and 5 get bottom spacing; with five items, only position 4
        // does. Even positions get 16dp on the left and 9dp on the right, odd positions the mirror
        // image, and every item gets 21dp on top.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int count = adapter.getData().size();
                // For an even count the last row holds two items, so the second-to-last item needs
                // the bottom gap as well as the last one.
                if (count % 2 == 0 && pos == count - 2) {
                    outRect.bottom = spaceY;
                }
                if (pos == count - 1) {
                    outRect.bottom = spaceY;
                }
                if (pos % 2 == 0) {
                    outRect.left = spaceXLeft;
                    outRect.right = spaceXRight;
                } else {
                    outRect.left = spaceXRight;
                    outRect.right = spaceXLeft;
                }
                outRect.top = spaceY;
            }
        };
        adapter = new BaseRecyclerAdapter<TapesInfo>(getContext(), tapes, R.layout.item_filter_group) {
            @Override
            public void convert(BaseRecyclerHolder hd, TapesInfo tapesInfo, int pos) {
                // The vipTag is shown only for entries whose isFree() is false.
                int vipIconVisibility = tapesInfo.isFree() ? View.GONE : View.VISIBLE;
                hd.getView(R.id.vipTag).setVisibility(vipIconVisibility);

                ImageView itemView = (ImageView) hd.getView(R.id.imageView);
                // Loads the preview from the file at the same index in files, not from the
                // TapesInfo itself.
                Glide.with(getContext())
                        .load(files.get(pos))
                        .into(itemView);
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, BaseRecyclerHolder hd, int pos) {
                TapesInfo tapesInfo = adapter.getData(pos);
                // Non-free entries go through showRewardAd with the ad_reward_vip_resource key;
                // free entries skip it.
                if (!tapesInfo.isFree()) {
                    // returnResult runs only from the callback handed to showRewardAd.
                    showRewardAd("ad_reward_vip_resource",
                            () -> {
                                returnResult(tapesInfo);
                            });
                } else {
                    returnResult(tapesInfo);
                }
            }
        });

        tapesView.addItemDecoration(decoration);
        tapesView.setAdapter(adapter);
    }

    public final void onInitView(View v) {

    }

    /**
     * Posts the entry on EVENT_ADD_TAPES first and then finishes the host activity, so handlers
     * receive the event before the screen closes.
     */
    public final void returnResult(TapesInfo tapes) {
        EventPoster.post("EVENT_ADD_TAPES", tapes);
        getActivity().finish();
    }
}
