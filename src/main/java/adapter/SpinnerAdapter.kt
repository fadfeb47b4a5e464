/*
 * A spinner adapter over a plain string array, with an optional colour for the closed view and a
 * replaceable drop-down layout. Both setters take effect the next time views are drawn.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat

/** A spinner of plain texts: the chosen one in [setTextColor]'s colour, the open list from [setDropDownViewResource]'s layout. */
class SpinnerAdapter(private val context: Context) : BaseAdapter() {
    private var items: Array<String> = emptyArray()
    /**
     * 0 means no colour was set, and getView keeps the layout's own colour.
     */
    private var textColorRes = 0
    private var dropDownRes = android.R.layout.simple_spinner_dropdown_item

    fun setTextColor(colorRes: Int) {
        textColorRes = colorRes
    }

    fun setDropDownViewResource(layoutRes: Int) {
        dropDownRes = layoutRes
    }

    /**
     * Another name for setDropDownViewResource.
     */
    fun setDropDownLayout(layoutRes: Int) = setDropDownViewResource(layoutRes)

    fun setItems(items: Array<String>) {
        // The array is kept, not copied, so later changes to the caller's array show at the next
        // redraw.
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused only if it is a TextView; otherwise a new simple_spinner_item
        // is inflated.
        val view = convertView as? TextView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false) as TextView
        view.text = items[position]
        if (textColorRes != 0) view.setTextColor(ContextCompat.getColor(context, textColorRes))
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(dropDownRes, parent, false)
        (view as? TextView ?: view.findViewById(android.R.id.text1))?.text = items[position]
        return view
    }
}
