package com.evveza.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over RecyclerView: the view type of a row is the layout id it inflates. Each
 * holder gets its row's data and the page's IBaseListener; taps on a row go to the
 * AdapterListener.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<T>> {

    protected final Context context;
    protected final IBaseListener baseListener;
    private final List<T> dataList = new ArrayList<>();
    private AdapterListener<T> listener;

    public RecyclerAdapter(Context context, IBaseListener baseListener) {
        this.context = context;
        this.baseListener = baseListener;
    }

    /** The holder of a row inflated from the layout viewType. */
    protected abstract ViewHolder<T> onCreateViewHolder(View itemView, int viewType);

    /** The layout id of the row at position. */
    protected abstract int getItemViewType(int position, T data);

    /** Binds what the holder does not bind itself. */
    public abstract void update(T data, ViewHolder<T> holder);

    @Override
    public final int getItemViewType(int position) {
        return getItemViewType(position, dataList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(viewType, parent, false);
        ViewHolder<T> holder = onCreateViewHolder(itemView, viewType);
        holder.baseListener = baseListener;
        itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder, holder.data, position);
            }
        });
        itemView.setOnLongClickListener(v -> {
            if (listener == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return false;
            }
            listener.onItemLongClick(holder, holder.data);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
        T data = dataList.get(position);
        holder.bind(data);
        update(data, holder);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** Shows these rows instead of the current ones (none for null). */
    public void replace(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(AdapterListener<T> listener) {
        this.listener = listener;
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        protected T data;
        /** The page's listener, given by the adapter. */
        protected IBaseListener baseListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bind(T data) {
            this.data = data;
            onBind(data);
        }

        /** Shows the row's data. */
        protected abstract void onBind(T data);

        public T getData() {
            return data;
        }
    }

    public interface AdapterListener<T> {
        void onItemClick(ViewHolder holder, T data, int position);

        void onItemLongClick(ViewHolder holder, T data);
    }
}
