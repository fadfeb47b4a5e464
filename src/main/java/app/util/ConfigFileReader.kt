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
}
