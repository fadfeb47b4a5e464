/*
 * Declares a promotion activity type with no members of its own.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

class PromotionActivity {
}
