package com.evveza.adreader.bean.app

/**
 * A row of the settings list: its name, whether a spacer (not a line) follows it, its type (the
 * branch taken on a tap), the state shown on its right and whether its red dot shows.
 */
class SettingItemBean @JvmOverloads constructor(
    val name: String,
    val isShowSpace: Boolean,
    val type: Int,
    val state: String = "",
    var isShowRedDot: Boolean = false
)
