/*
 * Backs a list of ranked books, one row per RankListBean, built from rank_list_item with a view
 * holder cached in each row's tag. Callers set the backing list with setBooks before merging into
 * it. addMoreBooks appends later pages and addNewBooks prepends fresher ones. Both first run
 * filterNewBooks to drop books whose id is already shown, then call notifyDataSetChanged. When
 * nothing new remains, a toast is shown instead.
 */
package com.evveza.adreader.view.RankList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.rankList.RankListBean;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.ToastUtil;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnItemClickListener {
        void click(View v);
    }

    private Context context;
    private List<RankListBean> books;

    public RankListAdapter(Context context) {
        this.context = context;
    }

    /**
     * True only for a non-null list with at least one element; it guards both the incoming and the
     * filtered lists.
     */
    public static boolean isNotEmpty(List object) {
        return object != null && !object.isEmpty();
    }

    /**
     * 于数据末尾增加
     *
     * @param books 数据
     */
    public List<RankListBean> addMoreBooks(List<RankListBean> books) {
        // The merge changes the same list object given to setBooks, and the returned value is that
        // object. An empty filter result leaves it untouched and shows the toast. That happens
        // when the input is empty, every id is already present, or no list has been set.
        List<RankListBean> realBooks = filterNewBooks(books);
        if (isNotEmpty(realBooks)) {
            // Inserting at the current size appends the new books after the existing ones, in
            // their incoming order.
            this.books.addAll(this.books.size(), realBooks);
            notifyDataSetChanged();
        } else {
            ToastUtil.show(context, "没有更多了", 0);
        }
        return this.books;
    }

    /**
     * 于数据头部增加
     *
     * @param books 数据
     */
    public List<RankListBean> addNewBooks(List<RankListBean> books) {
        List<RankListBean> realBooks = filterNewBooks(books);
        if (isNotEmpty(realBooks)) {
            // Inserting at index 0 keeps the incoming order ahead of the old rows: existing [C, D]
            // plus new [A, B] gives [A, B, C, D].
            this.books.addAll(0, realBooks);
            notifyDataSetChanged();
        } else {
            ToastUtil.show(context, "当前已经是最新数据", 0);
        }
        return this.books;
    }

    /**
     * 过滤新增数据，获取与原始数据集合不同的数据，防止数据重复
     *
     * @param books 数据
     */
    public List<RankListBean> filterNewBooks(List<RankListBean> books) {
        // Gathers the ids of the current books, then keeps each incoming book whose getBookId is
        // not among them, in input order. Only existing ids are checked, not repeats inside the
        // incoming list: current ids 1, 2 with incoming 2, 3, 3 yields both books with id 3. Each
        // contains call scans the id list, so the cost grows with current size times incoming
        // size.
        List<RankListBean> realBooks = new ArrayList<>();
        // Returns an empty list, never null, when the input is empty or null or no list has been
        // set.
        if (isNotEmpty(books) && this.books != null) {
            List<Integer> ids = new ArrayList<>();
            for (RankListBean book : this.books) {
                ids.add(book.getBookId());
            }
            for (int i = 0; i < books.size(); i++) {
                RankListBean book = books.get(i);
                if (!ids.contains(book.getBookId())) {
                    realBooks.add(book);
                }
            }
        }
        return realBooks;
    }

    public void setBooks(List<RankListBean> books) {
        // Keeps the reference itself, so later merges write into the caller's list.
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows when no list is set or it is empty.
        if (books != null && books.size() > 0) {
            return books.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Yields null instead of reading from a missing or empty list.
        if (books != null && books.size() > 0) {
            return books.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so every row's id shifts after addNewBooks prepends books.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankItemViewHolder holder;
        // Inflate and look up child views only for a fresh row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_list_item, parent, false);
            holder = new RankItemViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_book_name);
            holder.infoView = convertView.findViewById(R.id.tv_book_info);
            holder.authorView = convertView.findViewById(R.id.tv_book_author);
            holder.hotView = convertView.findViewById(R.id.tv_hot);
            holder.typeView = convertView.findViewById(R.id.tv_book_type);
            holder.coverView = convertView.findViewById(R.id.iv_cover);
            holder.tagView = convertView.findViewById(R.id.iv_tag);
            convertView.setTag(holder);
        } else {
            holder = (RankItemViewHolder) convertView.getTag();
        }
        RankListBean bean = books.get(position);
        holder.nameView.setText(bean.getBookName());
        holder.infoView.setText(AppUtil2.formatIntro(bean.getIntro()));
        holder.authorView.setText(bean.getAuthorName());
        // The word count is formatted by AppUtil2.formatWordCount before the unit suffix is
        // appended.
        holder.hotView.setText(AppUtil2.formatWordCount(bean.getWords()) + "万字");
        // The category name gets one space on each side.
        holder.typeView.setText(" " + bean.getClassifySecondName() + " ");
        ImageLoader.loadRounded(holder.coverView, bean.getBookPic(), 4, false);
        // Both branches set visibility because a recycled row keeps whatever visibility it was
        // last given. The tag image is shown only when the bean has a non-empty icon URL.
        if (!TextUtils.isEmpty(bean.getIconUrl())) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches one row's child views so getView skips findViewById on reuse.
     */
    class RankItemViewHolder {
        TextView nameView;
        TextView infoView;
        TextView authorView;
        TextView hotView;
        TextView typeView;
        ImageView coverView;
        ImageView tagView;
    }

}
