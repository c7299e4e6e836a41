/*
 * Binds one recommended book into a row and wires its two buttons to the host, which is the
 * adapter's base listener cast to QuitDialogHost. The add button's state is read from the shelf on
 * every bind, so a recycled row shows the current shelf state. A tap then adds through the host,
 * switches the button to the added look at once and sends a click report. That report is built
 * from the host's config id, style, first-book source, current book and trace. The read button
 * only forwards the book's id, name and source to the host.
 */
package com.evveza.adreader.ui.read.quit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.common.adapter.RecyclerAdapter;

import java.util.HashMap;

/**
 * A recommended book of the exit sheet (item_new_quit): cover, name, intro, "加入书架" (once;
 * reports 30-8-4 on the main screen, 12-34-6 in the reader) and "立即阅读" (the host opens it).
 * A tap on the row itself goes to the adapter's listener.
 */
public class QuitBookViewHolder extends RecyclerAdapter.ViewHolder<NewUserExitCfg.ListBeanX.ListBean> {

    /**
     * The label doubles as the add button's state: the click handler compares the button text
     * against it, so changing one without the other would let repeat taps add and report again.
     */
    private static final String IN_SHELF = "已在书架";

    private final ImageView cover;
    private final TextView name;
    private final TextView intro;
    private final TextView add;
    private final TextView read;

    public QuitBookViewHolder(@NonNull View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.item_new_quit_cover);
        name = itemView.findViewById(R.id.item_new_quit_name);
        intro = itemView.findViewById(R.id.item_new_quit_intro);
        add = itemView.findViewById(R.id.item_new_quit_add);
        read = itemView.findViewById(R.id.item_new_quit_read);
    }

    @Override
    protected void onBind(NewUserExitCfg.ListBeanX.ListBean book) {
        QuitDialogHost host = (QuitDialogHost) baseListener;
        Glide.with(cover).load(book.getBookCover()).placeholder(R.color.book_cover_placeholder).into(cover);
        name.setText(book.getBookName());
        intro.setText(book.getIntro());
        // 日夜间文字颜色，与弹窗背景一致
        ReadSettingInfo setting = ReadSettingsManager.getInstance().getReadSettingInfo();
        // Night mode or skin 5 switches to light text; other settings leave the colors as they
        // are.
        if (setting != null && (setting.isNight() || setting.getSkin() == 5)) {
            name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_white));
            intro.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_E0E0E0));
        }
        showAdded(ShelfManager.getInstance().isBookInShelf(book.getBookId()));
        add.setOnClickListener(v -> {
            // A book already on the shelf, or added by an earlier tap, shows this label, so the
            // tap is neither added nor reported again.
            if (IN_SHELF.contentEquals(add.getText())) {
                return;
            }
            host.addBookInShelf(book);
            showAdded(true);
            HashMap<String, String> sampleParams = new HashMap<>();
            sampleParams.put("id", host.getConfigIdString());
            sampleParams.put("style", host.getStyleCode());
            sampleParams.put("source", host.getFirstBookSource());
            sampleParams.put("bookId", book.getBookId() + "");
            StatManager.getInstance().report(host.isMainScene() ? "30-8-4" : "12-34-6",
                    "click", StatManager.getInstance().buildParams(host.getBookId2(), host.getTrace(), sampleParams));
        });
        read.setOnClickListener(v -> host.openVideoAd(book.getBookId(), book.getBookName(), book.getSource()));
    }

    /**
     * Sets label, text color and background together: in-shelf uses the grey cancel look,
     * otherwise the white-on-gradient add look.
     */
    private void showAdded(boolean inShelf) {
        add.setText(inShelf ? IN_SHELF : "加入书架");
        add.setTextColor(ContextCompat.getColor(itemView.getContext(), inShelf ? R.color.black999 : R.color.color_white));
        add.setBackgroundResource(inShelf ? R.drawable.read_award_btn_cancel_bg : R.drawable.shape_gradient_ramp_18);
    }
}
