package util

import android.content.Context
import app.util.ToastUtil

/** The default icon toast of [msg] ([icon] null: the default icon). */
fun showIconToastDefault(context: Context, msg: String, icon: Int?) = ToastUtil.showIconToastDefault(context, msg, icon)
