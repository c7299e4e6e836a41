/*
 * A plain holder with defaults: blockId 0, and name and ranks null until set.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble

/** 组装页的一栏：栏id、栏名和它第一页的榜单。 */
class AssembleConfigBean {
    var blockId: Int = 0
    var name: String? = null
    var ranks: List<AssembleRank>? = null
}
