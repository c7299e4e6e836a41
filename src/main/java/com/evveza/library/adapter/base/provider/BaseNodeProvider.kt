/*
 * Specializes the provider for ListItem and narrows adapter to BaseProviderAdapter, giving null on
 * a type mismatch.
 */
package com.evveza.library.adapter.base.provider

import com.evveza.library.adapter.base.BaseProviderAdapter
import q7.ListItem

abstract class BaseNodeProvider : BaseItemProvider<ListItem>() {
    override val adapter: BaseProviderAdapter?
        get() = super.adapter as? BaseProviderAdapter
}
