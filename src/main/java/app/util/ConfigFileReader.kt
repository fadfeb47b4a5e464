package app.util

import android.content.Context
import java.io.IOException

/**
 * Reads the play configuration files that ship in the app's assets: one JSON file per game
 * category, holding that category's play categories, plays and sub plays.
 */
object ConfigFileReader {
    private const val PLAY_CONFIG_ASSET = "play_config/%s.json"

    /** The text of [cateCode]'s play configuration; null when the app has no file for it. */
    fun readConfig(context: Context, cateCode: String): String? = try {
        context.assets.open(PLAY_CONFIG_ASSET.format(cateCode)).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }

    private const val DEFAULT_RULE_ASSET = "rule/default.html"
    private const val RULE_ASSET = "rule/%s.html"
    private const val RULE_MAP_ASSET = "rule/rule_map.json"

    private fun readAsset(context: Context, path: String): String? = try {
        context.assets.open(path).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }

    /** The rule (HTML) of the fun play that has no rule of its own; "" when the app has none. */
    fun readDefaultRule(context: Context): String = readAsset(context, DEFAULT_RULE_ASSET).orEmpty()

    /** The rule (HTML) of the sub play [subPlayNameCode]; "" when the app has none. */
    fun readRule(context: Context, subPlayNameCode: String): String =
        readAsset(context, RULE_ASSET.format(subPlayNameCode)).orEmpty()

    /** The rules of every category as JSON (cateCode -> sub play code -> HTML); null when missing. */
    fun readRuleMap(context: Context): String? = readAsset(context, RULE_MAP_ASSET)
}
