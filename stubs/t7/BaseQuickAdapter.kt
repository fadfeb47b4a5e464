// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base, not served by any
// registry), under its obfuscated names: a_2 = BaseQuickAdapter (one item layout; k = convert,
// u = getItemView, setNewData/getData), b_2 = BaseViewHolder (b = getView, e = setText).
package t7

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class b_2(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> b(viewId: Int): T {
        val cached = views.get(viewId) ?: itemView.findViewById<View>(viewId).also { views.put(viewId, it) }
        return cached as T
    }

    fun e(viewId: Int, value: CharSequence?): b_2 = apply { b<TextView>(viewId).text = value }
}

abstract class a_2<T, K : b_2>(private val layoutResId: Int, data: List<T>? = null) : RecyclerView.Adapter<K>() {
    private val items: MutableList<T> = data?.toMutableList() ?: mutableListOf()
    protected lateinit var mContext: Context
    private lateinit var inflater: LayoutInflater

    val data: List<T> get() = items

    fun setNewData(data: List<T>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    protected abstract fun k(holder: K, item: T)

    protected fun u(layoutResId: Int, parent: ViewGroup?): View = inflater.inflate(layoutResId, parent, false)

    override fun getItemCount(): Int = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        mContext = parent.context
        inflater = LayoutInflater.from(mContext)
        // Always builds a plain b_2 and casts it to K. BaseQuickAdapter 2.x instead creates the
        // adapter's own holder subclass by reflection, so here a K subclass fails with
        // ClassCastException once it is used as that subclass.
        return b_2(u(layoutResId, parent)) as K
    }

    override fun onBindViewHolder(holder: K, position: Int) = k(holder, items[position])
}
