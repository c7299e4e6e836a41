package com.evveza.sea.ad.base.response.template;

import com.evveza.sea.ad.base.response.base.AdBindInfo;

/**
 * Events of a shown template ad.
 */
public interface TemplateAdListener extends AdBindInfo {
}
