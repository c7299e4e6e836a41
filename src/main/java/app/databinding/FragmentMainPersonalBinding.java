/*
 * Wraps the views of the personal-page fragment layout in one object with a final field per view,
 * so fragment code reads them directly instead of searching the tree each time. Construction goes
 * through bind, reached either from an inflate overload or directly with an existing root. bind
 * checks twenty-seven ids in a fixed sequence; success yields an instance whose fields are all
 * non-null, and failure throws for the first id that is absent. The root must be a FrameLayout,
 * since bind casts it to that type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import binding.LayoutBinding;
import binding.ChildViews;

import com.lizhi.yyreader.R;
import com.evveza.adreader.view.PersonListCellView;
import com.evveza.adreader.view.YYImageView;
import com.evveza.library.refresh.layout.YYRefreshLayout;

/**
 * Instances are immutable snapshots of one inflated tree; after a configuration change or
 * re-inflation, a new binding must be created from the new root.
 */
public final class FragmentMainPersonalBinding implements LayoutBinding {
  /**
   * The exact view passed to bind, narrowed to FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is assigned once from a successful lookup in bind, so callers may use
   * it without null checks for the lifetime of the binding.
   */
  @NonNull
  public final AppCompatTextView accountManagerTv;

  @NonNull
  public final AppCompatTextView cacheSizeTv;

  @NonNull
  public final AppCompatTextView clearCacheTv;

  @NonNull
  public final AppCompatTextView nightModeTv;

  /**
   * Custom view types here and below come from the app's own view classes; bind treats them like
   * any other child and only checks that a view exists at the id.
   */
  @NonNull
  public final PersonListCellView personCellAbout;

  @NonNull
  public final PersonListCellView personCellFeedBack;

  @NonNull
  public final AppCompatImageView personCellOpenClose;

  @NonNull
  public final AppCompatTextView personGotoLoginTv;

  @NonNull
  public final AppCompatTextView personLoginUName;

  @NonNull
  public final AppCompatImageView personLoginUPhoto;

  @NonNull
  public final FrameLayout personUserInfo;

  @NonNull
  public final AppCompatTextView personUserMyAccount;

  @NonNull
  public final AppCompatTextView personUserPrefTvRight;

  @NonNull
  public final YYImageView personalFloatingClose;

  @NonNull
  public final YYImageView personalFloatingIcon;

  @NonNull
  public final FrameLayout personalFloatingIconGroup;

  @NonNull
  public final YYRefreshLayout personalScrollviewRefreshLayout;

  @NonNull
  public final AppCompatTextView readDefaultLanguage;

  @NonNull
  public final AppCompatImageView readDefaultLanguageClose;

  @NonNull
  public final AppCompatTextView readPreferenceTv;

  @NonNull
  public final AppCompatTextView tvVipTagAd;

  @NonNull
  public final AppCompatTextView tvVipTagListen;

  @NonNull
  public final ConstraintLayout vipBgV;

  @NonNull
  public final AppCompatTextView vipDetailTv;

  @NonNull
  public final AppCompatTextView vipOptTv;

  @NonNull
  public final AppCompatImageView vipStateIv;

  @NonNull
  public final AppCompatTextView vipTagIv;

