/*
 * setData keeps the rows and seeds rebateMap with each row keyed by cateId. Binding fills a row's
 * labels and shows the map's rebate, falling back to the row's own. Each Holder registers one
 * TextWatcher when it is created. The watcher checks the typed text against the bound row's
 * min..max, flags both the row and the field, and stores a copy carrying a valid value in the map
 * that getRebateMap hands out. setModifiable only switches whether the inputs take typing.
 */
package adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.IntConstants
import app.constants.LayoutIds
import app.constants.StringRes
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.FrameEditText
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.UserMemberRebate

/**
 * The members' rebate of each game category (MemberRebateModifyActivity): one row a category with
 * its rebate and its range. When modifiable, a row's rebate can be typed, within min..max; the
 * rebate map holds each category's rebate as typed (the server's until then).
 */
class MemberRebateAdapter : RecyclerView.Adapter<MemberRebateAdapter.Holder>() {
    private var rows: List<UserMemberRebate> = emptyList()
    /**
     * Insertion order follows setData's list; if two rows share a cateId, the later row wins.
     */
    private val rebateMap = LinkedHashMap<Int, UserMemberRebate>()
    private var modifiable = false

    fun setModifiable(modifiable: Boolean) {
        this.modifiable = modifiable
        notifyDataSetChanged()
    }

    fun setData(data: List<UserMemberRebate>) {
        rows = data
        rebateMap.clear()
        // A fresh setData drops every typed value, because the map is rebuilt from the server's
        // rows.
        data.forEach { rebateMap[it.cateId] = it }
        notifyDataSetChanged()
    }

    /** The rebate of each category by its cateId, as typed where it was changed. */
    fun getRebateMap(): Map<Int, UserMemberRebate> = rebateMap

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(LayoutIds.rebateItemLayout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        // Cleared before setText so the watcher that setText fires returns early instead of
        // validating against the previous row's range. It is set again at the end so later typing
        // targets this row.
        holder.bound = null
        holder.gameCate.text = row.gameCate
        holder.range.text = holder.itemView.context.getString(StringRes.rebateRangeFormat, "${row.min}", row.max)
        // Recycled rows show the value stored in the map, so scrolling keeps edits. Only valid
        // values reach the map, so an out-of-range entry comes back on rebind as the last valid
        // value.
        holder.input.setText("${rebateMap[row.cateId]?.rebate ?: row.rebate}")
        holder.input.isEnabled = modifiable
        // The text shown here came from the map or the row, so the field's error look is reset
        // even if the row's isInputError flag is still true.
        holder.input.setValid(true)
        holder.bound = row
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val gameCate: TextView = view.findViewById(IntConstants.tvGameCate)
        val input: FrameEditText = view.findViewById(IntConstants.etRebate)
        val range: TextView = view.findViewById(IntConstants.tvRebateRange)
        var bound: UserMemberRebate? = null

        init {
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val row = bound ?: return
                    // Empty or non-numeric text gives null and counts as invalid. Example: with
                    // min 0 and max 10, "12" marks an error and leaves the map unchanged, while
                    // "7" stores a copy with rebate 7.
                    val typed = s?.toString()?.toIntOrNull()
                    val valid = typed != null && typed in row.min..row.max
                    // The flag is written on the row object from setData, not on the copy kept in
                    // the map.
                    row.isInputError = !valid
                    input.setValid(valid)
                    // The !! cannot fail here, because valid already requires typed to be
                    // non-null.
                    if (valid) rebateMap[row.cateId] = row.copy(rebate = typed!!)
                }
            })
        }
    }
}
