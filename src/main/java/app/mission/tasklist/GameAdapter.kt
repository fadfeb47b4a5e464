/*
 * Shows a list of LimitedGame entries as fixed-height rows, each with an icon, a name and a
 * rounded enter button, and reports which entry was tapped. The caller replaces the whole list
 * through setItems and receives taps through onItemClick. Each holder sets sizes, fonts and its
 * click listener once when it is created. bind then re-applies the per-item state each time: the
 * button is enabled or disabled by the game's switch status, with a matching gradient and label,
 * and the name and icon come from game config or from the item's firm fields. The private dp
 * extension converts every size from density-independent units to pixels.
 */
package app.mission.tasklist

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemLimitedGameBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.DrawableRes
import app.constants.FontResources
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.loadWithCoil
import app.coroutine.resize
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.toResourceName
import font.FontLoader
import app.game.status.GameStatusHelper
import app.util.ClickTracker
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.LimitedGame
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.LimitedGameType

class GameAdapter : RecyclerView.Adapter<GameAdapter.GameViewHolder>() {

    /**
     * Owned by the adapter; bind and the click handler both index into it by adapter position.
     */
    private val items = arrayListOf<LimitedGame>()
    /**
     * Receives the item whose button was tapped; the default does nothing, so taps before a
     * listener is assigned are ignored.
     */
    var onItemClick: ((LimitedGame) -> Unit) = {}

