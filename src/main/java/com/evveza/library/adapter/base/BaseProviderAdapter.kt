package com.evveza.library.adapter.base

import q7.ListItem

/**
 * A list adapter whose rows are ListItems, each kind shown by its own item provider.
 */
abstract class BaseProviderAdapter @JvmOverloads constructor(
    data: MutableList<ListItem>? = null
) : BaseAdapter<ListItem>(0, data)
