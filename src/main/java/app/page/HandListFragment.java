/*
 * A two-column grid of hand images to pick from. onViewCreated builds the recycler and adapter
 * over handList, then starts LoadingActivityTask with loadHands as the work and refreshList as the
 * follow-up. loadHands refills handList and a parallel fileList of preview files from the hand
 * config. A hand that is not free goes through a reward ad first. The chosen hand is posted as
 * EVENT_ADD_HAND, and the host activity is finished. The host must be a QXActivity.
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

import c.smart.module.ui.base.BaseFragment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;

import com.draveto.module.smartapp.app.QXActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.PickerUtils;
import lib.common.core.util.EventPoster;

import tech.torletia.tp.base.BaseRecyclerAdapter;
import tech.torletia.tp.base.BaseRecyclerHolder;
import tech.torletia.tp.base.LoadingActivityTask;
import tech.torletia.tp.datamodel.HandInfo;
import tech.torletia.tp.R;

public class HandListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public BaseRecyclerAdapter<HandInfo> adapter;
    public QXActivity activity;

    /**
     * handList and fileList run in parallel: fileList[i] is the preview file for handList[i].
     * convert reads fileList by adapter position, so the two must keep the same size and order.
     */
    public List<HandInfo> handList = new ArrayList<>();
    public List<File> fileList = new ArrayList<>();

    /**
     * Both lists are cleared and then filled in the same loop, which keeps the indices aligned.
     * They are refilled in place rather than replaced.
     */
    private void loadHands() {
        handList.clear();
        fileList.clear();

        for (HandInfo handInfo : PickerUtils.loadHandConfig().getHandList()) {
            fileList.add(PickerUtils.getHandFile(activity, handInfo.getPreview()));
            handList.add(handInfo);
        }

    }

    private void refreshList() {
        LogUtils.i(fileList.size(), handList.size());
        adapter.notifyDataSetChanged();
    }

    public static HandListFragment newInstance() {
        HandListFragment fragment = new HandListFragment();
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This cast makes a non-QXActivity host throw. The activity is used for file lookup, image
        // loading and finishing.
        activity = (QXActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hand_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initRecycler must run first, because the refreshList step of loadData calls the adapter
        // it creates.
        initRecycler(view);
        loadData();
        onViewReady(view);
    }

    public final void loadData() {
        LoadingActivityTask.start(activity, () -> {
            loadHands();
        }, this::refreshList);
    }

    public final void onViewReady(View view) {
    }

    public final void initRecycler(View view) {
        recyclerView = view.findViewById(R.id.hand_recycler);
        // The item decoration below assumes exactly this span count of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // The gaps are given in dp and converted to pixels once. The decoration reuses them for
        // every item.
        int spaceY = SizeUtils.dp2px(21.0F);
        int spaceXLeft = SizeUtils.dp2px(16.0F);
        int spaceXRight = SizeUtils.dp2px(9.0F);

        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets spaceY on top. Bottom spaceY goes to the last row: the last item
                // always, and also the one before it when the count is even. With 5 items only
                // position 4 gets it, with 6 items positions 4 and 5. Even positions are the left
                // column, so outer edges get spaceXLeft and inner edges spaceXRight. This only holds
                // for the span count of 2.
                int pos = parent.getChildAdapterPosition(view);
                int count = adapter.getData().size();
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

        adapter = new BaseRecyclerAdapter<HandInfo>(activity, handList,
                R.layout.item_hand) {
            @Override
            public void convert(BaseRecyclerHolder holder, HandInfo item, int pos) {
                // Items that are not free show the VIP tag, and free ones hide it.
                int vipIconVisibility = !item.isFree() ? View.VISIBLE : View.GONE;
                holder.getView(R.id.vip_tag).setVisibility(vipIconVisibility);

                ImageView imageView = (ImageView) holder.getView(R.id.image);
                // The image comes from fileList at the same position, relying on the parallel-list
                // order.
                Glide.with(activity)
                        .load(fileList.get(pos))
                        .into(imageView);
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, BaseRecyclerHolder holder,
                    int position) {
                HandInfo handInfo = adapter.getData(position);
                // For a non-free hand, selection runs only from the callback of the reward ad
                // under ad_reward_vip_resource.
                if (!handInfo.isFree()) {
                    showRewardAd("ad_reward_vip_resource", () -> {
                        selectHand(handInfo);
                    });
                } else {
                    selectHand(handInfo);
                }
            }

            private void selectHand(HandInfo handInfo) {
                addHand(handInfo);
            }
        });

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The host activity finishes right after posting, so the picker closes after one choice.
     */
    public final void addHand(HandInfo hand) {
        EventPoster.post("EVENT_ADD_HAND", hand);
        activity.finish();
    }
}
