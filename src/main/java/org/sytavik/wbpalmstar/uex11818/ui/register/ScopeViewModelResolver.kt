package org.sytavik.wbpalmstar.uex11818.ui.register

import databinding.ImageLoader
import androidx.viewbinding.ViewBinding
import g.j_2
import fragment.c_2
import fragment.d_2

/**
 * The invoke argument is ignored. The result depends only on the owner and mode given at
 * construction, with ImageLoader as the requested class.
 */
class ScopeViewModelResolver(
    private val owner: j_2,
    private val mode: d_2,
) : (j_2) -> ViewBinding {

    override fun invoke(it: j_2): ViewBinding {
        return resolveViewModel(it)
    }

    fun resolveViewModel(it: j_2): ViewBinding {
        return c_2.d(
            owner,
            ImageLoader::class.java,
            mode,
        )
    }
}
