package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.UserSignBenefit;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * The shelf's header row (type 7): the sign-in card, from the row's mSignBenefit. It shows when
 * there is a benefit and the banner toggle lets it (no toggle, or showSign 1); otherwise the row
 * keeps its view with every child GONE, so it takes no height. Signed today: the streak and the
 * coins; not yet: the coins of today's sign-in; isShowSignView adds the total of days signed. A
 * tap opens the welfare page, where the signing happens. The exposure and recommendation reports
 * are made only while the shelf says it is active (or when it never set a listener).
 */
public class BookShelfHeaderViewHolder extends BaseViewHolder {

    /** Element code of the sign-in card. */
    static final String EVENT_SIGN = "20-1-19";
    /** Element code of the top banner's books. */
    static final String EVENT_BANNER = "20-1-8";
    /** The card's key in the shelf's exposure maps. */
    static final String EXPOSE_KEY = "sign";

    /** Whether the shelf page is the one the user sees (shown, its activity running). */
    public interface FragmentStateListener {
        boolean isActive();
    }

    private View signCard;
    private TextView title;
    private TextView coins;
    private TextView detail;

    private FragmentStateListener fragmentStateListener;
    private BookShelfRenderObject renderObject;
    private boolean signShown;

    public BookShelfHeaderViewHolder(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_header_sign, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        signCard = rootView.findViewById(R.id.shelf_item_sign_card);
        title = rootView.findViewById(R.id.shelf_item_sign_title);
        coins = rootView.findViewById(R.id.shelf_item_sign_coins);
        detail = rootView.findViewById(R.id.shelf_item_sign_detail);
        signCard.setOnClickListener(this::onSignCardClick);
    }

    public void setFragmentStateListener(FragmentStateListener l) {
        fragmentStateListener = l;
    }

    private boolean isActive() {
        return fragmentStateListener == null || fragmentStateListener.isActive();
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        renderObject = object instanceof BookShelfRenderObject ? (BookShelfRenderObject) object : null;
        UserSignBenefit benefit = renderObject != null ? renderObject.mSignBenefit : null;
        signShown = benefit != null
                && (renderObject.adBannerToggle == null || renderObject.adBannerToggle.showSign == 1);
        setChildrenVisibility(signShown ? View.VISIBLE : View.GONE);
        if (!signShown) {
            return;
        }
        if (benefit.isSignToday == 1) {
            title.setText(activity.getString(R.string.shelf_holder_sign_days, benefit.continuousDays));
            coins.setText(activity.getString(R.string.shelf_holder_sign_coins, benefit.coins));
            coins.setVisibility(View.VISIBLE);
        } else {
            title.setText(activity.getString(R.string.shelf_holder_sign_today, benefit.nextCoins));
            coins.setVisibility(View.GONE);
        }
        if (renderObject.isShowSignView) {
            detail.setText(activity.getString(R.string.shelf_holder_sign_total, benefit.signDays));
            detail.setVisibility(View.VISIBLE);
        } else {
            detail.setVisibility(View.GONE);
        }
    }

    /** The row's own view stays; its children are shown or all hidden. */
    private void setChildrenVisibility(int visibility) {
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    private void onSignCardClick(View v) {
        if (!signShown) {
            return;
        }
        String trace = StatManager.getInstance().clickParams(ShelfBookRow.PAGE_TRACE, EVENT_SIGN, "0", null);
        AppUtil2.openUrl(activity, ReaderConstants.ROUTE_TAB_BOOK_WELFARE, "", trace);
    }

    /**
     * One exposure pass: the sign-in card (key "sign") is reported shown (20-1-19) when the
     * previous pass (tmpMap) did not hold it, and goes into this pass's map. A hidden card, or an
     * inactive shelf, leaves it out of the pass, so it is reported when it is seen again.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void viewExpose(HashMap tmpMap, HashMap exposedMap) {
        if (!signShown || !isActive() || tmpMap == null || exposedMap == null) {
            return;
        }
        if (!tmpMap.containsKey(EXPOSE_KEY)) {
            StatManager.getInstance().track(EVENT_SIGN, "show",
                    StatManager.getInstance().buildParams(0, ShelfBookRow.PAGE_TRACE, new HashMap<String, String>()));
        }
        exposedMap.put(EXPOSE_KEY, Boolean.TRUE);
    }

    /**
     * Reports the top banner's first book shown (20-1-8), with the same extras as the shelf's
     * banner report (BookShelfPresenter.reportBookExposure).
     */
    public void reportRecommendBook() {
        if (!isActive() || renderObject == null || renderObject.bookShelfRecommend == null) {
            return;
        }
        BookShelfRecommend._$1Bean banner = renderObject.bookShelfRecommend.get_$1();
        if (banner == null) {
            return;
        }
        List<BookShelfRecommend._$1Bean.ListBean> list = banner.getList();
        if (list == null || list.isEmpty() || list.get(0) == null) {
            return;
        }
        BookShelfRecommend._$1Bean.ListBean book = list.get(0);
        HashMap<String, String> args = new HashMap<>();
        args.put("recomId", String.valueOf(book.getRecomId()));
        args.put("id", String.valueOf(book.getId()));
        args.put("resource", String.valueOf(book.getId()));
        args.put("position", "100");
        args.put("seq", "0");
        BookShelfRecommend._$1Bean.ListBean.RankTopBean rankTop = book.getRankTop();
        if (rankTop != null) {
            args.put("rankId", String.valueOf(rankTop.getRankId()));
            args.put("navType", String.valueOf(rankTop.getNavType()));
        }
        args.put("count", String.valueOf(list.size()));
        StatManager.getInstance().track(EVENT_BANNER, "show",
                StatManager.getInstance().buildParams(book.getBookId(), ShelfBookRow.PAGE_TRACE, args));
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();
        renderObject = null;
        signShown = false;
    }
}
