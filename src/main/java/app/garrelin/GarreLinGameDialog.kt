/*
 * Shows a dialog listing the games that one free-spin record can be played on, and sends the user
 * on to one of them. The record comes in as a parcelable argument. The game list is built lazily
 * from the game config by taking that record's firm's games and keeping those whose id is in the
 * record's allowed id list. initViews takes one of three paths: with no games it shows a toast and
 * dismisses, with one game it navigates straight to it and dismisses, and otherwise it styles a
 * four-column grid. The adapter and the click handler both index into the same lazy list, and a
 * tapped cell opens a confirmation dialog carrying the record id and the chosen game.
 */
package app.garrelin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import app.constants.DrawableRes
import app.core.AppGlobals
import databinding.DialogFragmentFreeSpinGameGridBinding
import app.binding.GameItemBinding
import decoration.SpacingItemDecoration
import delegate.ViewBindingProperty
import ext.ColorUtils
import ext.load
import ext.setMargins
import ext.setSize
import garrelin.GarreLinGameDialogFragment as GarreLinConfirmDialog
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinData
import ui.dp
import ui.setFontWeight
import app.util.ToastUtil
import util.navigateToMain
import util.track

class GarreLinGameDialog : BaseBindingDialogFragment<DialogFragmentFreeSpinGameGridBinding>() {

