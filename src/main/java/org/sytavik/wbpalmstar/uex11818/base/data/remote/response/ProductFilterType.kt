/*
 * Three modes that a product list can be switched between.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * 积分商城商品筛选：推荐、我能兑换、按价格排序
 */
enum class ProductFilterType {
    RECOMMEND,
    CAN_BUY,
    PRICES
}
