/*
 * Produces ArrayAdapter rows whose android.R.id.text1 shows each item's text, in one color for the
 * closed view and in another for the drop-down list. Every item must be a CharSequence, or the
 * cast in either method throws a ClassCastException.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class ColoredArrayAdapter(
    private val context: Context,
    private val layoutId: Int,
    private val mutableList: List<Any>,
    private val textColor: Int,
    private val dropDownTextColor: Int
) : ArrayAdapter<Any>(context, layoutId, mutableList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new view is always inflated; convertView is never reused here.
        var view: View = LayoutInflater.from(context).inflate(layoutId, parent, false)
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        }
        // If the inflated layout has no android.R.id.text1 view, the row is returned with neither
        // text nor color set.
        val textView = view.findViewById<TextView?>(android.R.id.text1)
        if (textView != null) {
            textView.setTextColor(textColor)
            textView.text = mutableList[position] as CharSequence
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Unlike getView, a passed-in convertView is reused here, so its text and color are
        // overwritten on every call.
        var view: View = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val textView = view.findViewById<TextView?>(android.R.id.text1)
        if (textView != null) {
            textView.setTextColor(dropDownTextColor)
            textView.text = mutableList[position] as CharSequence
        }
        return view
    }
}
