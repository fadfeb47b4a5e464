/*
 * Supported app languages, each with a language code, a country code and a label resource. Entries
 * can be looked up from any of these codes or from their combined "lang_COUNTRY" id.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.enum_

import app.constants.StringRes

enum class LocaleType(
    val langCode: String,
    val countryCode: String,
    val stringResId: Int,
) {
    VN(langCode = "vi", countryCode = "VN", stringResId = StringRes.localeVn),
    CN(langCode = "zh", countryCode = "CN", stringResId = StringRes.localeCn),
    EN(langCode = "en", countryCode = "EN", stringResId = StringRes.localeEn),
    TH(langCode = "th", countryCode = "TH", stringResId = StringRes.localeTh),
    TL(langCode = "tl", countryCode = "PH", stringResId = StringRes.localeTl),
    CEB(langCode = "ceb", countryCode = "PH", stringResId = StringRes.localeCeb),
    ID(langCode = "id", countryCode = "ID", stringResId = StringRes.localeId),
    DE(langCode = "de", countryCode = "DE", stringResId = StringRes.localeDe),
    ;

    fun getImageLangCode(
        isByPass: Boolean = true,
        useCountryCode: Boolean = false
    ): String =
        when {
            // With the defaults, CEB returns "en".
            this == CEB && isByPass -> EN.langCode // bypass use EN
            // For example, TL with useCountryCode true returns "ph".
            useCountryCode -> countryCode
            else -> langCode
        }.lowercase()

    /**
     * For example, TL gives "tl_PH".
     */
    fun localeId(): String = "${langCode}_${countryCode}"

    companion object {
        /**
         * TL and CEB share "PH", and associateBy keeps the last entry for a duplicate key, so "ph"
         * or "PH" returns CEB. A null code returns null.
         */
        fun fromCountryCode(countryCode: String?): LocaleType? =
            LocaleType.entries.associateBy { it.countryCode }[countryCode?.uppercase()]

        fun fromLangCode(langCode: String?): LocaleType? =
            LocaleType.entries.associateBy { it.langCode }[langCode?.lowercase()]

        /**
         * Both sides are uppercased, so "vi_vn" and "VI_VN" both return VN.
         */
        fun fromLocaleId(localeId: String?): LocaleType? =
            LocaleType.entries.associateBy { "${it.langCode}_${it.countryCode}".uppercase() }[localeId?.uppercase()]
    }
}
