package ext

import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import app.coroutine.CoroutineLauncher
import app.coroutine.ResourceUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

// View and flow helpers under the names the chase page imports from ext; each hands on to the
// app's own helper of that kind (app.coroutine).

/** The skin's drawable [name] as the image (nothing when the skin has none). */
fun ImageView.setSkinImage(name: String?) = ResourceUtils.setImageRes(this, name)

/** Collects this flow in the owner's lifecycle scope (CoroutineLauncher.launchAndCollect). */
fun <T> Flow<T>.launchAndCollect(owner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    CoroutineLauncher.launchAndCollect(this, owner, block)
