package extensions

import android.widget.ImageView
import app.coroutine.setImageRes as setImageByName

/** Shows the drawable named [resName]; a name with no drawable changes nothing. */
fun ImageView.setImageRes(resName: String) = setImageByName(resName)
