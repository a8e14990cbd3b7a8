/*
 * Shows a list of jupnp Device objects in a RecyclerView, one row per device displaying its
 * friendly name. setItems swaps the whole list and redraws every row. A tap on a row's second text
 * view looks up the device at the holder's current position and passes it to the registered
 * listener, if any; the list is read at tap time, so it must still hold the entries shown.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.jupnp.model.meta.Device;

import java.util.ArrayList;
import java.util.List;
import tech.torletia.tp.R;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {
    public Context context;
    public List<Device> items = new ArrayList<>();
    public ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(Device item);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_device, viewGroup, false);
        final  ItemViewHolder holder = new ItemViewHolder(rowView);
        // The handler is attached once per holder at creation, not per bind, and resolves the
        // device from the holder's current position at tap time so a recycled row reports the item
        // it now shows.
        holder.subtitle.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getBindingAdapterPosition();
                // NO_POSITION while the list waits for its next layout: the tap is dropped.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(items.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Device item = items.get(position);
        // Only the title is filled; the subtitle is never set in this adapter, so it shows
        // whatever text the row layout gives it.
        holder.title.setText(item.getDetails().getFriendlyName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Device> newItems) {
        items = newItems;
        // Swapping the reference and calling notifyDataSetChanged rebinds every visible row; no
        // per-item change events are sent.
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.device_name);
            subtitle = itemView.findViewById(R.id.device_type);
        }
    }
}
