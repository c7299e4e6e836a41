package image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.evveza.adreader.R;
import com.evveza.common.util.Util;

/**
 * Loads the app's images into views (Glide): covers and icons from a URL, the app's own drawables.
 * Until a cover has come, and when it cannot come, the view shows the cover placeholder colour.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** A cover with rounded corners (radiusDp), or a circle (isCircle). */
    public static void loadRounded(ImageView view, String url, int radiusDp, boolean isCircle) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.color.book_cover_placeholder);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view)
                .load(url)
                .placeholder(R.color.book_cover_placeholder)
                .error(R.color.book_cover_placeholder);
        if (isCircle) {
            request = request.transform(new CircleCrop());
        } else {
            request = request.transform(new CenterCrop(), new RoundedCorners(Math.max(1, Util.Size.dp2px(radiusDp))));
        }
        request.into(view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.color.book_cover_placeholder);
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(R.color.book_cover_placeholder)
                .error(R.color.book_cover_placeholder)
                .into(view);
    }

    /** A picture from a URL; the given drawable until it comes and when it cannot come. */
    public static void loadImageWithDefault(Context context, String url, ImageView view, int defaultRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .into(view);
    }

    public static void loadLocalResource(Context context, int resId, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(context).load(resId).into(view);
    }
}
