/*
 * Distinguishes a percentage table from a fixed table.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

enum class TableType {
    PERCENTAGE,
    FIXED
}
