package ktx

import android.view.View
import app.coroutine.CoroutineContexts
import app.coroutine.ViewLayoutUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** The main thread with the shared exception handler, for work that touches views. */
fun uiDispatcher(): CoroutineContext = Dispatchers.Main + CoroutineContexts.handler

/** Width and height in pixels; with one size the view becomes a square of it. */
fun View.setViewSize(width: Int, height: Int = width) = ViewLayoutUtils.setSize(this, width, height)
