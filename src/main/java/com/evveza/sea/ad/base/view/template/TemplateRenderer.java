/*
 * Ad view contract for template ads that receive bind info to render.
 */
package com.evveza.sea.ad.base.view.template;

import com.evveza.sea.ad.base.response.base.AdBindInfo;

import adview.AdView;

public interface TemplateRenderer extends AdView {

    /**
     * <p> 将需要绑定的内容进行绑定
     */
    void renderWith(AdBindInfo bindInfo);

}
