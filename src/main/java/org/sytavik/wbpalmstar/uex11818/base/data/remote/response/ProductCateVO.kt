package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** A product category of the points mall. */
data class ProductCateVO(
    val id: Int = 0,
    val name: String = ""
)
