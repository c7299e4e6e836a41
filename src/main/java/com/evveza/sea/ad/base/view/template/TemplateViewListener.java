/*
 * Lifecycle-aware receiver told on the main thread when a template view is ready.
 */
package com.evveza.sea.ad.base.view.template;

import com.evveza.sea.ad.base.view.base.AdViewLifecycle;
import com.evveza.sea.ad.base.view.single.SingleViewListener;

public interface TemplateViewListener extends AdViewLifecycle {

    void onViewCreated( final SingleViewListener viewListener);

}