  /**
   * Parameters are positional and fifteen of them share the AppCompatTextView type, so swapping
   * two arguments in bind's call would still compile but wire fields to the wrong views.
   */
  private FragmentMainPersonalBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView accountManagerTv, @NonNull AppCompatTextView cacheSizeTv,
      @NonNull AppCompatTextView clearCacheTv, @NonNull AppCompatTextView nightModeTv,
      @NonNull PersonListCellView personCellAbout, @NonNull PersonListCellView personCellFeedBack,
      @NonNull AppCompatImageView personCellOpenClose,
      @NonNull AppCompatTextView personGotoLoginTv, @NonNull AppCompatTextView personLoginUName,
      @NonNull AppCompatImageView personLoginUPhoto, @NonNull FrameLayout personUserInfo,
      @NonNull AppCompatTextView personUserMyAccount,
      @NonNull AppCompatTextView personUserPrefTvRight,
      @NonNull YYImageView personalFloatingClose, @NonNull YYImageView personalFloatingIcon,
      @NonNull FrameLayout personalFloatingIconGroup,
      @NonNull YYRefreshLayout personalScrollviewRefreshLayout,
      @NonNull AppCompatTextView readDefaultLanguage,
      @NonNull AppCompatImageView readDefaultLanguageClose,
      @NonNull AppCompatTextView readPreferenceTv, @NonNull AppCompatTextView tvVipTagAd,
      @NonNull AppCompatTextView tvVipTagListen, @NonNull ConstraintLayout vipBgV,
      @NonNull AppCompatTextView vipDetailTv, @NonNull AppCompatTextView vipOptTv,
      @NonNull AppCompatImageView vipStateIv, @NonNull AppCompatTextView vipTagIv) {
    this.rootView = rootView;
    this.accountManagerTv = accountManagerTv;
    this.cacheSizeTv = cacheSizeTv;
    this.clearCacheTv = clearCacheTv;
    this.nightModeTv = nightModeTv;
    this.personCellAbout = personCellAbout;
    this.personCellFeedBack = personCellFeedBack;
    this.personCellOpenClose = personCellOpenClose;
    this.personGotoLoginTv = personGotoLoginTv;
    this.personLoginUName = personLoginUName;
    this.personLoginUPhoto = personLoginUPhoto;
    this.personUserInfo = personUserInfo;
    this.personUserMyAccount = personUserMyAccount;
    this.personUserPrefTvRight = personUserPrefTvRight;
    this.personalFloatingClose = personalFloatingClose;
    this.personalFloatingIcon = personalFloatingIcon;
    this.personalFloatingIconGroup = personalFloatingIconGroup;
    this.personalScrollviewRefreshLayout = personalScrollviewRefreshLayout;
    this.readDefaultLanguage = readDefaultLanguage;
    this.readDefaultLanguageClose = readDefaultLanguageClose;
    this.readPreferenceTv = readPreferenceTv;
    this.tvVipTagAd = tvVipTagAd;
    this.tvVipTagListen = tvVipTagListen;
    this.vipBgV = vipBgV;
    this.vipDetailTv = vipDetailTv;
    this.vipOptTv = vipOptTv;
    this.vipStateIv = vipStateIv;
    this.vipTagIv = vipTagIv;
  }

  /**
   * Returns the root typed as FrameLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and parentless; the root gets no container layout params and must be added
   * to a hierarchy by the caller.
   */
  @NonNull
  public static FragmentMainPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here lets the parent supply layout params without the inflater attaching; attachment
    // is done explicitly so bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.module_fragment_main_personal2, parent, false);
    // When this is true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so a missing view still throws even though the root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMainPersonalBinding bind(@NonNull View rootView) {
    // Kept outside the block so the failing id is still available after a break.
    int id;
    // Any break skips the constructor call and lands on the exception after the block; only a
    // complete sequence of successful lookups reaches the return.
    missingId: {
      // The sequence decides which id is reported when several are absent; if both
      // account_manager_tv and vip_tag_iv were missing, only account_manager_tv would be named.
      id = R.id.account_manager_tv;
      AppCompatTextView accountManagerTv = ChildViews.findById(rootView, id);
      if (accountManagerTv == null) {
        break missingId;
      }

      id = R.id.cache_size_tv;
      AppCompatTextView cacheSizeTv = ChildViews.findById(rootView, id);
      if (cacheSizeTv == null) {
        break missingId;
      }

      id = R.id.clear_cache_tv;
      AppCompatTextView clearCacheTv = ChildViews.findById(rootView, id);
      if (clearCacheTv == null) {
        break missingId;
      }

      id = R.id.night_mode_tv;
      AppCompatTextView nightModeTv = ChildViews.findById(rootView, id);
      if (nightModeTv == null) {
        break missingId;
      }

      id = R.id.person_cell_about;
      PersonListCellView personCellAbout = ChildViews.findById(rootView, id);
      if (personCellAbout == null) {
        break missingId;
      }

      id = R.id.person_cell_feed_back;
      PersonListCellView personCellFeedBack = ChildViews.findById(rootView, id);
      if (personCellFeedBack == null) {
        break missingId;
      }

      id = R.id.person_cell_open_close;
      AppCompatImageView personCellOpenClose = ChildViews.findById(rootView, id);
      if (personCellOpenClose == null) {
        break missingId;
      }

      id = R.id.person_goto_login_tv;
      AppCompatTextView personGotoLoginTv = ChildViews.findById(rootView, id);
      if (personGotoLoginTv == null) {
        break missingId;
      }

      id = R.id.person_login_u_name;
      AppCompatTextView personLoginUName = ChildViews.findById(rootView, id);
      if (personLoginUName == null) {
        break missingId;
      }

      id = R.id.person_login_u_photo;
      AppCompatImageView personLoginUPhoto = ChildViews.findById(rootView, id);
      if (personLoginUPhoto == null) {
        break missingId;
      }

      id = R.id.person_user_info;
      FrameLayout personUserInfo = ChildViews.findById(rootView, id);
      if (personUserInfo == null) {
        break missingId;
      }

      id = R.id.person_user_my_account;
      AppCompatTextView personUserMyAccount = ChildViews.findById(rootView, id);
      if (personUserMyAccount == null) {
        break missingId;
      }

      id = R.id.person_user_pref_tv_right;
      AppCompatTextView personUserPrefTvRight = ChildViews.findById(rootView, id);
      if (personUserPrefTvRight == null) {
        break missingId;
      }

      id = R.id.personal_floating_close;
      YYImageView personalFloatingClose = ChildViews.findById(rootView, id);
      if (personalFloatingClose == null) {
        break missingId;
      }

      id = R.id.personal_floating_icon;
      YYImageView personalFloatingIcon = ChildViews.findById(rootView, id);
      if (personalFloatingIcon == null) {
        break missingId;
      }

      id = R.id.personal_floating_icon_group;
      FrameLayout personalFloatingIconGroup = ChildViews.findById(rootView, id);
      if (personalFloatingIconGroup == null) {
        break missingId;
      }

      // The refresh layout is looked up under the same root as every other view; being a container
      // does not change how its id is found.
      id = R.id.personal_scrollview_refreshLayout;
      YYRefreshLayout personalScrollviewRefreshLayout = ChildViews.findById(rootView, id);
      if (personalScrollviewRefreshLayout == null) {
        break missingId;
      }

      id = R.id.read_default_language;
      AppCompatTextView readDefaultLanguage = ChildViews.findById(rootView, id);
      if (readDefaultLanguage == null) {
        break missingId;
      }

      id = R.id.read_default_language_close;
      AppCompatImageView readDefaultLanguageClose = ChildViews.findById(rootView, id);
      if (readDefaultLanguageClose == null) {
        break missingId;
      }

      id = R.id.read_preference_tv;
      AppCompatTextView readPreferenceTv = ChildViews.findById(rootView, id);
      if (readPreferenceTv == null) {
        break missingId;
      }

      id = R.id.tv_vip_tag_ad;
      AppCompatTextView tvVipTagAd = ChildViews.findById(rootView, id);
      if (tvVipTagAd == null) {
        break missingId;
      }

      id = R.id.tv_vip_tag_listen;
      AppCompatTextView tvVipTagListen = ChildViews.findById(rootView, id);
      if (tvVipTagListen == null) {
        break missingId;
      }

      id = R.id.vip_bg_v;
      ConstraintLayout vipBgV = ChildViews.findById(rootView, id);
      if (vipBgV == null) {
        break missingId;
      }

      id = R.id.vip_detail_tv;
      AppCompatTextView vipDetailTv = ChildViews.findById(rootView, id);
      if (vipDetailTv == null) {
        break missingId;
      }

      id = R.id.vip_opt_tv;
      AppCompatTextView vipOptTv = ChildViews.findById(rootView, id);
      if (vipOptTv == null) {
        break missingId;
      }

      id = R.id.vip_state_iv;
      AppCompatImageView vipStateIv = ChildViews.findById(rootView, id);
      if (vipStateIv == null) {
        break missingId;
      }

      // Last lookup; once it succeeds, every local passed to the constructor has been checked for
      // null.
      id = R.id.vip_tag_iv;
      AppCompatTextView vipTagIv = ChildViews.findById(rootView, id);
      if (vipTagIv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a FrameLayout, such
      // as a nested child view from this layout.
      return new FragmentMainPersonalBinding((FrameLayout) rootView, accountManagerTv, cacheSizeTv,
          clearCacheTv, nightModeTv, personCellAbout, personCellFeedBack, personCellOpenClose,
          personGotoLoginTv, personLoginUName, personLoginUPhoto, personUserInfo,
          personUserMyAccount, personUserPrefTvRight, personalFloatingClose, personalFloatingIcon,
          personalFloatingIconGroup, personalScrollviewRefreshLayout, readDefaultLanguage,
          readDefaultLanguageClose, readPreferenceTv, tvVipTagAd, tvVipTagListen, vipBgV,
          vipDetailTv, vipOptTv, vipStateIv, vipTagIv);
    }
    // id holds the id set just before the failed lookup, so if account_manager_tv through
    // night_mode_tv are found but person_cell_about is not, the resource name of person_cell_about
    // is resolved here.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a checked exception, so callers are not forced to handle it and
    // the missing view surfaces as a crash at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
