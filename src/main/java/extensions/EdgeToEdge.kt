package extensions

import android.app.Activity
import androidx.core.view.WindowCompat

/** Lays the window's content out behind the system bars (true) or within them (false). */
fun Activity.enableEdgeToEdge(enable: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, !enable)
