/*
 * Lists ResourceItem entries as thumbnails in a RecyclerView and highlights the selected one.
 * Selection is stored on the items; getItemViewType turns it into type 1 or 2, and since the
 * background colour is set in onCreateViewHolder, selected and unselected rows come from separate
 * holder pools. selectItem clears every flag in the list, sets one, and redraws the whole list.
 * Taps resolve the item at the holder's current position and pass it to the listener.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.torletia.tp.datamodel.ResourceItem;
import tech.torletia.tp.R;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder> {
    public Context context;
    public List<ResourceItem> items = new ArrayList<>();
    public ResourceClickListener listener;

    public interface ResourceClickListener {
        void onResourceClick(ResourceItem item);
    }

    public void setListener(ResourceClickListener listener) {
        this.listener = listener;
    }

    public ResourceAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_resource, viewGroup, false);
        final ResourceViewHolder holder = new ResourceViewHolder(rowView);
        // View type 1 marks the selected item.
        if (viewType == 1) {
            // The colour is fixed for the holder's lifetime; RecyclerView reuses a holder only for
            // positions of the same view type, so recycling never gives a selected row the
            // unselected background.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.text_connected));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.item_unselected));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                // NO_POSITION while the list waits for its next layout: the tap is dropped.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onResourceClick(items.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceViewHolder holder, int position) {
        ResourceItem item = items.get(position);
        // Items whose flag is 3 show their file name and the fixed yinpin drawable; any other flag
        // value hides the name and loads the thumbnail from the item's URI through Glide.
        if (item.getFlag() == 3) {
            holder.nameText.setText(item.getFileName());
            holder.nameText.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context)
                    .load(R.drawable.yinpin)
                    .into(holder.thumbnail);
        } else {
            // Holders are reused, so visibility is set in both branches; GONE also frees the
            // name's space in the row.
            holder.nameText.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(context)
                    .load(item.getFileUri())
                    .into(holder.thumbnail);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with isSelected true yields 1, so a new holder for it is painted
        // text_connected; every other item yields 2 and gets item_unselected.
        return items.get(position).isSelected() ? 1:2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only list members are cleared, but the passed item is marked selected whether or not it is
     * in the list.
     */
    public void selectItem(ResourceItem item) {
        for (ResourceItem i : items) {
            i.setSelected(false);
        }
        item.setSelected(true);
        // A full refresh makes RecyclerView recompute view types, so the newly selected and
        // deselected rows are rebound to holders of the matching colour.
        notifyDataSetChanged();
    }

    public void setItems(List<ResourceItem> itemsTmp) {
        items = itemsTmp;
        notifyDataSetChanged();
    }

    public static class ResourceViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView thumbnail;
        public TextView nameText;

        public ResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            nameText = itemView.findViewById(R.id.name_text);
        }
    }
}
