package app.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.net.URL

/** Loads an animated picture (the floating jackpot's) from its address into a view; Glide plays it. */
object AnimImageLoader {
    fun load(context: Context, url: URL, view: ImageView) {
        Glide.with(context).load(url.toString()).into(view)
    }
}
