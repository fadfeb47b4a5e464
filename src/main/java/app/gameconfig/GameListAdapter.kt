/*
 * Shows a RecyclerView of game rows. Each holder sizes its views once from dp values, and each
 * bind sets the icon, name and hot badge, and spins the background for the last-played game. While
 * a row is attached to a window it collects a shared flow of per-game timing maps and rewrites its
 * status text as banned, a countdown or closed. Rotations started by holders are also kept in the
 * caller's animators list, and each holder removes its own rotation from that list when it stops
 * it.
 */
package app.gameconfig

import android.animation.ObjectAnimator
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemGameBinding
import extensions.MainDispatcherProvider
import extensions.collectAfterResume
import extensions.loadImage
import extensions.setDimension
import extensions.setMargins
import extensions.setSize
import extensions.updateMargins
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import metrics.DensityUtil
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeGameItemData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.game.status.GameStatusHelper
import app.constants.StringRes
import app.constants.ColorRes
import app.util.ClickTracker
import kotlinx.coroutines.flow.SharedFlow

/**
 * items is read by adapter position in bind, in flow updates and on clicks, so every index used
 * must still match this list.
 */
class GameListAdapter(
    private var animators: MutableList<ObjectAnimator>,
    private val items: List<HomeGameItemData>,
    private val scope: SharedFlow<Map<Int, GameTimeAllOutputData>?>?,
    private val onItemClick: (NavGameInfoOutput.Game) -> Unit
) : RecyclerView.Adapter<GameListAdapter.GameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val binding = ItemGameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GameViewHolder(binding, parent)
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Collection follows attachment, so only rows attached to a window receive timing updates and
     * a detached row stops its collector.
     */
    override fun onViewAttachedToWindow(holder: GameViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.startCollecting()
    }

    override fun onViewDetachedFromWindow(holder: GameViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.cancelCollecting()
    }

    inner class GameViewHolder(
        private val binding: ItemGameBinding,
        private val parentView: ViewGroup
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * job is the current flow collection of this holder; rotationAnimator is the one rotation
         * it owns, so it can cancel it and take it out of the shared list.
         */
        private var job: Job? = null
        private var rotationAnimator: ObjectAnimator? = null

        /**
         * Converts dp to pixels with the device density; the toPx extension then rounds, and lifts
         * values strictly between 0 and 1 to 1, e.g. density 2.75 gives 150f to 412.5 to 413, and
         * a 0.3 result becomes 1.
         */
        private fun px(v: Float): Float = DensityUtil.getDensity() * v

        // 介于 0 与 1 之间的值按 1 像素处理
        private fun Float.toPx(): Int = (if (this > 0f && this < 1f) 1f else this).roundToInt()

        /**
         * Sizes are fixed, so they are applied once per holder rather than on every bind; the
         * click listener is also set once and looks up the item only when clicked.
         */
        init {
            // 根部容器大小与间距
            binding.root.apply {
                setSize(px(150f).toPx(), px(66f).toPx())
                updateMargins(left = px(1f).toPx(), top = px(2f).toPx())
            }

            // 卡片大小与边距
            binding.cardView.apply {
                setDimension(px(60f).toPx())
                updateMargins(right = px(7f).toPx())
            }

            // 背景图
            binding.ivBg.apply {
                setSize(px(156f).toPx(), px(156f).toPx())
            }

            // 顶部背景图边距
            binding.ivBgTop.apply {
                setMargins(px(1f).toPx(), px(1f).toPx(), px(1f).toPx(), px(1f).toPx())
            }

            // 热门图标
            binding.ivHot.apply {
                setSize(px(20f).toPx(), px(20f).toPx())
            }

            // 主图标
            binding.ivIcon.apply {
                setSize(px(40f).toPx(), px(40f).toPx())
                updateMargins(left = px(4f).toPx())
            }

            // 文本
            binding.tvName.apply {
                updateMargins(left = px(4f).toPx(), right = px(4f).toPx())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, px(12f))
            }
            binding.tvStatus.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, px(10f))
            }

            binding.root.setOnClickListener { view ->
                onItemClicked(view)
            }
        }

        fun bind(data: HomeGameItemData) = with(binding) {
            val isLastGame = data.gameData?.code == GameConfigManager.getLastGameCode()

            // 设置阴影颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cardView.outlineSpotShadowColor = cardView.context.getColor(ColorRes.cardShadow)
                cardView.outlineAmbientShadowColor = cardView.context.getColor(ColorRes.cardShadow)
            }

            // 上一次游玩动画
            ivBg.isSelected = isLastGame
            // Holders are recycled, so every bind must either start or stop the spin; otherwise a
            // reused row would keep rotating for a game that is not the last one.
            if (isLastGame) {
                startRotation()
            } else {
                stopRotation()
            }

            // 加载图片
            ivIcon.loadImage( // 游戏图标
                GameConfigManager.getGameLobbyContentIcon(data.gameData?.code, data.gameData?.selfOpen)
            )

            tvName.text = data.gameData?.name

            // The badge shows only when gameData exists and isHotGame returns true; a null
            // gameData hides it.
            ivHot.visibility = if (data.gameData?.let { GameStatusHelper.isHotGame(it) } == true) View.VISIBLE else View.GONE
        }

        /**
         * Resets the angle to 0 after cancelling, so a cancelled spin does not leave the
         * background tilted.
         */
        private fun stopRotation() {
            rotationAnimator?.let {
                it.cancel()
                animators.remove(it)
            }
            rotationAnimator = null
            binding.ivBg.rotation = 0f
        }

        private fun startRotation() {
            // Stops any earlier spin first, so repeated binds of the same holder never run two
            // animators or add duplicates to the shared list; one turn takes 2000 ms.
            stopRotation()
            val rotation = ObjectAnimator.ofFloat(binding.ivBg, "rotation", 0f, 360f)
            rotation.duration = 2000
            rotation.repeatCount = ObjectAnimator.INFINITE
            rotation.start()
            // The rotation repeats forever and goes into the shared list. It is cancelled when the
            // row is bound again.
            animators.add(rotation)
            rotationAnimator = rotation
        }

        fun startCollecting() {
            // Cancels first, so attaching again never leaves two collectors; with no lifecycle
            // owner or no flow, job stays null and the status text is not updated.
            cancelCollecting()
            val lifecycleOwner = parentView.findViewTreeLifecycleOwner()
            job = if (lifecycleOwner != null && scope != null) {
                scope.collectAfterResume(lifecycleOwner) { map ->
                    val position = bindingAdapterPosition
                    // The position is read again on each emission, because the holder may have
                    // been rebound or be in the middle of removal.
                    if (position == RecyclerView.NO_POSITION) return@collectAfterResume
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.Default + MainDispatcherProvider.provide()) {
                        items[position].gameData?.gameId?.let { gameId ->
                            val key = gameId.toInt()
                            val gameTimeData = map?.get(key)
                            updateCountdown(gameTimeData, key)
                        }
                    }
                }
            } else null
        }

        fun cancelCollecting() {
            job?.cancel()
            job = null
        }

        private suspend fun updateCountdown(data: GameTimeAllOutputData?, gameId: Int) = with(binding) {
            // Missing data gives a target of 0, so time is negative and the closed branch runs.
            // Example: end 1_000_050_000, now 1_000_000_000, diff 0 gives 50_000 ms left.
            val target = data?.betEndTime ?: 0L
            var time = target - System.currentTimeMillis() + UserDataManager.getDiffTime()

            val gameIsBaned = GameConfigManager.getPlayDataGameIsBaned(gameId.toString())
            val ban = gameIsBaned?.ban
            val cdDispatcher = Dispatchers.Main + MainDispatcherProvider.provide()

            // A ban takes precedence over any countdown, even one still running.
            if (gameIsBaned != null && ban != null && ban.toInt() == 1) {
                withContext(cdDispatcher) {
                    tvStatus.setTextColor(tvStatus.context.getColor(ColorRes.textNormal))
                    tvStatus.text = tvStatus.context.getString(StringRes.gameBanned)
                }
            } else if (data != null && time > 0L) {
                withContext(cdDispatcher) {
                    // Values at or below 11_000 ms use the urgent color, e.g. 10_500 is urgent and
                    // 11_500 is normal.
                    tvStatus.setTextColor(tvStatus.context.getColor(if (time <= 11_000L) ColorRes.textUrgent else ColorRes.textNormal))
                    tvStatus.text = TimeUtil.formatCountdown(time)
                }
            } else {
                // Reached when there is no timing data or the remaining time is 0 or less.
                withContext(cdDispatcher) {
                    tvStatus.setTextColor(tvStatus.context.getColor(ColorRes.textClosed))
                    tvStatus.text = tvStatus.context.getString(StringRes.gameClosed)
                }
            }
        }

        /**
         * getOrNull turns NO_POSITION (-1) into null rather than throwing, and the click is
         * tracked even when no item is found.
         */
        private fun onItemClicked(view: View) {
            ClickTracker.track(view)
            // A click on a row with no position or no gameData does nothing.
            items.getOrNull(bindingAdapterPosition)?.gameData?.let { onItemClick.invoke(it) }
        }
    }
}
