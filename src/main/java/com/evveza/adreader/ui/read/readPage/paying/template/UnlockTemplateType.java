/*
 * Source-retained annotation holding the two unlock template type constants, 1 and 2.
 */
package com.evveza.adreader.ui.read.readPage.paying.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UnlockTemplateType {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
}