    /**
     * Copies the given elements into the adapter's own list and rebinds every row with no diffing,
     * so all visible rows redraw even when one entry changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<LimitedGame>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val binding =
            ItemLimitedGameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GameViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Declared inner so it can read the adapter's items and onItemClick.
     */
    inner class GameViewHolder(val binding: ItemLimitedGameBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per created holder, so only item-independent setup belongs here; the "ph"
         * theme is read at this point, and a recycled holder keeps the fonts and widths chosen
         * when it was made.
         */
        init {
            binding.root.resize(height = 80.dp())
            binding.ivGame.setSize(56.dp(), 56.dp())
            binding.ivGame.setMargins(left = 16.dp())

            binding.tvGameName.apply {
                if (AppGlobals.countryTheme == "ph") {
                    ResourceUtils.setTextColorRes(
                        this,
                        addAppearanceSuffix("ph_primary_text")
                    )
                    val type = FontLoader.getFont(context, FontResources.ph_font)
                    // Typeface.create with a numeric weight needs API 28; older versions fall back
                    // to plain bold.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        setTypeface(Typeface.create(type, 590, false))
                    } else {
                        setTypeface(type, Typeface.BOLD)
                    }
                } else {
                    ResourceUtils.setTextColorRes(
                        this,
                        "mission_center_primary_text_color"
                    )
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Takes weight 600 from the TextView's current typeface, whereas the "ph"
                        // branch starts from the loaded theme font.
                        setTypeface(Typeface.create(typeface, 600, false))
                    } else {
                        setTypeface(
                            null,
                            Typeface.BOLD
                        )
                    }
                }
                setMargins(left = 12.dp(), right = 12.dp())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp())
            }

            binding.btnEnter.apply {
                resize(height = 24.dp())
                // A radius of half the 24 dp height gives fully rounded ends.
                val radius = 12.dp<Float>()
                val model = ShapeAppearanceModel.builder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build()
                shapeAppearanceModel = model
                // The listener is attached once and resolves the item at tap time, because this
                // holder is reused for different positions.
                setOnClickListener {
                    onItemClicked(it)
                }
            }
            binding.tvAction.apply {
                if (AppGlobals.countryTheme == "ph") {
                    minimumWidth = 69.dp()
                    val type = FontLoader.getFont(context, FontResources.ph_font)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        setTypeface(Typeface.create(type, 590, false))
                    } else {
                        setTypeface(type, Typeface.BOLD)
                    }
                } else {
                    minimumWidth = 64.dp()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        setTypeface(Typeface.create(typeface, 500, false))
                    } else {
                        setTypeface(null, Typeface.BOLD)
                    }
                }
                setMargins(right = 4.dp())
                setPadding(6.dp(), 0, 6.dp(), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp())
            }
        }

        fun bind(position: Int) {
            val item = items[position]
            val binding = this.binding
            // 默认按钮可以
            binding.btnEnter.isEnabled = true
            // 按钮可用时显示的文案
            binding.tvAction.text = binding.root.context.getString(StringRes.action_go)
            // Because holders are recycled, the enabled flag and the label are reset above before
            // this check; without that reset, a row that once showed maintenance would stay
            // disabled for a working game.
            val switchStatus =
                GameStatusHelper.getSwitchStatusByCode(item.firmCode)
            // Only MAINTENANCE disables the button; every other status gets the active gradient
            // and label.
            if (switchStatus == SwitchStatus.MAINTENANCE) {
                binding.btnEnter.isEnabled = false
                run {
                    val drawable = GradientDrawable().apply {
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 16.dp()
                    }
                    binding.btnEnter.run {
                        if (AppGlobals.countryTheme == "ph") {
                            // A missing named color falls back to 0 instead of failing.
                            drawable.setColor(
                                ResourceUtils.getColorByName(
                                    context,
                                    addAppearanceSuffix("ph_all_service_selected_bg")
                                ) ?: 0
                            )
                        } else {
                            drawable.colors = intArrayOf(
                                context.getColor(ColorRes.maintenance_gradient_start),
                                context.getColor(ColorRes.maintenance_gradient_end)
                            )
                        }
                        background = drawable
                    }
                }
                binding.tvAction.run {
                    text = binding.root.context.getString(StringRes.under_maintenance)
                    if (AppGlobals.countryTheme == "ph")
                        ResourceUtils.setTextColorRes(
                            this,
                            addAppearanceSuffix("ph_tertiary_text")
                        )
                    else
                        setTextColor(Color.WHITE)
                }
            } else {
                // The active gradient runs left to right between two colors; the text color is set
                // to white below because a maintenance bind of this holder may have changed it.
                binding.btnEnter.run {
                    val drawable = GradientDrawable().apply {
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 12.dp()
                    }
                    if (AppGlobals.countryTheme == "ph") {
                        intArrayOf(
                            context.getColor(ColorRes.ph_gradient_start),
                            context.getColor(ColorRes.ph_gradient_end)
                        )
                    } else {
                        intArrayOf(
                            ResourceUtils.getColorByName(
                                context,
                                addSkinColorSuffix("points_mall_btn_gradient_left")
                            ) ?: 0,
                            ResourceUtils.getColorByName(
                                context,
                                addSkinColorSuffix("points_mall_btn_gradient_right")
                            ) ?: 0
                        )
                    }.let {
                        drawable.colors = it
                    }
                    background = drawable
                }
                binding.tvAction.setTextColor(Color.WHITE)
            }

            // Lottery entries take their name and icon from the navigation game config, matched by
            // gameId; when the config or the match is absent, the name becomes null and the icon
            // is requested with a null code and selfOpen.
            if (item.limitedGameType == LimitedGameType.LOTTERY) {
                val gameInfo =
                    GameConfigManager.getNavGameInfoData()?.games?.firstOrNull { it.gameId == item.gameId }
                binding.tvGameName.text = gameInfo?.name
                binding.ivGame.loadWithCoil(
                    GameConfigManager.getGameLobbyContentIcon(
                        gameInfo?.code,
                        gameInfo?.selfOpen
                    ),
                    placeDrawableRes = DrawableRes.game_placeholder
                )
            } else {
                binding.tvGameName.text = item.firmName
                // Builds the logo path from the firm code's resource name and a folder that is
                // "logo/zh" for the CN locale and "logo/common" otherwise.
                var imageUrl = OnlineResourceManager.staticTaskCenter(
                    item.firmCode.toResourceName(),
                    "logo/${if (AppConfigManager.currentLocaleType == LocaleType.CN) "zh" else "common"}"
                )
                binding.ivGame.loadWithCoil(imageUrl)
            }
        }

        private fun onItemClicked(view: View) {
            ClickTracker.track(view)
            // The position is NO_POSITION when the holder has no current adapter position, for
            // example right after setItems and before the next layout; returning early avoids
            // reading items[-1].
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            onItemClick(items[position])
        }
    }
}

/** Scales a dp value by the screen density and returns it as the requested number type. */
private inline fun <reified T : Number> Number.dp(): T {
    val value = toFloat() * DensityUtils.getDensity()
    // The result type comes from the call site, such as 12.dp<Float>() or an Int parameter; any
    // type other than Float, Double, Int or Long throws.
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // Rounding a result strictly between 0 and 1 would give 0, so it is raised to 1 first; for
        // example 0.3 dp at density 1 gives 0.3 and becomes 1 px. Zero and negative values round
        // normally.
        Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
        Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
