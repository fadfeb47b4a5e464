package recycler.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import holder.PrizeInfoAdapter

/**
 * Subclasses supply only an inflater, and every view type is built from that one binding.
 */
abstract class BindingAdapter : PrizeInfoAdapter() {

    abstract fun getBindingInflater(): (LayoutInflater, ViewGroup, Boolean) -> ViewBinding

    override fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingHolder {
        // attachToRoot is false because RecyclerView attaches holder views itself.
        return BindingHolder(
            getBindingInflater()
                .invoke(LayoutInflater.from(parent.context), parent, false)
        )
    }

    class BindingHolder(binding: ViewBinding) : BaseBindingHolder(binding)

}
