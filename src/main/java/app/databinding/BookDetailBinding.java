/*
 * Gives typed, non-null references to the views of the book-detail screen layout, so callers avoid
 * repeated id lookups. Callers either use an inflate overload, which inflates the layout and
 * passes the new root to bind, or call bind directly on a tree that is already inflated. bind
 * looks up nineteen child ids in a fixed sequence and builds an instance only when every one is
 * found. The first absent id aborts with an exception naming it. After construction the references
 * never change.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import binding.LayoutBinding;
import binding.ChildViews;

import com.google.android.material.appbar.AppBarLayout;
import com.lizhi.yyreader.R;

/**
 * Holds no behaviour beyond storing views; the public fields are final, so an instance always
 * refers to the tree it was bound from and must be rebuilt if that tree is re-inflated.
 */
public final class BookDetailBinding implements LayoutBinding {
  /**
   * The same object handed to bind, narrowed to RelativeLayout, and the value getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout bookDetailHeader;

  @NonNull
  public final FrameLayout colorLayout;

  @NonNull
  public final CoordinatorLayout detailAppBarRoot;

  @NonNull
  public final AppCompatImageView detailBack;

  @NonNull
  public final RelativeLayout detailErrorRoot;

  @NonNull
  public final AppCompatTextView detailTitle;

  @NonNull
  public final RelativeLayout detailTitleRoot;

  @NonNull
  public final RelativeLayout fragmentBookDetailBottomLayout;

  @NonNull
  public final RelativeLayout fragmentBookDetailChaptersBgRoot;

  @NonNull
  public final RelativeLayout fragmentBookDetailChaptersRoot;

  @NonNull
  public final FrameLayout fragmentBookDetailContentRoot;

  @NonNull
  public final ImageView loadingImg;

  @NonNull
  public final FrameLayout loadingRoot;

  @NonNull
  public final View nightMask;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvShare;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View viewTemp;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor itself stores references without checks.
   */
  private BookDetailBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FrameLayout bookDetailHeader, @NonNull FrameLayout colorLayout,
      @NonNull CoordinatorLayout detailAppBarRoot, @NonNull AppCompatImageView detailBack,
      @NonNull RelativeLayout detailErrorRoot, @NonNull AppCompatTextView detailTitle,
      @NonNull RelativeLayout detailTitleRoot, @NonNull RelativeLayout fragmentBookDetailBottomLayout,
      @NonNull RelativeLayout fragmentBookDetailChaptersBgRoot,
      @NonNull RelativeLayout fragmentBookDetailChaptersRoot,
      @NonNull FrameLayout fragmentBookDetailContentRoot, @NonNull ImageView loadingImg,
      @NonNull FrameLayout loadingRoot, @NonNull View nightMask, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView tvShare, @NonNull AppCompatTextView tvTitle,
      @NonNull View viewTemp) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bookDetailHeader = bookDetailHeader;
    this.colorLayout = colorLayout;
    this.detailAppBarRoot = detailAppBarRoot;
    this.detailBack = detailBack;
    this.detailErrorRoot = detailErrorRoot;
    this.detailTitle = detailTitle;
    this.detailTitleRoot = detailTitleRoot;
    this.fragmentBookDetailBottomLayout = fragmentBookDetailBottomLayout;
    this.fragmentBookDetailChaptersBgRoot = fragmentBookDetailChaptersBgRoot;
    this.fragmentBookDetailChaptersRoot = fragmentBookDetailChaptersRoot;
    this.fragmentBookDetailContentRoot = fragmentBookDetailContentRoot;
    this.loadingImg = loadingImg;
    this.loadingRoot = loadingRoot;
    this.nightMask = nightMask;
    this.toolbar = toolbar;
    this.tvShare = tvShare;
    this.tvTitle = tvTitle;
    this.viewTemp = viewTemp;
  }

  /**
   * Covariant return lets callers use the root as a RelativeLayout without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot derive layout params from a container and nothing is
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies the
    // root's layout params; attachment happens explicitly below.
    View root = inflater.inflate(R.layout.activity_book_detail, parent, false);
    // attachToParent true with a null parent fails here with a NullPointerException, so a parent
    // is required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs whether or not the root was attached, so a missing id throws even after the root has
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static BookDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last assigned value survives a break and names the
    // view that was not found.
    int id;
    // Each failed lookup breaks out of this block; falling through to the return inside it is the
    // only way to skip the exception below.
    missingId: {
      // Each id is stored in id before its lookup, so the error always reports the lookup that
      // failed, not an earlier one.
      id = R.id.app_bar;
      AppBarLayout appBar = ChildViews.findById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.book_detail_header;
      FrameLayout bookDetailHeader = ChildViews.findById(rootView, id);
      if (bookDetailHeader == null) {
        break missingId;
      }

      id = R.id.color_layout;
      FrameLayout colorLayout = ChildViews.findById(rootView, id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.detail_appBar_root;
      CoordinatorLayout detailAppBarRoot = ChildViews.findById(rootView, id);
      if (detailAppBarRoot == null) {
        break missingId;
      }

      id = R.id.detail_back;
      AppCompatImageView detailBack = ChildViews.findById(rootView, id);
      if (detailBack == null) {
        break missingId;
      }

      id = R.id.detail_error_root;
      RelativeLayout detailErrorRoot = ChildViews.findById(rootView, id);
      if (detailErrorRoot == null) {
        break missingId;
      }

      id = R.id.detail_title;
      AppCompatTextView detailTitle = ChildViews.findById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.detail_title_root;
      RelativeLayout detailTitleRoot = ChildViews.findById(rootView, id);
      if (detailTitleRoot == null) {
        break missingId;
      }

      id = R.id.fragment_book_detail_bottom_layout;
      RelativeLayout fragmentBookDetailBottomLayout = ChildViews.findById(rootView, id);
      if (fragmentBookDetailBottomLayout == null) {
        break missingId;
      }

      id = R.id.fragment_book_detail_chapters_bg_root;
      RelativeLayout fragmentBookDetailChaptersBgRoot = ChildViews.findById(rootView, id);
      if (fragmentBookDetailChaptersBgRoot == null) {
        break missingId;
      }

      id = R.id.fragment_book_detail_chapters_root;
      RelativeLayout fragmentBookDetailChaptersRoot = ChildViews.findById(rootView, id);
      if (fragmentBookDetailChaptersRoot == null) {
        break missingId;
      }

      id = R.id.fragment_book_detail_content_root;
      FrameLayout fragmentBookDetailContentRoot = ChildViews.findById(rootView, id);
      if (fragmentBookDetailContentRoot == null) {
        break missingId;
      }

      id = R.id.loading_img;
      ImageView loadingImg = ChildViews.findById(rootView, id);
      if (loadingImg == null) {
        break missingId;
      }

      id = R.id.loading_root;
      FrameLayout loadingRoot = ChildViews.findById(rootView, id);
      if (loadingRoot == null) {
        break missingId;
      }

      id = R.id.night_mask;
      View nightMask = ChildViews.findById(rootView, id);
      if (nightMask == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ChildViews.findById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_share;
      AppCompatTextView tvShare = ChildViews.findById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = com.evveza.sea.ad.R.id.tv_title;
      AppCompatTextView tvTitle = ChildViews.findById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_temp;
      View viewTemp = ChildViews.findById(rootView, id);
      if (viewTemp == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout, for example
      // when bind is called on a child view instead of the layout's top view.
      return new BookDetailBinding((RelativeLayout) rootView, appBar, bookDetailHeader,
          colorLayout, detailAppBarRoot, detailBack, detailErrorRoot, detailTitle,
          detailTitleRoot, fragmentBookDetailBottomLayout, fragmentBookDetailChaptersBgRoot,
          fragmentBookDetailChaptersRoot, fragmentBookDetailContentRoot, loadingImg, loadingRoot,
          nightMask, toolbar, tvShare, tvTitle, viewTemp);
    }
    // Reached only by a break; if app_bar and book_detail_header are found but color_layout is
    // not, id still holds R.id.color_layout and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
