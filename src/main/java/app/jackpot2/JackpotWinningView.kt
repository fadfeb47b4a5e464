/*
 * Shows a jackpot-winners popup as a LinearLayout that inflates its layout at construction and
 * fills a title, a turn number and a winner list from the jackpot notice held by
 * UserMessageService. Every child is then resized from fixed design values times the screen scale
 * factor. The notice is read once, lazily, so the view shows a snapshot; later flow emissions only
 * bring it to the front. Clicks on the root or end image remove the view, while the action button
 * may first switch the selected game and navigate to the lottery page. Attaching starts the flow
 * collection and signals RedEnvelopeRainActivity.primaryFlow, and detaching cancels the
 * collection.
 */
package app.jackpot2

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import recycler.binding.BaseBindingHolder
import recycler.binding.BindingAdapter
import app.chat.DensityUtils
import app.coroutine.ioDispatcher
import app.coroutine.launchAndCollectIn
import app.coroutine.setMargins
import app.coroutine.setSize
import util.formatMoney
import util.navigateTo
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.databinding.ItemJackpotWinningDetailBinding
import app.binding.RecyclerScreenBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.ZenvoDexActivity

class JackpotWinningView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Lazy, so the notice is read on first use (from init via bindData) and never refreshed; the
     * adapter and every click handler see that same possibly null value.
     */
    private val currentJackpotNotify: TimelineOutput.JackpotNotifyData? by lazy { fetchJackpotNotify() }
    /**
     * Kept so a repeated attach can cancel the earlier collection and detach can stop it.
     */
    private var notifyJob: Job? = null
    private fun fetchJackpotNotify(): TimelineOutput.JackpotNotifyData? {
        return UserMessageService.jackpotNotifyData
    }

    init {
        // attachToRoot is true, so the inflated layout becomes this view's child.
        val binding = RecyclerScreenBinding.inflate(LayoutInflater.from(context), this, true)
        initViews(binding)
    }

    /**
     * setupAdapter must run before bindData, whose notifyDataSetChanged goes through the adapter
     * it installs.
     */
    fun initViews(binding: RecyclerScreenBinding) {
        setupAdapter(binding.itemList)
        bindData(binding)
        scaleLayout(binding)
        binding.actionButton.setOnClickListener { onJackpotClick() }
        binding.startImage.setOnClickListener { onBgClick() }
        binding.root.setOnClickListener { onCloseClick() }
        binding.endImage.setOnClickListener { onHideClick() }
    }

    fun bindData(binding: RecyclerScreenBinding) {
        // Resolves the notice's gameId to a game code, then to game data; a null gameId or an
        // unknown game leaves the title null.
        binding.titleText.text =
            GameConfigManager.getGameDataByCode(
                GameConfigManager.getGameCodeByGameId(currentJackpotNotify?.gameId)
            )?.name
        binding.footerText.text = currentJackpotNotify?.turnNum
        (binding.itemList.adapter)?.notifyDataSetChanged()
    }

    fun setupAdapter(rv: RecyclerView) {
        rv.adapter = object : BindingAdapter() {
            override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ItemJackpotWinningDetailBinding =
                ItemJackpotWinningDetailBinding::inflate

            // Sizing is done once per holder, not on each bind, because it depends only on the
            // screen scale.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingHolder {
                val baseHolder = super.onCreateViewHolder(parent, viewType)
                val holder = baseHolder.binding as ItemJackpotWinningDetailBinding
                holder.root.setSize(height = scalePx(32f))
                holder.ivJackpot.setSize(scalePx(20f), scalePx(20f))
                holder.ivJackpot.setMargins(0, 0, scalePx(8f), 0)
                holder.tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12f))
                holder.tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12f))
                // Uses the Double overload; at scale 0.5 the 0.8 divider becomes 0.4, which is
                // raised to 1 px.
                holder.divider.setSize(height = scalePx(0.8))
                return baseHolder
            }

            // A null notice or a null winners list gives zero rows.
            override fun getItemCount(): Int = currentJackpotNotify?.winners?.size ?: 0
            override fun onBindViewHolder(holder: BaseBindingHolder, position: Int) {
                // Guards against the notice or list differing from what getItemCount reported.
                val winners = currentJackpotNotify?.winners ?: return
                if (position >= winners.size) return
                val winner = winners[position]
                val binding = holder.binding as ItemJackpotWinningDetailBinding
                binding.tvUserName.text = winner.userName
                binding.tvMoney.text =
                    AppConfigManager.currencySign + " " + winner.winMoney?.formatMoney()
                binding.ivJackpot.visibility =
                    if (winner.isJackpot == "1") View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Each design value is scaled and rounded. For example, at scale 1.5 the start image becomes
     * 524×704 px, because 523.5 and 703.5 round up.
     */
    fun scaleLayout(binding: RecyclerScreenBinding) {
        binding.startImage.setSize(scalePx(349f), scalePx(469f))
        binding.titleText.setMargins(0, 0, 0, scalePx(326f))
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12f))
        binding.footerText.setMargins(0, 0, 0, scalePx(309f))
        binding.footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(10f))
        binding.topImage.setSize(scalePx(280f), scalePx(219f))
        binding.topImage.setMargins(0, 0, 0, scalePx(84f))
        binding.subtitleText.setMargins(0, 0, 0, scalePx(276f))
        binding.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12f))
        binding.itemList.setSize(height = scalePx(112f))
        binding.itemList.setMargins(
            scalePx(40f), 0, scalePx(40f), scalePx(150f)
        )
        binding.actionButton.setSize(scalePx(128f), scalePx(38f))
        binding.actionButton.setMargins(0, 0, 0, scalePx(88f))
        binding.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14f))
        binding.endImage.setSize(scalePx(32f), scalePx(32f))
        binding.endImage.setMargins(0, scalePx(14f), 0, 0)
    }

    // Design size multiplied by the screen scale factor.
    private fun scale(value: Float): Float = value * DensityUtils.screenScale()

    // Scaled size rounded to pixels; positive sizes below one pixel are raised to one.
    private fun scalePx(value: Float): Int {
        val scaled = value * DensityUtils.screenScale()
        return (if (scaled > 0f && scaled < 1f) 1f else scaled).roundToInt()
    }

    /**
     * Same rounding and one-pixel floor as the Float overload, for fractional design sizes such as
     * 0.8.
     */
    private fun scalePx(value: Double): Int {
        val scaled = DensityUtils.screenScale() * value
        return (if (scaled > 0.0 && scaled < 1.0) 1.0 else scaled).roundToInt()
    }

    // Consumes clicks on the background so they don't reach the root, which closes the view.
    private fun onBgClick() {

    }

    private fun onCloseClick() {
        removeSelf()
    }

    private fun onHideClick() {
        removeSelf()
    }

    private fun onJackpotClick() {
        // The result is a Boolean, true when the last selected game's id differs from the notice's
        // game id, including when the last game can't be found.
        val gameCode = GameConfigManager.let {
            it.getGameDataByCode(it.lastGameCode)?.gameId != currentJackpotNotify?.gameId
        }
        // Navigates when the game differs or when the current main page is not the lottery game,
        // and finishes the host only if it is a ZenvoDexActivity.
        if (gameCode || BaseMainActivity.currentMainPage !is NavPage.Main.LotteryGame) {
            val gameId = currentJackpotNotify?.gameId
            GameConfigManager.lastGameCode = GameConfigManager.getGameCodeByGameId(gameId)
            context.navigateTo(NavPage.Main.LotteryGame())
            (context as? ZenvoDexActivity)?.finish()
        }
        // The popup closes whether or not navigation happened.
        removeSelf()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a lifecycle owner neither the collection nor the emit below is started.
        val owner = this.findViewTreeLifecycleOwner() ?: return
        notifyJob?.cancel()
        // Each emission only brings this view in front of its siblings; the shown data stays the
        // lazily read snapshot.
        notifyJob = UserMessageService.jackpotNotifyFlow.launchAndCollectIn(owner) {
            bringToFront()
        }
        // Emits one Unit per attach on the IO dispatcher, within the owner's lifecycle scope.
        owner.lifecycleScope.launch(ioDispatcher()) {
            RedEnvelopeRainActivity.primaryFlow.emit(Unit)
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelled before super, and nulled so the next attach starts a fresh collection.
        notifyJob?.cancel()
        notifyJob = null
        super.onDetachedFromWindow()
    }

    /**
     * Does nothing when the view has no ViewGroup parent.
     */
    fun removeSelf() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
