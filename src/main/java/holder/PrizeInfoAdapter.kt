package holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

/**
 * A list adapter over plain items, replaced as a whole with [setItems]. Subclasses make and bind
 * their own rows; used as it is, each row is a text line showing its item. Rows that start work
 * take their coroutine scope from the provider set with [setScopeProvider].
 */
open class PrizeInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Any?>()
    private var scopeProvider: (() -> CoroutineScope)? = null

    fun setItems(list: List<Any?>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /** The item at [position], or null past the end. */
    fun getItem(position: Int): Any? = items.getOrNull(position)

    fun setScopeProvider(provider: () -> CoroutineScope) {
        scopeProvider = provider
    }

    /** The scope of the screen that shows the list, once a provider is set. */
    protected fun scope(): CoroutineScope? = scopeProvider?.invoke()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as? TextView)?.text = items.getOrNull(position)?.toString()
    }
}
