/*
 * Closed set of two road-map result types: BIG_SMALL and ODD_EVEN.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.common

enum class RoadMapResultType {
    BIG_SMALL,
    ODD_EVEN,
}
