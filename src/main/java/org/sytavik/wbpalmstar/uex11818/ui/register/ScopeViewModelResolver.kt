/*
 * Function object returning the ViewBinding from c_2.d, which receives the constructor's owner,
 * the ImageLoader class and the stored mode; the activity passed to invoke is not used.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import databinding.ImageLoader
import androidx.viewbinding.ViewBinding
import androidx.activity.ComponentActivity
import fragment.c_2
import fragment.d_2

class ScopeViewModelResolver(
    private val owner: ComponentActivity,
    private val mode: d_2,
) : (ComponentActivity) -> ViewBinding {

    override fun invoke(it: ComponentActivity): ViewBinding {
        return resolveViewModel(it)
    }

    fun resolveViewModel(it: ComponentActivity): ViewBinding {
        return c_2.d(
            owner,
            ImageLoader::class.java,
            mode,
        )
    }
}
