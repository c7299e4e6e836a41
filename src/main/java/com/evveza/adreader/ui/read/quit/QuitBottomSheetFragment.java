/*
 * Shows a bottom-sheet exit prompt with recommended books in one of two modes: reader mode (add
 * the current book to the shelf, or exit reading) and home mode (confirm or cancel quitting). The
 * factory methods pack everything into the arguments Bundle, and onViewCreated reads it back into
 * fields, picks the visible widgets, themes the sheet by night mode or skin, fills the
 * RecyclerView through QuitBookAdapter and reports a show stat. Clicks report StatManager events,
 * whose ids start with "30-8" in home mode and "12-34" in reader mode. They then forward to the
 * hosting activity's ReaderActionListener (required in onAttach) or to the QuitListener set by the
 * caller. In home mode, quitResolved and onDismiss decide when quitListener hears onCancel.
 */
package com.evveza.adreader.ui.read.quit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.adapter.RecyclerAdapter;
import com.evveza.common.base.YYBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuitBottomSheetFragment 
        extends YYBottomSheetDialogFragment 
        implements QuitDialogHost, View.OnClickListener {
    
    /**
     * Read from the arguments in onViewCreated and sent as the "id" stat parameter; it stays 0
     * until then.
     */
    private int configId = 0;

    private String trace;

    /**
     * Always 0 in home mode, because newMainInstance stores 0.
     */
    private int bookId = 0;

    /**
     * True only for sheets built by newMainInstance. It selects the home-mode buttons and the
     * "30-8" stat ids instead of the "12-34" ones.
     */
    private boolean bookMain;

    /**
     * Bundle keys shared by the factory methods and onViewCreated; changing one on only one side
     * loses that argument.
     */
    private static final String KEY_BOOK_LIST = "privacy_book_list";

    private static final String KEY_BOOK_MAIN = "privacy_book_main";

    private static final String KEY_BOOK_IN_SHELF = "privacy_book_isinshelf";

    private static final String KEY_TITLE = "privacy_title";

    private static final String KEY_BOOK_NAME = "privacy_book_name";

    private static final String KEY_BOOK_ID = "privacy_book_id";

    private static final String KEY_CONFIG_ID = "privacy_config_id";

    private static final String KEY_READ_TRACE = "privacy_read_trace";

    public static final String KEY_BOOK_STYLE = "privacy_book_style";
    
    private int bookStyle;

    /**
     * STYLE_CODE_SINGLE is reported when the list holds exactly one book, and STYLE_CODE_MULTI for
     * any other size, including zero.
     */
    public static final String STYLE_CODE_1 = "1";
    public static final String STYLE_CODE_SINGLE = "2";
    public static final String STYLE_CODE_MULTI = "3";
    
    /**
     * Taken from the first recommended book in onViewCreated, and stays 0 when the list is null or
     * empty.
     */
    private int source;
    private QuitListener quitListener;
    /**
     * Set by the home-mode confirm and cancel buttons before they dismiss, read and reset by
     * onDismiss.
     */
    private boolean quitResolved;
    /**
     * The attached activity, cleared in onDetach, so every use checks for null.
     */
    ReaderActionListener listener;

    /**
     * Null until onViewCreated reads it from the arguments; the same list is handed to the
     * adapter.
     */
    List<NewUserExitCfg.ListBeanX.ListBean> bookList = null;

    /**
     * Builds a comma-separated id list, e.g. books 12, 34, 56 give "12,34,56"; an empty list gives
     * "". The first element starts a fresh builder and each later one adds a comma before its id.
     */
    private String joinBookIds(List<NewUserExitCfg.ListBeanX.ListBean> bookList) {
        StringBuilder bookIdsSb = new StringBuilder();
        for (int i = 0; i < bookList.size(); i++) {
            if (i == 0) {
                bookIdsSb = new StringBuilder(bookList.get(i).getBookId() + "");
            } else {
                bookIdsSb.append(",");
                bookIdsSb.append(bookList.get(i).getBookId());
            }
        }
        return bookIdsSb.toString();
    }

    /**
     * Runs when the dialog is shown, so the sheet already has its measured height. Setting the
     * peek height to that height opens the sheet at full height rather than partly collapsed. The
     * cast assumes the dialog is a BottomSheetDialog.
     */
    private static void adjustBottomSheet(DialogInterface dialog) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
        //获取到底部View
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        //获取到CoordinatorLayout
        CoordinatorLayout coordinator = (CoordinatorLayout) bottomSheet.getParent();
        //设置高度就是我们控制BottomSheet的高度，根据需求可以自己调整
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
        //获取到父View
        coordinator.getParent().requestLayout();
    }
    
    /**
     * Handles the close icon. It reports "30-8-2" in home mode or "12-34-2" in reader mode, then
     * dismisses. It leaves quitResolved false, so in home mode the cancel notice comes from
     * onDismiss.
     */
    private void closeWithStat(View v) {
        HashMap<String, String> sampleParams = new HashMap<>();
        sampleParams.put("id", configId + "");
        // Example: a two-book list reports style "3" and, through the branch below, "bookIds"
        // instead of "bookId".
        sampleParams.put("style", bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI);
        sampleParams.put("source", source + "");
        if (bookList.size() == 1) {
            sampleParams.put("bookId", bookList.get(0).getBookId() + "");
        } else if (bookList.size() > 1) {
            sampleParams.put("bookIds", joinBookIds(bookList));
        }
        if (bookMain) {
            StatManager.getInstance().report("30-8-2",
                    "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
            
        } else {
            StatManager.getInstance().report("12-34-2",
                    "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));

        }
        dismiss();
    }

    public static QuitBottomSheetFragment newInstance(String bookName, int bookId, int configId, boolean inShelf, String trace, List<NewUserExitCfg.ListBeanX.ListBean> bookList) {
        // Reader-mode sheet with bookStyle 0.
        return newInstanceWithStyle(bookName, bookId, configId, inShelf, trace, bookList, 0);
    }
    
    /**
     * Reader-mode factory. KEY_BOOK_MAIN is not stored, so bookMain reads back as false.
     */
    public static QuitBottomSheetFragment newInstanceWithStyle(String bookName, int bookId, int configId, boolean inShelf, String trace, List<NewUserExitCfg.ListBeanX.ListBean> bookList, int style) {
        QuitBottomSheetFragment frag = new QuitBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BOOK_NAME, bookName);
        bundle.putInt(KEY_BOOK_ID, bookId);
        bundle.putInt(KEY_CONFIG_ID, configId);
        bundle.putBoolean(KEY_BOOK_IN_SHELF, inShelf);
        bundle.putString(KEY_READ_TRACE, trace);
        // The cast requires the caller's list to be an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList(KEY_BOOK_LIST, (ArrayList<? extends Parcelable>) bookList);
        bundle.putInt(KEY_BOOK_STYLE, style);
        frag.setArguments(bundle);
        return frag;
    }

    // 首页
    public static QuitBottomSheetFragment newMainInstance(int configId, List<NewUserExitCfg.ListBeanX.ListBean> bookList, String title) {
        // Home-mode factory: empty book name and trace, bookId 0, not in shelf, bookMain true. No
        // style is stored, so bookStyle reads back as 0.
        QuitBottomSheetFragment frag = new QuitBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BOOK_NAME, "");
        bundle.putInt(KEY_BOOK_ID, 0);
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_CONFIG_ID, configId);
        bundle.putBoolean(KEY_BOOK_IN_SHELF, false);
        bundle.putBoolean(KEY_BOOK_MAIN, true);
        bundle.putString(KEY_READ_TRACE, "");
        bundle.putParcelableArrayList(KEY_BOOK_LIST, (ArrayList<? extends Parcelable>) bookList);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public boolean isBookMain(){
        return bookMain;
    }
    
    @Override
    public String getStyleCode() {
        // Same rule as the "style" stat parameter: "2" for one book, "3" otherwise.
        return bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI;
    }
    
    @Override
    public boolean isMainScene() {
        // Returns the same flag as isBookMain.
        return bookMain;
    }

    @Override
    public int getBookStyle() {
        return bookStyle;
    }

    @Override
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean book) {
        // Forwards an add-to-shelf request from the list to the activity; it is ignored once the
        // fragment is detached.
        if (listener != null) {
            listener.addBookInShelf(book);
        }
    }

    public void setBookStyle(int bookStyle){
        this.bookStyle = bookStyle;
    }
    
    public void setQuitListener(@NonNull QuitListener quitListener) {
        this.quitListener = quitListener;
    }


    @Override
    public void dismiss() {
        // Every close in this class goes through the base class's dismissDialog rather than
        // DialogFragment's own dismiss.
        super.dismissDialog();
    }

    @Override
    public String getTrace(){
        return trace;
    }

    @Override
    public String getFirstBookSource() {
        // Reads element 0, so it needs a non-empty list.
        return bookList.get(0).getSource() + "";
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement ReaderActionListener; attaching to any other context
        // throws and the sheet cannot be shown.
        if (context instanceof ReaderActionListener) {
            listener = (ReaderActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ReadAwardShowVideoListener");
        }
    }

    @Override
    public void onClick(View v) {
        // In home mode confirm and cancel each notify quitListener once. onDismiss only calls
        // onCancel for closes that neither button has already reported.
        switch (v.getId()) {
            // Reader-mode exit, from either the exit text or the exit tag. It reports "12-34-3",
            // asks the activity to leave reading, then closes the sheet.
            case R.id.frag_new_quit_quit_tv:
            case R.id.frag_new_quit_quit_root: {
                HashMap<String, String> sampleParams = new HashMap<>();
                sampleParams.put("id", configId + "");
                sampleParams.put("style", bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI);
                sampleParams.put("source", source + "");
                if (bookList != null && bookList.size() == 1) {
                    sampleParams.put("bookId", bookList.get(0).getBookId() + "");
                } else if (bookList != null && bookList.size() > 1) {
                    sampleParams.put("bookIds", joinBookIds(bookList));
                }
                StatManager.getInstance().report("12-34-3",
                        "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));

                if (listener != null) {
                    listener.clickExitRead();
                }
                dismiss();
                break;
            }
            // Home-mode confirm reports "30-8-3". quitResolved is set before onConfirm and
            // dismiss, so any onDismiss that follows sees it and skips onCancel.
            case R.id.frag_main_quit_quit_tv: {
                HashMap<String, String> sampleParams = new HashMap<>();
                sampleParams.put("id", configId + "");
                sampleParams.put("style", bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI);
                sampleParams.put("source", source + "");
                if (bookList != null && bookList.size() == 1) {
                    sampleParams.put("bookId", bookList.get(0).getBookId() + "");
                } else if (bookList != null && bookList.size() > 1) {
                    sampleParams.put("bookIds", joinBookIds(bookList));
                }
                StatManager.getInstance().report("30-8-3",
                        "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));

                quitResolved = true;
                if (quitListener != null) {
                    quitListener.onConfirm();
                }
                dismiss();
                break;
            }
            // Home-mode cancel. It notifies the listener before reporting, and sends "30-8-2", the
            // same id the close icon uses in home mode.
            case R.id.frag_main_quit_cancel_tv: {
                quitResolved = true;
                if (quitListener != null) {
                    quitListener.onCancel();
                }
                HashMap<String, String> sampleParams = new HashMap<>();
                sampleParams.put("id", configId + "");
                sampleParams.put("style", bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI);
                sampleParams.put("source", source + "");
                if (bookList.size() == 1) {
                    sampleParams.put("bookId", bookList.get(0).getBookId() + "");
                } else if (bookList.size() > 1) {
                    sampleParams.put("bookIds", joinBookIds(bookList));
                }
                if (bookMain) {
                    StatManager.getInstance().report("30-8-2",
                            "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
                }
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the YYDialog2 theme; it has to be set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.YYDialog2);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // In a DialogFragment the dialog already exists by onCreateView. The show listener defers
        // adjustBottomSheet until the sheet has been laid out and has a real height.
        Dialog dialog = getDialog();
        dialog.setOnShowListener(dialog1 -> QuitBottomSheetFragment.adjustBottomSheet(dialog1));
        View view = View.inflate(getContext(), R.layout.fragment_bottom_sheet_read_new_quit, null);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference makes later list or button callbacks skip the activity
        // instead of calling a detached one.
        listener = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Home-mode closes that did not go through confirm or cancel, such as the close icon, are
        // reported to quitListener as a cancel.
        super.onDismiss(dialog);
        if (quitListener != null && !quitResolved) {
            quitListener.onCancel();
        }
        // Reset so the next showing of the same instance starts unresolved.
        quitResolved = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // If the base onStart throws, the method returns early and skips the night mask and the
        // transparent background below.
        try {
            super.onStart();//别删除
        } catch (Exception e) {
            return;
        }
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) {
            return;
        }
        // The sheet container comes from the dialog's delegate; the inflated layout holds the mask
        // view.
        View parent = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (parent != null && getActivity() != null) {
            try {
                ReadSettingInfo readSettingInfo = ReadSettingsManager.getInstance().getReadSettingInfo();
                if (readSettingInfo != null && readSettingInfo.isNight()) {
                    // In night mode a mask view is shown over the sheet; otherwise it is hidden.
                    parent.findViewById(R.id.frag_new_quit_mask).setVisibility(View.VISIBLE);
                } else {
                    parent.findViewById(R.id.frag_new_quit_mask).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the container's colour leaves only the inflated layout's own background
            // visible.
            parent.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an activity or context the sheet closes at once and nothing below runs.
        if (getActivity() == null || getContext() == null) {
            dismiss();
            return;
        }

        ReadSettingInfo readSettingInfo = ReadSettingsManager.getInstance().getReadSettingInfo();
        try {
            // System bars follow the reading theme: light icons with the night colour, light icons
            // with brown for skin 5, otherwise dark icons on white.
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                ImmersionBar.with(QuitBottomSheetFragment.this)
                        .statusBarDarkFont(false)
                        .navigationBarColor(R.color.color_night)
                        .init();
            } else if (readSettingInfo != null && readSettingInfo.getSkin() == 5) {
                ImmersionBar.with(QuitBottomSheetFragment.this)
                        .statusBarDarkFont(false)
                        .navigationBarColor(R.color.color_brown)
                        .init();
            } else {
                ImmersionBar.with(QuitBottomSheetFragment.this)
                        .statusBarDarkFont(true)
                        .navigationBarColor(R.color.color_white)
                        .init();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String bookName = "";
        boolean isInShelf = false;
        String title = null;
        Bundle arguments = getArguments();
        // The fields used by the click handlers and getters are filled only here, so before
        // onViewCreated they keep their defaults.
        if (arguments != null) {
            bookMain = arguments.getBoolean(KEY_BOOK_MAIN, false);
            bookName = arguments.getString(KEY_BOOK_NAME);
            bookId = arguments.getInt(KEY_BOOK_ID);
            configId = arguments.getInt(KEY_CONFIG_ID);
            isInShelf = arguments.getBoolean(KEY_BOOK_IN_SHELF);
            trace = arguments.getString(KEY_READ_TRACE);
            bookList = arguments.getParcelableArrayList(KEY_BOOK_LIST);
            title = arguments.getString(KEY_TITLE);
            bookStyle = arguments.getInt(KEY_BOOK_STYLE, 0);
        }
        ConstraintLayout frag_new_quit_root = view.findViewById(R.id.frag_new_quit_root);

        ImageView frag_new_quit_title_img_left = view.findViewById(R.id.frag_new_quit_title_img_left);
        TextView frag_new_quit_title_tv = view.findViewById(R.id.frag_new_quit_title_tv);
        ImageView frag_new_quit_title_img_right = view.findViewById(R.id.frag_new_quit_title_img_right);
        // 叉
        ImageView frag_new_quit_close_img = view.findViewById(R.id.frag_new_quit_close_img);

        // 左线条
        FrameLayout frag_new_quit_line_left = view.findViewById(R.id.frag_new_quit_line_left);
        // 点
        ImageView frag_new_quit_line_bot_img = view.findViewById(R.id.frag_new_quit_line_bot_img);
        // 右线条
        FrameLayout frag_new_quit_line_right = view.findViewById(R.id.frag_new_quit_line_right);

        // 书名
        TextView frag_new_quit_book_name = view.findViewById(R.id.frag_new_quit_book_name);
        // 退 出
        TextView frag_new_quit_quit_tv = view.findViewById(R.id.frag_new_quit_quit_tv);
        // 加入书架
        TextView frag_new_quit_add_book_tv = view.findViewById(R.id.frag_new_quit_add_book_tv);

        // 退出标签
        FrameLayout frag_new_quit_quit_root = view.findViewById(R.id.frag_new_quit_quit_root);

        // 推荐
        RecyclerView frag_new_quit_recyc = view.findViewById(R.id.frag_new_quit_recyc);
        // 首页取消按钮
        TextView frag_main_quit_cancel_tv = view.findViewById(R.id.frag_main_quit_cancel_tv);
        // 首页退出按钮
        TextView frag_main_quit_quit_tv = view.findViewById(R.id.frag_main_quit_quit_tv);

        // 首页
        if (bookMain) {
            // Home mode hides the add-to-shelf prompt and exit controls and shows the divider plus
            // the cancel and confirm buttons, both handled in onClick.
            frag_new_quit_book_name.setVisibility(View.GONE);
            frag_new_quit_add_book_tv.setVisibility(View.GONE);
            frag_new_quit_quit_root.setVisibility(View.GONE);
            frag_new_quit_quit_tv.setVisibility(View.GONE);

            // 首页标题
            if (title != null) {
                frag_new_quit_title_tv.setText(title);
            }
            
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            frag_main_quit_cancel_tv.setVisibility(View.VISIBLE);
            frag_main_quit_quit_tv.setVisibility(View.VISIBLE);
            frag_main_quit_quit_tv.setOnClickListener(this);
            frag_main_quit_cancel_tv.setOnClickListener(this);
            
        } else { // 非首页
            // Reader mode: if the book is already shelved, only the exit tag is shown; otherwise
            // the sheet asks to add the named book to the shelf.
            if (isInShelf) {
                frag_new_quit_book_name.setVisibility(View.GONE);
                frag_new_quit_add_book_tv.setVisibility(View.GONE);
                frag_new_quit_quit_root.setVisibility(View.VISIBLE);
            } else {
                frag_new_quit_book_name.setVisibility(View.VISIBLE);
                frag_new_quit_add_book_tv.setVisibility(View.VISIBLE);
                frag_new_quit_quit_root.setVisibility(View.GONE);
                frag_new_quit_book_name.setText("是否将《" + bookName + "》加入书架？");
            }
        }
        
        // 推荐部分
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getActivity());
        // Scrolling is off, so the list is shown as a fixed block inside the sheet.
        customLinearLayoutManager.setScrollEnabled(false);
        frag_new_quit_recyc.setLayoutManager(customLinearLayoutManager);

        // The fragment is passed as the adapter's IBaseListener, so rows can reach the
        // QuitDialogHost methods here.
        QuitBookAdapter quitAdapter = new QuitBookAdapter(getActivity(),QuitBottomSheetFragment.this);
        quitAdapter.setListener(new RecyclerAdapter.AdapterListener<NewUserExitCfg.ListBeanX.ListBean>() {
            @Override
            public void onItemClick(RecyclerAdapter.ViewHolder holder, NewUserExitCfg.ListBeanX.ListBean book, int position) {
                // Row click. Unlike the button stats, it reports the clicked book's own source and
                // id.
                HashMap<String, String> sampleParams = new HashMap<>();
                sampleParams.put("id", configId + "");
                sampleParams.put("style", bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI);
                sampleParams.put("source", book.getSource() + "");
                sampleParams.put("bookId", book.getBookId() + "");
                String bookid = "";
                if (bookMain) {
                    // 子模块点击
                    bookid = StatManager.getInstance().getStatId("30-8-1", "30-8-5", book.getBookId() + "", sampleParams);
                    StatManager.getInstance().report("30-8-5",
                            "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
                    
                } else {
                    // 子模块点击
                    bookid = StatManager.getInstance().getStatId("12-34-1", "12-34-5", book.getBookId() + "", sampleParams);
                    StatManager.getInstance().report("12-34-5",
                            "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
                    
                }
                // Both the jump and the dismiss happen only while an activity is attached.
                if (listener != null) {
                    listener.clickJump(book.getBookId(), bookid, book.getJumpUrl());
                    QuitBottomSheetFragment.this.dismiss();
                }
            }

            @Override
            public void onItemLongClick(RecyclerAdapter.ViewHolder holder, NewUserExitCfg.ListBeanX.ListBean nativeAd) {

            }
        });
        frag_new_quit_recyc.setAdapter(quitAdapter);

        // The list is passed as-is to the adapter, which may receive null if no list argument was
        // given.
        quitAdapter.replace(bookList);
        if (bookList != null && bookList.size() != 0) {
            source = bookList.get(0).getSource();
        }
        
        frag_new_quit_add_book_tv.setOnClickListener((View view1) -> {
            // The button text doubles as its state: once it reads "already on shelf", in either
            // script variant, further taps do nothing.
            if ("已在书架".equals(frag_new_quit_add_book_tv.getText().toString())
                || "已在書架".equals(frag_new_quit_add_book_tv.getText().toString())) {
                return;
            }
            // The activity receives this sheet's bookId, not a recommended book's id.
            if (listener != null) {
                listener.currentBookAddToBookshelf(bookId);
            }
            // After the request the button is relabelled and greyed, so a second tap hits the
            // early return above.
            frag_new_quit_add_book_tv.setText("已在书架");

            // Only the greyed background differs between the dark themes (night or skin 5) and the
            // light theme; the text colour is the same.
            if (readSettingInfo != null && (readSettingInfo.isNight() || readSettingInfo.getSkin() == 5)) {
                frag_new_quit_add_book_tv.setTextColor(getActivity().getResources().getColor(R.color.black999));
                frag_new_quit_add_book_tv.setBackgroundResource(R.drawable.read_award_btn_cancel_bg_12);
            } else {
                frag_new_quit_add_book_tv.setTextColor(getActivity().getResources().getColor(R.color.black999));
                frag_new_quit_add_book_tv.setBackgroundResource(R.drawable.read_award_btn_cancel_bg);
            }

            HashMap<String, String> sampleParams = new HashMap<>();
            sampleParams.put("id", configId + "");
            sampleParams.put("style", bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI);
            sampleParams.put("source", source + "");
            if (bookList.size() == 1) {
                sampleParams.put("bookId", bookList.get(0).getBookId() + "");
            } else if (bookList.size() > 1) {
                sampleParams.put("bookIds", joinBookIds(bookList));
            }
            // Reported after the UI change, only on the first successful add.
            StatManager.getInstance().report("12-34-4",
                    "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
        });

        // The exit text and exit tag share the reader-mode exit case in onClick.
        frag_new_quit_quit_tv.setOnClickListener(this);
        frag_new_quit_quit_root.setOnClickListener(this);
        
        frag_new_quit_close_img.setOnClickListener((View v1) -> {
            closeWithStat(v1);
        });

        // 日夜间背景对应修改
        if (readSettingInfo != null && (readSettingInfo.isNight() || readSettingInfo.getSkin() == 5)) {
            frag_new_quit_root.setBackgroundResource(R.drawable.shape_left_top_55514e_16);
            frag_new_quit_title_img_left.setImageResource(R.drawable.read_new_quit_img_left_night);
            frag_new_quit_title_tv.setTextColor(ContextCompat.getColor(frag_new_quit_title_tv.getContext(), R.color.color_FFA782));
            frag_new_quit_title_img_right.setImageResource(R.drawable.read_new_quit_img_right_night);
            frag_new_quit_close_img.setImageResource(R.drawable.read_new_quit_img_close_night);
            frag_new_quit_line_left.setBackgroundResource(R.color.color_73706D);
            frag_new_quit_line_bot_img.setImageResource(R.drawable.read_new_quit_img_dot_night);
            frag_new_quit_line_right.setBackgroundResource(R.color.color_73706D);

            frag_new_quit_book_name.setTextColor(ContextCompat.getColor(frag_new_quit_title_tv.getContext(), R.color.color_white));
            frag_new_quit_quit_tv.setTextColor(ContextCompat.getColor(frag_new_quit_title_tv.getContext(), R.color.color_E0E0E0));
            if (readSettingInfo.isNight()) {
                frag_new_quit_add_book_tv.setBackgroundResource(R.drawable.shape_gradient_ramp_18_night);
            } else if (readSettingInfo.getSkin() == 5){
                frag_new_quit_add_book_tv.setBackgroundResource(R.drawable.shape_gradient_ramp_18_brown);
            }
        }

        // 上报
        if (bookList != null && bookList.size() != 0) {
            HashMap<String, String> sampleParams = new HashMap<>();
            sampleParams.put("id", configId + "");
            sampleParams.put("style", bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI);
            sampleParams.put("source", source + "");
            if (bookList.size() == 1) {
                sampleParams.put("bookId", bookList.get(0).getBookId() + "");
            } else if (bookList.size() > 1) {
                sampleParams.put("bookIds", joinBookIds(bookList));
            }
            if (bookMain) {
                StatManager.getInstance().report("30-8-1",
                        "show", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
            } else {
                StatManager.getInstance().report("12-34-1",
                        "show", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
            }
        }
    }

    @Override
    public String getConfigIdString() {
        // Returns "0" if called before onViewCreated has read the arguments.
        return configId + "";
    }
    
    @Override
    public int getBookId2() {
        // Returns 0 in home mode and before onViewCreated.
        return bookId;
    }

    /**
     * Reports a click and opens the book with the given id. The source parameter shadows the
     * field, so the reported "source" is the caller's value.
     */
    @Override
    public void openVideoAd(int id, String title, int source) {
        // 阅读页退出上报
        HashMap<String, String> sampleParams = new HashMap<>();
        sampleParams.put("id", configId + "");
        sampleParams.put("style", bookList.size() == 1 ? STYLE_CODE_SINGLE : STYLE_CODE_MULTI);
        sampleParams.put("source", source + "");
        sampleParams.put("bookId", id + "");
        String bookid = "";
        if (bookMain) {
            // Only home mode closes the sheet here; in reader mode the sheet stays open while the
            // book is opened.
            dismiss();
            // 子模块点击
            bookid = StatManager.getInstance().getStatId("30-8-1", "30-8-6", id + "", sampleParams);
            StatManager.getInstance().report("30-8-6",
                    "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
            
        } else {
            // 子模块点击
            bookid = StatManager.getInstance().getStatId("12-34-1", "12-34-7", id + "", sampleParams);
            StatManager.getInstance().report("12-34-7",
                    "click", StatManager.getInstance().buildParams(bookId, trace, sampleParams));
            
        }
        
        // Opens book id through AppUtil2 with the stat id from getStatId; getActivity() is read at
        // call time.
        AppUtil2.openBook(getActivity(), false, id, 0, bookid);
    }

    // 阅读页面 退出监听
    public interface ReaderActionListener {
        // 加入书架
        void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean book);
        /**
         * Called with the sheet's own bookId when the reader-mode add-to-shelf button is first
         * tapped.
         */
        void currentBookAddToBookshelf(int id);
        // 退出关闭阅读页面
        void clickExitRead();
        // 跳转到其他书的阅读页
        void clickJump(int id, String bookid, String jumpUrl);
    }

    // 首页退出监听
    public interface QuitListener {
        /**
         * Sent once by the home-mode confirm button.
         */
        void onConfirm();

        /**
         * Sent by the home-mode cancel button, or by onDismiss for any home-mode close that
         * neither button resolved.
         */
        void onCancel();
    }
}
