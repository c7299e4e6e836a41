/*
 * Supplies the rows of the exit sheet's recommended-book list: it builds a QuitBookViewHolder for
 * each row and gives every row the same layout, so all items share one view type.
 */
package com.evveza.adreader.ui.read.quit;

import android.content.Context;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.common.adapter.IBaseListener;
import com.evveza.common.adapter.RecyclerAdapter;

public class QuitBookAdapter extends RecyclerAdapter<NewUserExitCfg.ListBeanX.ListBean> {

    public QuitBookAdapter(Context context, IBaseListener baseListener) {
        super(context, baseListener);
    }

    @Override
    protected ViewHolder<NewUserExitCfg.ListBeanX.ListBean> onCreateViewHolder(View itemView, int viewType) {
        return new QuitBookViewHolder(itemView);
    }

    @Override
    protected int getItemViewType(int position, NewUserExitCfg.ListBeanX.ListBean book) {
        // The layout resource id doubles as the view type, and it is the same for every position
        // and book.
        return R.layout.item_new_quit;
    }

    @Override
    public void update(NewUserExitCfg.ListBeanX.ListBean book, ViewHolder<NewUserExitCfg.ListBeanX.ListBean> holder) {

    }
}
