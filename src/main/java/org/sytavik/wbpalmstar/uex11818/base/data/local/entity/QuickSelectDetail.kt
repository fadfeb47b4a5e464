/*
 * Holds quick-select settings parsed by Moshi, including three lists of title keys whose JSON
 * names are capitalized Mode1_title to Mode3_title. The two title getters turn the first and
 * second key lists into display text through the same key-to-resource table, one string per key,
 * so the output keeps the input's length and order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.local.entity

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.constants.StringRes

@JsonClass(generateAdapter = true)
class QuickSelectDetail {
    var useCombK: Boolean = false

    var topMenu: ArrayList<String> = ArrayList()

    var random: ArrayList<Int> = ArrayList()

    @Json(name = "Mode1_title")
    var mode1Title: ArrayList<String> = ArrayList()

    @Json(name = "Mode2_title")
    var mode2Title: ArrayList<String> = ArrayList()

    @Json(name = "Mode3_title")
    var mode3Title: ArrayList<String> = ArrayList()
    /**
     * Maps a title key to a string resource; "odd" and "even" share the resources of "single" and
     * "double", and unknown keys give null.
     */
    private fun String.getQuickYLConfigStringRes() = when (this) {
        "three_number" -> StringRes.quick_three_number
        "four_number" -> StringRes.quick_four_number
        "double" -> StringRes.quick_double
        "thirty_number" -> StringRes.quick_thirty_number
        "single" -> StringRes.quick_single
        "sublime_number" -> StringRes.quick_sublime_number
        "few" -> StringRes.quick_few
        "odd" -> StringRes.quick_single
        "even" -> StringRes.quick_double
        "one_number" -> StringRes.quick_one_number
        "large" -> StringRes.quick_large
        "twenty_number" -> StringRes.quick_twenty_number
        "two_number" -> StringRes.quick_two_number
        "forty_number" -> StringRes.quick_forty_number
        "fifty_number" -> StringRes.quick_fifty_number
        "ten_number" -> StringRes.quick_ten_number
        "five_number" -> StringRes.quick_five_number
        else -> null
    }

    /**
     * Each unknown key, or a null context, yields an empty string, so for example ["single", "x"]
     * becomes [single text, ""].
     */
    fun getModel1TitleString(context: Context?): List<String> {
        return this.mode1Title.map {
            it.getQuickYLConfigStringRes()?.let { res ->
                context?.getString(res) ?: ""
            } ?: ""
        }
    }

    fun getModel2TitleString(context: Context?): List<String> {
        return this.mode2Title.map {
            it.getQuickYLConfigStringRes()?.let { res ->
                context?.getString(res) ?: ""
            } ?: ""
        }
    }

}
