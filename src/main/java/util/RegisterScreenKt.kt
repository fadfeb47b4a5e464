package util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import app.util.navigateToMain
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.R

/** Opens the customer service page of the main screen. */
fun Context.openCustomerService() = navigateToMain(NavPage.Others.CustomerService)

/** Puts the keyboard up for [view]. */
@Suppress("UNUSED_PARAMETER")
fun Context.showSoftInput(view: View) = ui.showKeyboard(view)

/**
 * A short toast of [text] with [icon] before it, in [layout] (an icon_toast_icon image and an
 * icon_toast_text text).
 */
fun Context.showIconToast(text: CharSequence?, @DrawableRes icon: Int, @LayoutRes layout: Int) {
    val view = LayoutInflater.from(this).inflate(layout, null)
    view.findViewById<ImageView>(R.id.icon_toast_icon)?.setImageResource(icon)
    view.findViewById<TextView>(R.id.icon_toast_text)?.text = text
    @Suppress("DEPRECATION")
    Toast(this).apply {
        duration = Toast.LENGTH_SHORT
        this.view = view
    }.show()
}
