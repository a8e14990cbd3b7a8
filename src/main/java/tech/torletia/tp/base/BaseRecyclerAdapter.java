/*
 * Generic RecyclerView adapter for lists that use one row layout. It inflates that layout for
 * every row and passes each bound row and its item to the subclass's convert. Row clicks go to one
 * optional listener, together with the RecyclerView the adapter is attached to.
 */
package tech.torletia.tp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter for one item layout: subclasses fill each row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    public final Context context;
    /**
     * The caller's list is kept by reference, not copied, so after changing it the caller must
     * notify the adapter. A null list shows as empty.
     */
    public final List<T> data;
    public final int layoutId;
    /**
     * Set when the adapter is attached, and passed to the click listener as the parent.
     */
    private RecyclerView recyclerView;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void convert(BaseRecyclerHolder holder, T item, int position);

    public List<T> getData() {
        return data;
    }

    public T getData(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false takes the parent's layout params without attaching the
        // row, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseRecyclerHolder holder = new BaseRecyclerHolder(view);
        // The listener is read at click time, so a listener set after the rows exist still
        // receives clicks.
        view.setOnClickListener(v -> {
            // The position is looked up at click time because holders are reused for other items.
            // NO_POSITION means the row is being removed or is not bound yet, and such clicks are
            // dropped.
            int position = holder.getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(recyclerView, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, BaseRecyclerHolder holder, int position);
    }
}
