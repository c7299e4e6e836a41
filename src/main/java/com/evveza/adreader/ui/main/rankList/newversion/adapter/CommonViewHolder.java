/*
 * Wraps one RecyclerView row so adapters can look up its child views by id and set text, images,
 * state and listeners through chained calls that each return the holder. Every setter goes through
 * findView, which maps id 0 to the row's own view and otherwise reads a per-holder SparseArray
 * that getCachedView fills lazily from findViewById. Most setters check the view's type first and
 * silently do nothing when the view is not the expected kind, while a few act on any view. The
 * cache lives as long as the holder, and clearViews empties it so later lookups search the row
 * again.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

/**
 * 通用ViewHolder，缓存子View并提供链式设置方法
 */

public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by resource id. Each id is searched once per holder, because a recycled
     * holder keeps the same row views.
     */
    private SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View view) {
        super(view);
    }

    /**
     * Acts on any view type without a check; id 0 sets the background of the row itself.
     */
    public CommonViewHolder setBackgroundRes(int id, @DrawableRes int resId) {
        findView(id).setBackgroundResource(resId);
        return this;
    }

    /**
     * A view that is not Checkable is skipped without error, so a wrong id fails silently rather
     * than throwing.
     */
    public CommonViewHolder setChecked2(@IdRes int id, boolean checked) {
        View view = this.findView(id);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public CommonViewHolder setOnCheckedChangeListener2(@IdRes int id, CompoundButton.OnCheckedChangeListener listener) {
        View view = findView(id);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(listener);
        }

        return this;
    }

    /**
     * Empties the cache so that the next lookup of each id calls findViewById again.
     */
    public void clearViews() {
        if (views != null) {
            views.clear();
        }
    }

    /**
     * A null listener returns early, so it never clears a listener that is already set on the
     * view.
     */
    public CommonViewHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = findView(id);
        if (listener != null) {
            view.setOnClickListener(listener);
        }

        return this;
    }

    /**
     * An EditText also loses focusability while disabled, so it cannot take focus or bring up
     * input; enabling it restores both flags.
     */
    public CommonViewHolder setViewEnabled(@IdRes int id, boolean enabled) {
        final View view = findView(id);
        view.setEnabled(enabled);
        if (view instanceof EditText) {
            view.setFocusable(enabled);
            view.setFocusableInTouchMode(enabled);
        }
        return this;
    }

    /**
     * Id 0 means the row's root view, so callers can target the whole row through the same
     * setters.
     */
    public View findView(@IdRes int id) {
        return id == 0 ? itemView : getCachedView(id);
    }

    /**
     * A miss searches itemView and stores the result. A null result is stored as well, but since
     * it reads back as null the next call searches again.
     */
    public <T extends View> T getCachedView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }

        // Unchecked cast: a T that does not match the real view type throws ClassCastException at
        // the caller's assignment, not here.
        return (T) v;
    }

    public View getView(int id) {
        return getCachedView(id);
    }

    /**
     * These typed getters skip findView, so id 0 is looked up as an ordinary child id and is never
     * mapped to the row.
     */
    public Button getButton(int id) {
        return (Button) getView(id);
    }

    public final Context getContext() {
        return itemView.getContext();
    }

    public EditText getEditText(int id) {
        return (EditText) getView(id);
    }

    public ImageButton getImageButton(int id) {
        return (ImageButton) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);

    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public CommonViewHolder setImageRes(@IdRes int id, @DrawableRes int drawableRes) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableRes);
        }

        return this;
    }

    public CommonViewHolder setImageDrawable2(@IdRes int id, Drawable drawable) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * The url is cast to String, so it must be a String or null; any other type throws
     * ClassCastException when the view is an ImageView.
     */
    public CommonViewHolder loadImage(@IdRes int id, Object url) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ImageLoader.loadImage(view.getContext(), (String) url, (ImageView) view);
        }

        return this;
    }

    public CommonViewHolder setImageLevel2(@IdRes int id, int level) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageLevel(level);
        }

        return this;
    }

    public CommonViewHolder setSelected2(@IdRes int id, boolean isSelected) {
        View view = findView(id);
        view.setSelected(isSelected);
        return this;
    }

    public CommonViewHolder setTextRes(@IdRes int id, @StringRes int textRes) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(textRes);
        }

        return this;
    }

    public CommonViewHolder setText2(int id, CharSequence charSequence) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(charSequence);
        }

        return this;
    }

    /**
     * The colour resource is resolved against the view's own context, which keeps theme-dependent
     * colours consistent with the row.
     */
    public CommonViewHolder setTextColorRes(@IdRes int id, @ColorRes int textColorRes) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), textColorRes));
        }
        return this;
    }

    /**
     * Adds rather than replaces, so binding the same recycled row again stacks another watcher on
     * the field.
     */
    public CommonViewHolder addTextWatcher(@IdRes int id, TextWatcher textWatcher) {
        View view = findView(id);
        if (view instanceof TextView) {
            ((TextView) view).addTextChangedListener(textWatcher);
        }
        return this;
    }

    public CommonViewHolder setImageTintList2(@IdRes int id, ColorStateList tint) {
        View view = findView(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(tint);
        }

        return this;
    }

    /**
     * The data and position are captured when this is called, so a click reports the values of the
     * last bind, not the row's current adapter position.
     */
    public <T> CommonViewHolder setOnItemClickListener(@IdRes int viewId, final ItemClickListener<T> listener, final T data, int position) {
        View view = findView(viewId);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(v, data, position);
                }
            });
        }

        return this;
    }

    /**
     * The three listener interfaces share one signature and differ only in name.
     */
    public interface ItemClickListener<T> {
        void onItemAction(View view, T data, int position);
    }

    public interface ItemTouchListener<T> {
        void onItemAction(View view, T data, int position);
    }

    public interface ItemActionListener<T> {
        void onItemAction(View view, T data, int position);
    }

    /**
     * Acts on any view type; visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public CommonViewHolder setVisibility2(@IdRes int id, int visibility) {
        final View view = findView(id);
        view.setVisibility(visibility);
        return this;
    }
}
