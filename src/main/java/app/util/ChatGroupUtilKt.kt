package app.util

import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Opens [target] with the extras [args] builds. */
fun Context.openActivity(target: Class<*>, args: () -> Bundle) = startActivity(Intent(this, target).putExtras(args()))

/** A long toast in the middle of the screen. */
fun Context.showCenteredLongToast(message: String?) = ToastUtil.showCenteredLongToast(this, message)
