/*
 * Maps a three-letter team code to a drawable resource, using the alternate image when alt is
 * true.
 */
package app.stage.labels

import app.constants.DrawableRes
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.KnockOutStage

/**
 * Stateless, so callers may use it from anywhere without setup or any order of calls. Adding a
 * team means adding one more uppercase branch with its plain and alternate drawables.
 */
object TeamLabelResolver {
    /**
     * For example, resourceFor("ger", false) gives team_ger, and resourceFor("GER", true) gives
     * team_ger_alt. The stage argument is read only when the code matches no team, so it never
     * changes the result for a known code. Callers that omit stage get the null default and the
     * plain fallback image for unknown teams.
     */
    fun resourceFor(code: String?, alt: Boolean, stage: KnockOutStage? = null): Int {
        // Matching ignores case because the code is uppercased first, and Kotlin's uppercase uses
        // the root locale, so the result does not depend on device language. A null code makes the
        // subject null, which matches no string branch and drops to else. An empty string likewise
        // ends in else. The UZB branch returns from the function directly instead of through the
        // when, which yields the same value as the other branches. Each known code has its own
        // branch, so the order of branches does not change any result.
        return when (code?.uppercase()) {
            "GER" -> if (alt) DrawableRes.team_ger_alt else DrawableRes.team_ger
            "ESP" -> if (alt) DrawableRes.team_esp_alt else DrawableRes.team_esp
            "USA" -> if (alt) DrawableRes.team_usa_alt else DrawableRes.team_usa
            "BRA" -> if (alt) DrawableRes.team_bra_alt else DrawableRes.team_bra
            "FRA" -> if (alt) DrawableRes.team_fra_alt else DrawableRes.team_fra
            "BEL" -> if (alt) DrawableRes.team_bel_alt else DrawableRes.team_bel
            "ARG" -> if (alt) DrawableRes.team_arg_alt else DrawableRes.team_arg
            "KSA" -> if (alt) DrawableRes.team_ksa_alt else DrawableRes.team_ksa
            "CZE" -> if (alt) DrawableRes.team_cze_alt else DrawableRes.team_cze
            "ENG" -> if (alt) DrawableRes.team_eng_alt else DrawableRes.team_eng
            "RSA" -> if (alt) DrawableRes.team_rsa_alt else DrawableRes.team_rsa
            "KOR" -> if (alt) DrawableRes.team_kor_alt else DrawableRes.team_kor
            "MAR" -> if (alt) DrawableRes.team_mar_alt else DrawableRes.team_mar
            "SEN" -> if (alt) DrawableRes.team_sen_alt else DrawableRes.team_sen
            "CRO" -> if (alt) DrawableRes.team_cro_alt else DrawableRes.team_cro
            "NED" -> if (alt) DrawableRes.team_ned_alt else DrawableRes.team_ned
            "EGY" -> if (alt) DrawableRes.team_egy_alt else DrawableRes.team_egy
            "NOR" -> if (alt) DrawableRes.team_nor_alt else DrawableRes.team_nor
            "ECU" -> if (alt) DrawableRes.team_ecu_alt else DrawableRes.team_ecu
            "CIV" -> if (alt) DrawableRes.team_civ_alt else DrawableRes.team_civ
            "ALG" -> if (alt) DrawableRes.team_alg_alt else DrawableRes.team_alg
            "AUT" -> if (alt) DrawableRes.team_aut_alt else DrawableRes.team_aut
            "CAN" -> if (alt) DrawableRes.team_can_alt else DrawableRes.team_can
            "QAT" -> if (alt) DrawableRes.team_qat_alt else DrawableRes.team_qat
            "IRN" -> if (alt) DrawableRes.team_irn_alt else DrawableRes.team_irn
            "AUS" -> if (alt) DrawableRes.team_aus_alt else DrawableRes.team_aus
            "TUN" -> if (alt) DrawableRes.team_tun_alt else DrawableRes.team_tun
            "POR" -> if (alt) DrawableRes.team_por_alt else DrawableRes.team_por
            "CPV" -> if (alt) DrawableRes.team_cpv_alt else DrawableRes.team_cpv
            "IRQ" -> if (alt) DrawableRes.team_irq_alt else DrawableRes.team_irq
            "MEX" -> if (alt) DrawableRes.team_mex_alt else DrawableRes.team_mex
            "JPN" -> if (alt) DrawableRes.team_jpn_alt else DrawableRes.team_jpn
            "NZL" -> if (alt) DrawableRes.team_nzl_alt else DrawableRes.team_nzl
            "COL" -> if (alt) DrawableRes.team_col_alt else DrawableRes.team_col
            "CUW" -> if (alt) DrawableRes.team_cuw_alt else DrawableRes.team_cuw
            "BIH" -> if (alt) DrawableRes.team_bih_alt else DrawableRes.team_bih
            "PAN" -> if (alt) DrawableRes.team_pan_alt else DrawableRes.team_pan
            "SUI" -> if (alt) DrawableRes.team_sui_alt else DrawableRes.team_sui
            "URU" -> if (alt) DrawableRes.team_uru_alt else DrawableRes.team_uru
            "COD" -> if (alt) DrawableRes.team_cod_alt else DrawableRes.team_cod
            "JOR" -> if (alt) DrawableRes.team_jor_alt else DrawableRes.team_jor
            "HAI" -> if (alt) DrawableRes.team_hai_alt else DrawableRes.team_hai
            "TUR" -> if (alt) DrawableRes.team_tur_alt else DrawableRes.team_tur
            "PAR" -> if (alt) DrawableRes.team_par_alt else DrawableRes.team_par
            "SWE" -> if (alt) DrawableRes.team_swe_alt else DrawableRes.team_swe
            "UZB" -> return if(alt) DrawableRes.team_uzb_alt else DrawableRes.team_uzb
            "GHA" -> if (alt) DrawableRes.team_gha_alt else DrawableRes.team_gha
            "SCO" -> if (alt) DrawableRes.team_sco_alt else DrawableRes.team_sco
            else -> {
                // Chooses among three fallbacks, and alt plays no part here. A null stage gives
                // team_default, NORMAL gives team_default_normal, and any other stage gives
                // team_default_stage. For example, resourceFor("XYZ", true, KnockOutStage.NORMAL)
                // returns team_default_normal.
                if(stage == null) DrawableRes.team_default else if (stage == KnockOutStage.NORMAL) DrawableRes.team_default_normal else DrawableRes.team_default_stage
            }
        }
    }
}
