/*
 * Lists the available skins in a RecyclerView, each row showing a coloured oval, a name and a
 * check mark on the selected row. Tapping a row records its position, applies that skin via
 * changeSkin, passes the result to onSwitchSkin and rebinds every row so the check mark follows.
 * selectItem moves the check mark without switching skin.
 */
package skin

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.SkinItemBinding
import app.coroutine.getColorResource
import app.coroutine.getStringResource
import app.util.ClickTracker
import org.sytavik.wbpalmstar.uex11818.base.model.data.SkinStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.changeSkin
import org.sytavik.wbpalmstar.uex11818.base.model.data.skinStyleColors

class SkinPickerAdapter(private val onSwitchSkin: (SkinStyle?) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val skinStyles by lazy {
        skinStyleColors
    }
    /**
     * Starts at 0, so the first skin shows as checked until a click or selectItem changes it.
     */
    private var selectedIndex = 0

    fun switchSkin(skinName: String) {
        val skinStyle: SkinStyle = skinName.changeSkin(true)
        onSwitchSkin(skinStyle)
        notifyDataSetChanged()
    }

    override fun getItemCount() = skinStyles.size

    inner class SkinViewHolder(val binding: SkinItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                ClickTracker.trackClick(it)

                val position = bindingAdapterPosition
                // bindingAdapterPosition is NO_POSITION while an adapter update is pending or the
                // holder is unbound, so such clicks are ignored.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // Set before switchSkin so that its notifyDataSetChanged already binds the new
                // check mark.
                selectedIndex = position
                this@SkinPickerAdapter.switchSkin(skinStyles[position].name)
            }
        }
    }

    fun bindItem(holder: SkinViewHolder, position: Int) {
        holder.binding.ivIcon.let {
            it.setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // For example, a skin named Dark reads colour skinAccentSelect_dark and string
                // dark; if the colour is not found, the oval gets no fill colour.
                getColorResource(it.context, "skinAccentSelect_" + skinStyles[position].name.lowercase())
                    ?.also { color -> setColor(color) }
            })
        }
        holder.binding.tvName.text =
            getStringResource(holder.binding.tvName.context, skinStyles[position].name.lowercase())
        // Only the row matching selectedIndex shows the check mark.
        holder.binding.tvCheck.isVisible = selectedIndex == position
    }

    fun selectItem(position: Int) {
        selectedIndex = position;
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = SkinViewHolder(
        SkinItemBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    )

    /**
     * The cast holds because onCreateViewHolder only ever creates SkinViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindItem(holder as SkinViewHolder, position)
}
