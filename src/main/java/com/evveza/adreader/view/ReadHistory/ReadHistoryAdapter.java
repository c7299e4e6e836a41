/*
 * Lists reading-history entries, one row per BookReadHistoryItem, showing book name, last read
 * time and an action button. The button's label depends on whether that book is on the shelf.
 * Shelf items are indexed by book id in a map, built in the constructor and rebuilt by updateData,
 * so each row checks shelf membership by key. Button taps go through this adapter's onClick to the
 * OnItemClickListener, with the row position stored as the button's tag. A selected position is
 * kept for callers; row drawing never reads it.
 */
package com.evveza.adreader.view.ReadHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.common.util.Util;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadHistoryAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnItemClickListener {
        void click(View v);
    }

    private Context context;
    private List<BookShelfItem> shelfItems;
    private List<BookReadHistoryItem> historyItems;
    /**
     * Maps book id to shelf item; if two shelf items share an id, the later one wins.
     */
    private Map<Integer, BookShelfItem> shelfItemsById = new HashMap<>();
    private OnItemClickListener itemClickListener;
    /**
     * Only read back through getSelectedPosition; getView ignores it.
     */
    private int selectedPosition;

    public ReadHistoryAdapter(Context context, List<BookShelfItem> shelfItems, List<BookReadHistoryItem> historyItems, OnItemClickListener itemClickListener) {
        this.context = context;
        this.shelfItems = shelfItems;
        this.itemClickListener = itemClickListener;
        this.historyItems = historyItems;
        if (shelfItems != null && shelfItems.size() > 0) {
            for (int i = 0; i < this.shelfItems.size(); i++) {
                BookShelfItem item = this.shelfItems.get(i);
                shelfItemsById.put(item.getBookId(), item);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Replaces both lists and rebuilds the id map. It does not call notifyDataSetChanged, so the
     * caller must do that to redraw.
     */
    public void updateData(List<BookShelfItem> shelfItems, List<BookReadHistoryItem> historyItems) {
        this.shelfItems = shelfItems;
        this.historyItems = historyItems;
        // Cleared first so books no longer on the shelf stop counting as shelved.
        this.shelfItemsById.clear();
        if (this.shelfItems != null && this.shelfItems.size() > 0) {
            for (int i = 0; i < this.shelfItems.size(); i++) {
                BookShelfItem item = this.shelfItems.get(i);
                shelfItemsById.put(item.getBookId(), item);
            }
        }
    }

    /**
     * Has the same effect as setSelectedPosition.
     */
    public void resetSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        if (historyItems != null) {
            return historyItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_list_item, parent, false);
            holder = new HistoryItemViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_book_name);
            holder.timeView = convertView.findViewById(R.id.tv_time);
            holder.actionButton = convertView.findViewById(R.id.button);
            convertView.setTag(holder);
        } else {
            holder = (HistoryItemViewHolder) convertView.getTag();
        }
        try {
            // Listener and position tag are set on every bind, not only at inflation, because a
            // recycled row would otherwise report its previous position.
            holder.actionButton.setOnClickListener(this);
            holder.actionButton.setTag(position);
            BookReadHistoryItem item = historyItems.get(position);
            // A book found in the shelf map gets the read label; any other book gets the
            // add-to-shelf label.
            if (shelfItemsById.containsKey(item.getBookId())) {
                holder.actionButton.setText("去阅读");
            } else {
                holder.actionButton.setText("加书架");
            }
            holder.nameView.setText(item.getBookName());
            // The stored last-read time is a string parsed as a long millisecond value; a null or
            // non-numeric value throws and lands in the catch below.
            holder.timeView.setText(Util.Time.millis2String(Long.parseLong(item.getLastReadTime())));
        } catch (Exception e) {
            // Only the time text is cleared on failure; name and button label keep whatever was
            // set before the exception, which for a recycled row may be older values.
            holder.timeView.setText("");
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener was given.
        if (itemClickListener != null) {
            itemClickListener.click(v);
        }
    }

    class HistoryItemViewHolder {
        TextView nameView;
        TextView timeView;
        Button actionButton;
    }
}
