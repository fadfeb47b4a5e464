/*
 * Shows a horizontal row of share targets built from a comma-separated key string, where tapping
 * one shares a promotion link to that app. setData2 parses the keys into a list and hands it to
 * ShareAdapter. From the item count and compact mode it then picks a layout manager and sets the
 * left and right edge masks. onAttachedToWindow attaches the adapter, and falls back to a plain
 * horizontal layout manager if setData2 has not run. ShareAdapter maps each key to an icon and
 * label, sizes each item from compact mode and list size when its holder is created, and builds
 * the share text when an icon is tapped.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ShareItemBinding
import app.binding.ShareListViewBinding
import app.chat.dp
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils.getColorResource
import coroutine.setPadding
import coroutine.setSize
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import app.util.shareToApp

class ShareListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflated into this FrameLayout with attach set to true, so the list and both mask views
     * become its children during construction.
     */
    private val binding = ShareListViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Called from init on each attach; it assigns the single adapter field to the list every time.
     */
    private fun initRecyclerView() {
        // setData2 always leaves shareCount at 1 or more, so 0 means it has not chosen a layout
        // manager yet.
        if (shareCount == 0) {
            binding.rvShareList.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }
        binding.rvShareList.adapter = adapter
    }

    /**
     * Size of the list last passed to the adapter, counting the appended "more" entry; 0 until
     * setData2 runs. The scroll listener also reads it to gate mask visibility.
     */
    private var shareCount = 0

    /**
     * Horizontal linear layout that reports it cannot scroll horizontally, so RecyclerView ignores
     * horizontal drags; used when every item is meant to fit on screen.
     */
    class NonHorizontalScrollableLayoutManager(context: Context) :
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

        override fun canScrollHorizontally(): Boolean {
            return false // Disable horizontal scrolling
        }
    }

    /**
     * Runs on every attach. initRecyclerView sets a layout manager only if setData2 has not yet
     * chosen one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        init()
    }

    private fun init() {
        initRecyclerView()
    }

    /**
     * May be called repeatedly, since it replaces the layout manager and clears old scroll
     * listeners each time. Example: "telegram,ig,fb" gives [telegram, fb, more], so shareCount is
     * 3 and, outside compact mode, the list gets the non-scrolling layout with both masks hidden.
     */
    fun setData2(
        promoteAppSortStr: String,
        promotionLink: String,
        isCompactMode: Boolean = false,

    ) {
        // Set before setData so that holders created by the following layout read the new mode.
        adapter.isCompactMode = isCompactMode
        // An empty string yields just ["more"]. Pieces are not trimmed, so a key with surrounding
        // spaces matches no entry and gets the default icon and an empty label.
        val shareList = if (promoteAppSortStr.isEmpty()) {
            mutableListOf()
        } else {
            promoteAppSortStr.split(',').toMutableList()
        }
        // Removes only the first "ig" entry, if there is one.
        shareList.remove("ig")
        // Always appended last, so shareCount is at least 1.
        shareList += "more"
        shareCount = shareList.size
        adapter.setData(shareList)
        adapter.promotionLink = promotionLink
        if (!isCompactMode) {
            // Only takes effect for 7 or more items; for 6 items the branch below hides it again.
            binding.ivShareMaskRight.isVisible = shareList.size > 5
            // The threshold here is 6, while compact mode below uses 5.
            if (shareCount <= 6) {
                // Few items: hide the edge masks and disable scrolling
                binding.rvShareList.layoutManager =
                    NonHorizontalScrollableLayoutManager(context)
                binding.ivShareMaskRight.isVisible = false
                binding.ivShareMaskLeft.isVisible = false
            } else {
                // Toggle the edge masks as the list scrolls
                binding.rvShareList.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                // Drops listeners from earlier setData2 calls so they do not pile up on the same
                // list.
                binding.rvShareList.clearOnScrollListeners()
                binding.rvShareList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // When scrolling stops, each mask shows only while more content lies in its
                    // direction. The shareCount checks always pass here, because this branch needs
                    // more than 6 items.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!recyclerView.canScrollHorizontally(1)) {
                                binding.ivShareMaskRight.isVisible = false
                            } else if (shareCount > 5) {
                                binding.ivShareMaskRight.isVisible = true
                            }
                            if (!recyclerView.canScrollHorizontally(-1)) {
                                binding.ivShareMaskLeft.isVisible = false
                            } else if (shareCount > 5) {
                                binding.ivShareMaskLeft.isVisible = true
                            }
                        }
                    }

                    // A positive dx is a move toward the end. Example: a call with dx of 0 at the
                    // start shows the right mask and, since the list cannot scroll left, hides the
                    // left one.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if (dx > 0 && !recyclerView.canScrollHorizontally(1)) {
                            binding.ivShareMaskRight.isVisible = false
                        } else if (shareCount > 5) {
                            binding.ivShareMaskRight.isVisible = true
                        }

                        if (dx <= 0 && !recyclerView.canScrollHorizontally(-1)) {
                            binding.ivShareMaskLeft.isVisible = false
                        } else if (shareCount > 5) {
                            binding.ivShareMaskLeft.isVisible = true
                        }
                    }
                })
            }
        } else {
            // Compact mode never shows masks; the list scrolls only when it has more than 5 items.
            if (shareCount <= 5) {
                binding.rvShareList.layoutManager =
                    NonHorizontalScrollableLayoutManager(
                        context
                    )
            } else {
                binding.rvShareList.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }
            binding.ivShareMaskRight.isVisible = false
            binding.ivShareMaskLeft.isVisible = false
        }
    }

    /**
     * Keeps its own key list; setData copies into it rather than keeping the caller's list.
     */
    class ShareAdapter(
        private val promoteAppSortList: MutableList<String> = mutableListOf()
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Read when an icon is tapped, not at bind time, so setting it after setData still applies
         * to items already bound.
         */
        var promotionLink: String = ""
        var isCompactMode = false

        /**
         * Any key not in this table gets the default icon.
         */
        private fun getIconRes(value: String): Int {
            return when (value) {
                "telegram" -> DrawableRes.ic_share_telegram
                "twitter" -> DrawableRes.ic_share_twitter
                "wechat" -> DrawableRes.ic_share_wechat
                "fb" -> DrawableRes.ic_share_facebook
                "qq" -> DrawableRes.ic_share_qq
                "sms" -> DrawableRes.ic_share_sms
                "more" -> DrawableRes.ic_share_more
                "zalo" -> DrawableRes.ic_share_zalo
                "email" -> DrawableRes.ic_share_email
                "mchat" -> DrawableRes.ic_share_mchat
                "viber" -> DrawableRes.ic_share_viber
                "whatsapp" -> DrawableRes.ic_share_whatsapp
                else -> DrawableRes.ic_share_default
            }
        }

        /**
         * Unknown keys give an empty label. Only "sms" comes from a localized string, read through
         * the global application context.
         */
        private fun getLabel(value: String): String {
            return when (value) {
                "telegram" -> "Telegram"
                "twitter" -> "X"
                "wechat" -> "WeChat"
                "fb" -> "Facebook"
                "qq" -> "QQ"
                "sms" -> AppGlobals.instance.appContext.getString(StringRes.share_sms)
                "more" -> "More"
                "zalo" -> "Zalo"
                "email" -> "Email"
                "mchat" -> "mchat"
                "viber" -> "Viber"
                "whatsapp" -> "Whatsapp"
                else -> ""
            }
        }

        /**
         * Sizing is fixed once per holder, from the adapter's isCompactMode and list size at
         * creation time; rebinding does not redo it.
         */
        inner class ItemViewHolder(val itemBinding: ShareItemBinding) :
            RecyclerView.ViewHolder(itemBinding.root) {
            init {
                if (isCompactMode) {
                    // Example: 6 items in compact mode give 78 by 96 dp cells, while 5 or fewer
                    // give 73 by 78 dp.
                    if (promoteAppSortList.size > 5) {
                        itemView.setSize(
                            78.dp,
                            96.dp
                        )
                        if (AppGlobals.instance.countryTheme == "ph") {
                            itemView.setPadding(
                                left = 3f.dp,
                                right = 3f.dp
                            )
                        }
                    } else {
                        itemView.setSize(
                            73.dp,
                            78.dp
                        )
                        if (AppGlobals.instance.countryTheme == "ph") {
                            itemView.setPadding(
                                left = 2f.dp,
                                right = 2f.dp
                            )
                        }
                    }
                    itemBinding.ivShareIcon.setSize(
                        54f.dp,
                        54f.dp
                    )
                    itemBinding.tvShareName.apply {
                        // TextView.setTextSize with a single float argument uses sp units.
                        setTextSize(12f)
                        if (AppGlobals.instance.countryTheme == "ph") {
                            // Looks up a color by a name built from the lowercased appearance
                            // style name; if this returns null, the text keeps its current color.
                            getColorResource(
                                context,
                                "ph_primary_text_${AppGlobals.instance.appearanceStyle.name.lowercase()}"
                            )?.let {
                                setTextColor(it)
                            }
                        }
                        setPadding(top = 6.dp)
                    }
                } else {
                    itemView.setSize(
                        52.dp,
                        64.dp
                    )
                    itemView.setPadding(left = 3f.dp, right = 3f.dp)
                    itemBinding.ivShareIcon.setSize(
                        40f.dp,
                        40f.dp
                    )
                    itemBinding.tvShareName.apply {
                        setTextSize(10f)
                        if (AppGlobals.instance.countryTheme == "ph") {
                            getColorResource(
                                context,
                                "ph_primary_text_${AppGlobals.instance.appearanceStyle.name.lowercase()}"
                            )?.let {
                                setTextColor(it)
                            }
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemBinding = ShareItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ItemViewHolder(itemBinding)
        }

        override fun getItemCount() = promoteAppSortList.size

        /**
         * Fills the format string with the platform name from AppConfigManager, then appends the
         * content on a new line, giving "<formatted text>\n<link>".
         */
        private fun buildShareText(context: Context, content: String): String {
            val appName = AppConfigManager.appConfig.platformName
            val baseText = context.getString(StringRes.share_text_format).format(
                appName
            )
            return "$baseText\n$content"
        }

        /**
         * The listener is set on the icon only, so a tap on the label does nothing. It reads the
         * key and promotionLink at tap time, using the position captured at bind time.
         */
        private fun setItem(holder: ItemViewHolder, position: Int) {
            holder.itemBinding.apply {
                ivShareIcon.setImageResource(getIconRes(promoteAppSortList[position]))
                tvShareName.text = getLabel(promoteAppSortList[position])
                ivShareIcon.setOnClickListener {
                    val context = it.context
                    shareToApp(
                        context,
                        promoteAppSortList[position],
                        buildShareText(
                            context,
                            promotionLink
                        )
                    )
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever creates ItemViewHolder, so the cast holds.
            setItem(holder as ItemViewHolder, position)
        }

        fun setData(data: List<String>) {
            promoteAppSortList.clear()
            promoteAppSortList.addAll(data)
            // Rebinds every item, but existing holders keep the sizing they got when created.
            notifyDataSetChanged()
        }
    }

    /**
     * One adapter for the view's lifetime. It is initialized after binding and shareCount, and
     * first used by setData2 or on attach.
     */
    private val adapter = ShareAdapter()

}
