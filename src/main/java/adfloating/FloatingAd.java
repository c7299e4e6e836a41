package adfloating;

import com.evveza.sea.ad.base.response.render.RenderAd;

/**
 * A loaded floating ad: a render ad shown over the page.
 */
public interface FloatingAd extends RenderAd {
}
