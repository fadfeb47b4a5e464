/*
 * Ignores viewType and builds each holder by calling the subclass's bindingInflater with the
 * parent's context and attachToParent false. The result is wrapped in BindingHolder, and filling
 * holders with data is left to subclasses.
 */
package recycler.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BindingAdapter : RecyclerView.Adapter<BaseBindingHolder>() {

    abstract val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingHolder {
        return BindingHolder(
            bindingInflater
                .invoke(LayoutInflater.from(parent.context), parent, false)
        )
    }

    class BindingHolder(binding: ViewBinding) : BaseBindingHolder(binding)

}