    /**
     * On API 33 and later the typed getParcelable overload is used, and older levels fall back to
     * the generic form. The value is null when there are no arguments or the key is absent.
     */
    private val garreLinData by lazy {
        if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("key_free_spin", GarreLinData::class.java)
        } else {
            arguments?.getParcelable<GarreLinData>("key_free_spin")
        }
    }

    // Games of the free spin's firm that the free spin config allows
    private val games by lazy {
        // Game ids are matched as strings, so id 42 matches "42" in gameIdList. A null record
        // makes contains yield null, which is not true, so every game is dropped. The list is
        // computed once per fragment instance.
        GameConfigManager.getZenvoDexData()?.thirdDictMap?.get(garreLinData?.firmCode).orEmpty()
            .filter { garreLinData?.config?.gameIdList?.contains(it.id.toString()) == true }
    }

    override val binding: DialogFragmentFreeSpinGameGridBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflate(this, DialogFragmentFreeSpinGameGridBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun DialogFragmentFreeSpinGameGridBinding.initViews() {
        // Both early branches dismiss and return before any styling below runs, so the grid is
        // only set up when there are two or more games.
        if (games.isEmpty()) {
            ToastUtil.showLongToast(activity, "No available game.")
            dismiss()
            return

        } else if (games.size == 1) {
            // The lone game's firm type, firm code and game code are passed to the main screen's
            // navigation. Any of them may be null.
            val firstGame = games.firstOrNull()
            context.navigateToMain(NavPage.Others.ZenvoDex(firstGame?.firmType, firstGame?.firmCode, firstGame?.gameCode))
            dismiss()
            return


        }

        clContent.setMargins(left = 24.dp<Int>(), right = 24.dp<Int>())
        // When the theme colour lookup returns null, the fallback 0 is a fully transparent colour
        // int.
        clContent.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 12.dp<Float>()
            setColor(
                if (AppGlobals.getCountryTheme() == "ph") {
                    ColorUtils.getColorCompat(clContent.context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2"))) ?: 0
                } else {
                    Color.WHITE
                }
            )
        }

        tvTitle.setSize(height = 44.dp<Int>())
        tvTitle.setFontWeight(600)
        // The text size is set in pixels after converting from dp, so it is not scaled by the
        // user's font-size setting as an sp size would be.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        tvTitle.setTextColor(
            if (AppGlobals.getCountryTheme() == "ph") {
                ColorUtils.getColorCompat(tvTitle.context, addAppearanceSuffix("ph_primary_text")) ?: 0
            } else {
                Color.parseColor("#333333")
            }
        )

        vDivider.setSize(height = 1.dp<Int>())
        vDivider.setBackgroundColor(
            if (AppGlobals.getCountryTheme() == "ph") {
                ColorUtils.getColorCompat(vDivider.context, addAppearanceSuffix("ph_all_item_divider")) ?: 0
            } else {
                Color.parseColor("#E7F0FC")
            }
        )

        rvGame.setMargins(top = 12.dp<Int>(), bottom = 16.dp<Int>())
        // The grid has four columns, so rows hold four games each.
        rvGame.layoutManager = GridLayoutManager(rvGame.context, 4)
        rvGame.adapter = GameAdapter().apply {
            onItemClick = {
                onGameClicked(it)
            }
        }
        rvGame.itemAnimator = null
        rvGame.addItemDecoration(SpacingItemDecoration(8.dp<Int>(), 8.dp<Int>(), 13.dp<Int>(), 13.dp<Int>()))
        ivClose.setSize(32.dp<Int>(), 32.dp<Int>())

        ivClose.setMargins(top = 24.dp<Int>())
        ivClose.load(OnlineResourceManager.staticImgUrl("ic_close", "png"))
        ivClose.setOnClickListener(::onCloseClicked)

        // Cloning copies the layout's current constraints, so only rvGame's height is changed. Its
        // fixed 307dp height means extra rows scroll inside the grid instead of growing the card.
        val constraintSet = ConstraintSet()
        constraintSet.clone(clContent)

        constraintSet.constrainHeight(rvGame.id, 307.dp<Int>())
        constraintSet.applyTo(clContent)
    }

    override fun onStart() {
        super.onStart()
        // The window is made transparent, full-screen, undimmed and without animations, so the
        // content card drawn in initViews supplies all the visuals.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setWindowAnimations(0)
    }

    /**
     * The confirmation dialog gets the record id and the tapped game as arguments.
     */
    private fun onGameClicked(model: ZenvoDexOutput.ThirdDict) {
        val args = bundleOf(
            "key_record_id" to garreLinData?.id,
            "key_third_dict" to model
        )
        val tag = GarreLinConfirmDialog::class.java.simpleName
        val fragmentManager = parentFragmentManager
        // An existing fragment is looked up by its class's simple name and reused, and a new one
        // is created only when none is found.
        val instance = fragmentManager.findFragmentByTag(tag) as? GarreLinConfirmDialog ?: GarreLinConfirmDialog().apply {
            arguments = args
        }
        // Showing only when not visible stops repeated taps from adding a second copy while one is
        // on screen.
        if (!instance.isVisible) {
            instance.show(fragmentManager, tag)
        }
    }

    private fun onCloseClicked(v: View) {
        // The tap is tracked before the dialog is dismissed.
        v.track()
        dismiss()
    }

    companion object;

    /**
     * Being an inner class, the adapter reads the outer games list directly, so its item count and
     * click lookups follow that list.
     */
    inner class GameAdapter : RecyclerView.Adapter<GameAdapter.GameViewHolder>() {
        /**
         * The default does nothing; initViews replaces it with onGameClicked.
         */
        var onItemClick: (ZenvoDexOutput.ThirdDict) -> Unit = { model -> }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameAdapter.GameViewHolder {
            // The item is inflated without a parent, so the RecyclerView supplies its layout
            // params.
            return GameViewHolder(GameItemBinding.inflate(LayoutInflater.from(parent.context), null, false))
        }

        override fun getItemCount() = games.size

        override fun onBindViewHolder(holder: GameAdapter.GameViewHolder, position: Int) {
            // getOrNull leaves the holder unchanged when the position is out of range instead of
            // throwing.
            val model = games.getOrNull(position) ?: return
            holder.binding.run {
                ivGame.load(
                    GameConfigManager.getZenvoDexIconUrlWebp(model.gameCategory, model.imageName, model.dictCode),
                    DrawableRes.ic_game_placeholder,
                    DrawableRes.ic_game_placeholder
                )

                tvGameName.text = model.gameName?.run {
                    // Names are upper-cased with Locale.ROOT unless the locale is CN. A null
                    // gameName sets null text.
                    if (AppConfigManager.currentLocaleType == LocaleType.CN) this else uppercase(Locale.ROOT)
                }
            }
        }


        inner class GameViewHolder(val binding: GameItemBinding) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Styling runs once per holder when it is created, not on every bind.
             */
            init {
                binding.run {
                    root.setOnClickListener(::onItemClicked)
                    ivGame.apply {
                        // Only the image's top corners are rounded, and the name label rounds only
                        // its bottom corners, so together they form one card.
                        shapeAppearanceModel = ShapeAppearanceModel.builder()
                            .setTopLeftCorner(CornerFamily.ROUNDED, 5.dp<Float>())
                            .setTopRightCorner(CornerFamily.ROUNDED, 5.dp<Float>())
                            .build()
                    }
                    tvGameName.run {
                        setFontWeight(400)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dp<Float>())
                        setTextColor(
                            if (AppGlobals.getCountryTheme() == "ph") {
                                ColorUtils.getColorCompat(tvGameName.context, addAppearanceSuffix("ph_primary_text")) ?: 0
                            } else {
                                Color.parseColor("#333333")
                            }
                        )
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE

                            // The radii come as x/y pairs in the order top-left, top-right,
                            // bottom-right, bottom-left. The four zeros therefore square the top
                            // corners, and the four 5dp values round the bottom ones.
                            cornerRadii = floatArrayOf(
                                0f, 0f, 0f, 0f,
                                5.dp<Float>(), 5.dp<Float>(), 5.dp<Float>(), 5.dp<Float>()
                            )
                            setColor(
                                if (AppGlobals.getCountryTheme() == "ph") {
                                    ColorUtils.getColorCompat(tvGameName.context, addSkinColorSuffix(addAppearanceSuffix("ph_main_card"))) ?: 0
                                } else {
                                    Color.parseColor("#F6F6FA")
                                }
                            )
                        }
                    }
                }
            }

            private fun onItemClicked(v: View) {
                // NO_POSITION means the holder is being removed or awaiting layout, so the tap is
                // ignored.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
                v.track()
                // The second getOrNull guards against the position falling outside the list.
                onItemClick.invoke(games.getOrNull(bindingAdapterPosition) ?: return)
            }
        }
    }
}
