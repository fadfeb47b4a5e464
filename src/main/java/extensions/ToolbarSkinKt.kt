package extensions

import android.view.View

/** Gives the toolbar the skin's bar drawable named [resName]; a name with no drawable changes nothing. */
fun View.setToolbarSkin(resName: String) = setBackgroundDrawableRes(resName)
