/*
 * Shows money history entries in a RecyclerView, each row holding a title, content text and an
 * optional action icon. setData replaces the whole list and redraws it. Each holder tints its icon
 * once when it is created. bind then uses keywords in the title to choose whether the icon uploads
 * an image through clickAction, runs the entry's own action, or is hidden. The page type given at
 * construction helps decide whether an upload entry shows its icon.
 */
package wallet.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.WalletHistoryItemBinding
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import androidx.core.content.ContextCompat as ContextColors
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.history.MoneyHistoryAdapter

open class WalletHistoryAdapter(private val pageType: NavPage.Companion.WalletRecordPage) :
    RecyclerView.Adapter<WalletHistoryAdapter.ItemViewHolder>() {

    private var items: List<MoneyHistoryAdapter.MoneyDetailOutput> = listOf()

    /**
     * Called when any row's upload icon is tapped; the owner sets it, and by default it does
     * nothing.
     */
    var clickAction: () -> Unit = {}

    fun setData(list: List<MoneyHistoryAdapter.MoneyDetailOutput>?) {
        // A null list empties the adapter; notifyDataSetChanged redraws every row because no diff
        // is computed.
        items = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding =
            WalletHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    inner class ItemViewHolder(val binding: WalletHistoryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Kept as the layout's original colours so bind can undo the recolouring applied to
         * action-keyword rows.
         */
        private val defaultContentColors = binding.tvContent.textColors

        init {
            // The tint is looked up by resource name at runtime. The "ph" country theme uses a
            // suffixed named colour, and other themes use the skinPrimary colour for the current
            // skin style.
            if (AppGlobals.getCountryTheme() == "ph") {
                binding.ivAction.setColorFilter(
                    ContextColors.getColor(
                        binding.ivAction.context,
                        ResourceUtils.getResourceId(
                            binding.ivAction.context,
                            "color",
                            addSkinColorSuffix("ph_main_tab_text_selected_day")
                        )
                    )
                )
            } else {
                binding.ivAction.setColorFilter(
                    ContextColors.getColor(
                        binding.ivAction.context,
                        ResourceUtils.getResourceId(
                            binding.ivAction.context,
                            "color",
                            "skinPrimary${SystemSettingsManager.getSkinStyle()}"
                        )
                    )
                )
            }
        }

        fun bind(entity: MoneyHistoryAdapter.MoneyDetailOutput) {
            binding.tvTitle.text = entity.title
            binding.tvContent.text = entity.content
            // Reset first because holders are reused, and an earlier bind may have recoloured this
            // view.
            binding.tvContent.setTextColor(defaultContentColors)

            // The action icon depends on which keyword the entry's title contains
            if (entity.title.contains(itemView.context.getString(StringRes.upload_title_keyword))
                && MoneyManager.isDisplayUpload(entity.content, pageType)
            ) {
                // The upload icon appears only when the config flag is exactly "1"; otherwise it
                // is hidden, even for an upload entry.
                if (AppConfigManager.getAppConfig().feedbackUploadImage == "1") {
                    binding.ivAction.let {
                        ImageLoader.loadImage(it, DrawableRes.ic_upload_image)
                        // Each visible case sets its own listener, so a recycled icon never keeps
                        // a previous row's handler.
                        it.setOnClickListener { clickAction() }
                        it.visibility = View.VISIBLE
                    }
                } else {
                    binding.ivAction.visibility = View.GONE
                }
            } else if (entity.title.contains(itemView.context.getString(StringRes.action_title_keyword))) {
                binding.ivAction.let {
                    ImageLoader.loadImage(it, DrawableRes.ic_record_action)
                    // Runs the entry's own action, not the adapter-wide clickAction.
                    it.setOnClickListener { entity.action() }
                    it.visibility = View.VISIBLE
                }
                // Action entries also recolour their content with the same theme-dependent colour
                // used for the icon tint.
                binding.tvContent.let {
                    if (AppGlobals.getCountryTheme() == "ph") {
                        it.setTextColor(
                            ContextColors.getColor(
                                it.context,
                                ResourceUtils.getResourceId(
                                    it.context,
                                    "color",
                                    addSkinColorSuffix("ph_main_tab_text_selected_day")
                                )
                            )
                        )
                    } else {
                        it.setTextColor(
                            ContextColors.getColor(
                                it.context,
                                ResourceUtils.getResourceId(
                                    it.context,
                                    "color",
                                    "skinPrimary${SystemSettingsManager.getSkinStyle()}"
                                )
                            )
                        )
                    }
                }
            } else {
                // Titles matching neither keyword get no icon; the visibility must be set here
                // because a reused holder may still be showing one.
                binding.ivAction.visibility = View.GONE
            }
        }
    }
}
