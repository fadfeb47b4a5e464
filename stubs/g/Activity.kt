// StoreOwner is the readable name the code uses for androidx.activity.ComponentActivity; r_2
// stands in for ComponentDialog, which activity has only from 1.5 (needs a core that can't link
// against API 29): a Dialog that is a LifecycleOwner and sends Back to an
// OnBackPressedDispatcher, as ComponentDialog does.
package g

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

typealias StoreOwner = androidx.activity.ComponentActivity

open class r_2(context: Context, themeResId: Int) : Dialog(context, themeResId), LifecycleOwner, OnBackPressedDispatcherOwner {
    private val registry = LifecycleRegistry(this)
    private val dispatcher = OnBackPressedDispatcher { super.onBackPressed() }

    override fun getLifecycle(): Lifecycle = registry

    override fun getOnBackPressedDispatcher(): OnBackPressedDispatcher = dispatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onStop()
    }

    override fun onBackPressed() = dispatcher.onBackPressed()
}
