package com.evveza.adreader.viewHolder.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's list rows: instantiateUI finds the row's views (once, from the constructor),
 * renderView binds a render object and the adapter's listener, viewRecycled lets them go.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The object the row shows; null before the first renderView and after viewRecycled. */
    public Object viewRenderObject;
    protected ViewHolderListener viewHolderListener;
    protected View rootView;
    protected Activity activity;
    /** The book ids this row shows, each with whether it came from source 3. */
    protected final Map<Integer, Boolean> idList = new HashMap<>();

    public BaseViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        instantiateUI(itemView, activity);
    }

    public void instantiateUI(View rootView, Activity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }

    public void renderView(Object object, ViewHolderListener listener) {
        viewRenderObject = object;
        viewHolderListener = listener;
    }

    /**
     * A shelf row: the render object, whether the shelf is in edit mode and whether this row's
     * book is selected there.
     */
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        renderView(object, listener);
    }

    /** The row's book cover (the open-book animation starts from it); null for rows without one. */
    public ImageView getBookCover() {
        return null;
    }

    public void viewRecycled() {
        viewRenderObject = null;
        viewHolderListener = null;
    }

    /** Row events to the adapter's owner: the render object, a trace/extra and row-specific values. */
    public interface ViewHolderListener {
        void onClickListener(Object renderObject, String pageFlag, Object... objects);

        void onLongClick(Object renderObject, String pageFlag, Object... objects);

        void onReadBtnClickListener(Object renderObject, String pageFlag, Object... objects);
    }
}
