package extensions

import android.widget.ImageView
import app.coroutine.setImageRes as setImageByName

/** The name of the drawable the image shows: setting it shows the drawable of that name. */
var ImageView.resName: String
    get() = (getTag(org.sytavik.wbpalmstar.uex11818.R.id.res_name_tag) as? String).orEmpty()
    set(value) {
        setTag(org.sytavik.wbpalmstar.uex11818.R.id.res_name_tag, value)
        setImageByName(value)
    }
