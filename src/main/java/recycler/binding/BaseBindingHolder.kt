/*
 * Holds a view binding and uses its root as the holder's item view.
 */
package recycler.binding

import androidx.viewbinding.ViewBinding
import holder.BaseViewHolder

abstract class BaseBindingHolder(
    open val binding: ViewBinding
) : BaseViewHolder(binding.root)
