package app.coroutine

import android.view.View
import android.widget.ImageView

// The view forms the quest's limited-game list (app/mission/tasklist/GameAdapter) imports.

/** Sets the width and/or height given; the other stays as it is (see ViewLayoutUtils.setSize). */
fun View.resize(width: Int? = null, height: Int? = null) = ViewLayoutUtils.setSize(this, width, height)

/** Loads [url] into this view (ImageLoader), showing [placeDrawableRes] until it is there. */
fun ImageView.loadWithCoil(url: Any?, placeDrawableRes: Int = 0) =
    ImageLoader.load(imageView = this, url = url, placeholder = placeDrawableRes)

/** A resource name made from this code (see String.toResourceName); null gives "". */
fun String?.toResourceName(): String = orEmpty().toResourceName()
