/*
 * A plain holder of one rank entry, defaulting to id 0, an empty name and type 0.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble

/** 栏里的一个榜单入口；type 10、12 打开榜单书单页，其他打开下一级组装页。 */
class AssembleRank {
    var id: Int = 0
    var name: String = ""
    var type: Int = 0
}
