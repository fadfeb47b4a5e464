package app.core

import android.content.Context
import v00.b_2

/**
 * The skin library's built-in strategy (its type 1): a skin lives in the app's own resources,
 * each skinned entry under the app's name with "_" and the skin's name added ("bg_main" becomes
 * "bg_main_night" for the skin "night").
 */
class BuildInSkinLoader : b_2.SkinLoaderStrategy {

    override fun loadSkinInBackground(context: Context, skinName: String): String? =
        skinName.takeIf { it.isNotEmpty() }

    override fun getTargetResourceEntryName(context: Context, skinName: String, resId: Int): String? =
        context.resources.getResourceEntryName(resId) + "_" + skinName

    override fun getType(): Int = TYPE

    companion object {
        const val TYPE = 1
    }
}
