/*
 * Shows a horizontal list of live casino tables, each row playing the table's video stream and
 * overlaying the latest round result. VideoMenuAdapter keeps the table list, the round results and
 * the sound and auto-play settings that every row shares. Each VideoViewHolder owns one ExoPlayer,
 * built by initPlayer. A Player.Listener switches the row between poster and video, retries on the
 * other stream after an error, and starts a loop that shows the round result. Binding always
 * releases the previous player before building a new one, and detaching from the window releases
 * it too.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.LocaleHelper
import app.config.R
import display.screenDensity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.GamingRoundData
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.coroutine.coroutineErrorHandler
import app.coroutine.findLifecycleScope
import app.coroutine.loadFromGlide
import app.coroutine.setImageByName
import app.coroutine.setMargins
import app.coroutine.setSize
import kotlinx.coroutines.Dispatchers
import androidx.media3.common.Player
import androidx.media3.common.MediaItem
import app.util.navigate
import app.binding2.ItemHomeLiveVideoBinding
import app.binding2.LayoutLiveResultBaccaratBinding
import app.binding2.LayoutLiveResultRongHoBinding
import app.binding2.LayoutLiveResultTaiXiuBinding
import app.binding2.LayoutLiveResultXocDiaBinding
import com.google.android.material.shape.ShapeAppearanceModel

// Converts a dp value to pixels in the requested number type; positive values below one pixel round up to one.
private inline fun <reified T : Number> Number.dp(): T {
    // Scales by screenDensity(). At density 2.75, 10 dp gives 27.5 px: Float returns 27.5, and Int
    // rounds it to 28.
    val px = toFloat() * screenDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Only values strictly between 0 and 1 are lifted. Zero stays 0, and a negative value
        // rounds normally, so -0.4 px becomes 0.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * aspectRatio sets each row's height from the parent's width. A cornerRadius above zero clips the
 * video and rounds the poster. infiniteScroll makes the list report a very large item count so
 * that positions wrap around the tables.
 */
class VideoMenuAdapter(
    private val aspectRatio: Float,
    private val cornerRadius: Float = 0f,
    private val infiniteScroll: Boolean
) : RecyclerView.Adapter<VideoMenuAdapter.VideoViewHolder>() {

    /**
     * Holds the source of truth for rows. An adapter position maps to a table by position modulo
     * the size of this list.
     */
    private val tables = mutableListOf<ConfigOutput.CasinoLiveGamingTable>()
    /**
     * Holds the latest round per table, matched by tableNo. It is read each second by the holders'
     * result loops, so replacing it changes what the next tick can show.
     */
    private val roundData = mutableListOf<GamingRoundData>()

    /**
     * Runs first on each button tap, before the button's own action.
     */
    var clickCallback: (() -> Unit)? = null
    /**
     * Shared by all rows. A toggle in one row changes the volume for players built after it, and
     * refreshSettings resets it from config.
     */
    private var soundEnabled =
        AppConfigManager.getAppConfig().casinoLiveSound == "1"

    /**
     * Decides whether initPlayer starts playback at once and whether binding loads the player in
     * the background. Any row's pause or auto-play button changes it for all rows.
     */
    private var autoPlay =
        HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.isAutoPlay()

    /**
     * While false, the ready listener never starts the result loop, so no round results appear.
     */
    private var refreshEnabled = false

    var itemClickListener: ((ConfigOutput.CasinoLiveGamingTable) -> Unit)? = null
        private set

    fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
    }

    /**
     * Rereads the config before notifying, so the full rebind sees current auto-play and sound
     * settings. It replaces the list rather than merging into it.
     */
    fun setTables(newTables: List<ConfigOutput.CasinoLiveGamingTable>) {
        refreshSettings()
        tables.clear()
        tables.addAll(newTables)
        notifyDataSetChanged()
    }

    /**
     * Say a stored round has table T1, round R5 and consumed true. New data for T1/R5 comes back
     * as consumed, while T1/R6, or any round not seen before, starts unconsumed and will be shown
     * once.
     */
    fun setRoundData(data: List<GamingRoundData>) {
        // Keeps the consumed flag of rounds that were already shown
        data.forEach { newData ->
            newData.isResultConsumed =
                roundData.find { it.tableNo == newData.tableNo && it.roundNo == newData.roundNo }?.isResultConsumed
                    ?: false
        }
        // Does not notify the adapter. Running result loops pick up the new rounds on their next
        // tick.
        roundData.clear()
        roundData.addAll(data)
    }

    /**
     * Bounds are checked against itemCount, so callers in this class first reduce the position
     * modulo getTableCount().
     */
    fun getTableAt(position: Int): ConfigOutput.CasinoLiveGamingTable? {
        return if (position >= 0 && position < itemCount) {
            tables[position]
        } else null
    }

    fun getTableCount(): Int = tables.size

    /**
     * A single table gives exactly one row even with infiniteScroll, so it cannot scroll into
     * copies of itself. Zero tables with infiniteScroll still report Int.MAX_VALUE, which is why
     * binding guards on the table count.
     */
    override fun getItemCount(): Int {
        return if (tables.size == 1) 1 else {
            if (infiniteScroll) Int.MAX_VALUE else tables.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val binding = ItemHomeLiveVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VideoViewHolder(binding, parent)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val binding = holder.binding
        if (getTableCount() < 1) {
            return
        }
        // Wraps the position. With 3 tables, position 7 binds table 1.
        val table = getTableAt(position % getTableCount()) ?: return
        // A config value of "1" picks the customized preview, whose failure falls back to the
        // default poster request.
        if (AppConfigManager.getAppConfig().casinoLiveCustomizedPreview == "1") {
            binding.ivBg.loadFromGlide(crossFade = true) {
                loadCustomPreview(table, binding, this)
            }
        } else {
            bindPoster(
                binding.ivBg,
                table.gameCode?.lowercase(Locale.ROOT)
            )
        }
        // A recycled holder may still own a player for another table, so it is released before a
        // new one is made for this table.
        holder.releasePlayer()
        holder.showPosterAndPlay()
    }

    /**
     * Frees the decoder and stops the result loop as soon as the row leaves the screen, instead of
     * waiting for rebinding.
     */
    override fun onViewDetachedFromWindow(holder: VideoViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.releasePlayer()
    }

    /**
     * Starts a Glide load into posterView and returns its request builder. loadCustomPreview uses
     * that builder as its error request.
     */
    fun bindPoster(
        posterView: ImageView,
        gameCode: String?
    ): RequestBuilder<Drawable> {
        return posterView.loadFromGlide(crossFade = true) {
            loadPoster(gameCode, this)
        }
    }

    private fun loadPoster(
        gameCode: String?,
        requestManager: RequestManager
    ): RequestBuilder<Drawable> {
        // Builds the path from the static resource domain, the current locale's langCode and the
        // game code. A null gameCode is put into the name as the text "null".
        return requestManager.load("${ApiUrl.staticResDomain()}/static/images/live/${AppConfigManager.getCurrentLocaleType().langCode}/poster_${gameCode}.png")
            .g0(R.drawable.ic_live_poster_placeholder)
            .error(R.drawable.ic_live_poster_placeholder)
    }

    private fun loadCustomPreview(
        table: ConfigOutput.CasinoLiveGamingTable,
        binding: ItemHomeLiveVideoBinding,
        requestManager: RequestManager
    ): RequestBuilder<Drawable> {
        // Only the "vi" language adds the "/home" segment to the path.
        val path =
            if (LocaleHelper.getLanguage() == "vi") "/home" else ""
        // Falls back to the default poster when the customized preview cannot be loaded
        return requestManager.load("${ApiUrl.staticResDomain()}$path/img/live/${AppConfigManager.getCurrentLocaleType().langCode}/poster_${table.gameCode?.lowercase(Locale.ROOT)}.png")
            .g0(R.drawable.ic_live_poster_placeholder)
            .error(
                bindPoster(
                    binding.ivBg,
                    table.gameCode?.lowercase(Locale.ROOT)
                )
            )
    }

    /**
     * Called from setTables so that each rebind reads current values. Button toggles made before
     * that are overwritten.
     */
    private fun refreshSettings() {
        autoPlay = HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.isAutoPlay()
        soundEnabled =
            AppConfigManager.getAppConfig().casinoLiveSound == "1"
    }

    /**
     * Keeps the per-row player, the load job that builds the player, and the result job that loops
     * while video plays. parent gives the lifecycle scope for both jobs and the width for the
     * row's height.
     */
    inner class VideoViewHolder(
        val binding: ItemHomeLiveVideoBinding,
        private val parent: ViewGroup
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set true only while ready and actually playing, and false in every other playback state.
         */
        private var playing = false
        /**
         * The background job started by startLoadJob to build the player. cancelLoadJob cancels
         * and clears it.
         */
        private var loadJob: Job? = null
        /**
         * The loop that calls showResultAnimation once a second. At most one active loop runs per
         * holder.
         */
        private var resultJob: Job? = null

        /**
         * Is added to each player this holder builds and removed before that player is released,
         * so callbacks from an old player never reach the row.
         */
        private val playerListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // 3: ready, 2: buffering
                if (playbackState == 3) {
                    // A player that is ready but paused, for instance with auto-play off, keeps
                    // the poster and starts nothing.
                    val player = binding.playerView.player
                    if (player != null && player.isPlaying) {
                        scalePlayerTexture()
                        playing = true
                        fadeOutPoster()
                        if (refreshEnabled) {
                            val job = resultJob
                            // Replays of the ready state must not start a second loop while one is
                            // still active.
                            if (job == null || !job.isActive) {
                                resultJob = parent.findLifecycleScope()
                                    ?.launch(Dispatchers.Default + coroutineErrorHandler()) {
                                        while (true) {
                                            showResultAnimation()
                                            delay(1000L)
                                        }
                                    }
                            }
                        }
                    }
                } else {
                    // Any state other than ready shows the poster and stops the result loop.
                    // Buffering is passed as pending so that the auto-play button is not shown
                    // again mid-load.
                    playing = false
                    showPoster(playbackState == 2)
                    cancelResultJob()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                val player = binding.playerView.player as? ExoPlayer
                if (player != null) {
                    player.stop()
                    val table = currentTable()
                    // Recomputes the source with the same rule as initPlayer. An m3u8 table stays
                    // on m3u8 while it has an address, and a flv table moves to m3u8 only when its
                    // flv address is blank.
                    val isM3u8 = if (table != null) {
                        // Switches to the other stream only when the current one has no address
                        val useM3u8 = if (table.isM3u8Source) {
                            !table.m3u8.isNullOrBlank()
                        } else {
                            table.flv.isNullOrBlank()
                        }
                        // When that rule leaves the source unchanged, there is nothing to retry.
                        // The handler returns right after stop(), without reaching showPoster or
                        // cancelResultJob below.
                        if (table.isM3u8Source == useM3u8) {
                            return
                        }
                        table.isM3u8Source = useM3u8
                        table.isM3u8Source
                    } else {
                        true
                    }
                    // Reuses the same player with the switched source, and the retry keeps the
                    // earlier playWhenReady value. With no current table, it retries on m3u8.
                    player.setMediaSource(createMediaSource(isM3u8))
                    player.prepare()
                }
                // Shown after a retry or when the view has no ExoPlayer, and the poster stays
                // until the listener next sees a ready, playing state.
                showPoster()
                cancelResultJob()
            }
        }

        /**
         * Wires the buttons, then sizes the row. Both run once per holder, not on each bind.
         */
        init {
            openGameFirmSetup(binding)

            setupLayout(binding)
        }

        /**
         * Called from the ready listener. It fades the poster's alpha from 1 to 0 over 200 ms,
         * then hides the poster and shows the player view.
         */
        fun fadeOutPoster() {
            val poster = binding.ivBg
            // A visible auto-play button means the user has not started playback, so the poster
            // stays.
            if (binding.ivAutoPlay.visibility == View.VISIBLE) {
                return
            }
            val animator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 200
                addUpdateListener { animation ->
                    poster.alpha = (animation.animatedValue as? Float) ?: 0f
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        poster.visibility = View.GONE
                        binding.playerView.visibility = View.VISIBLE
                    }
                })
            }
            animator.start()
        }

        /**
         * bindingAdapterPosition is -1 when the holder is unbound. -1 % n stays -1 in Kotlin, so
         * getTableAt returns null.
         */
        fun currentTable(): ConfigOutput.CasinoLiveGamingTable? {
            return if (getTableCount() < 1) null else getTableAt(bindingAdapterPosition % getTableCount())
        }

        fun cancelLoadJob() {
            loadJob?.cancel()
            loadJob = null
        }

        fun cancelResultJob() {
            resultJob?.cancel()
            resultJob = null
        }

        /**
         * HLS uses an HTTP data source with chunkless preparation. FLV uses a progressive source
         * over DefaultDataSource. Both ask for a live target offset of 0 ms, and a missing URL
         * becomes an empty string.
         */
        fun createMediaSource(isM3u8Url: Boolean) = if (isM3u8Url) {
            val mediaItem = MediaItem.Builder().apply {
                setUri(currentTable()?.m3u8 ?: "")
                setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(0).build()
                )
            }.build()
            HlsMediaSource.Factory(DefaultHttpDataSource.Factory())
                .setAllowChunklessPreparation(true)
                .createMediaSource(mediaItem)
        } else {
            val mediaItem = MediaItem.Builder().apply {
                setUri(currentTable()?.flv ?: "")
                setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(
                        0
                    ).build()
                )
            }.build()
            ProgressiveMediaSource.Factory(DefaultDataSource.Factory(binding.playerView.context)).createMediaSource(mediaItem)
        }

        /**
         * Each button's initial visibility and selection come from config and the menu's auto-play
         * flag. The taps update the adapter-wide soundEnabled and autoPlay.
         */
        fun openGameFirmSetup(binding: ItemHomeLiveVideoBinding) {
            with(binding.btnEnterGame) {
                setOnClickListener {
                    this@VideoMenuAdapter.clickCallback?.invoke()
                    val gameFirm = HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.getGameFirm()
                    // Navigates with the menu's game firm type and code and the current table
                    // number. Each of these may be null.
                    this@with.navigate(
                        NavPage.Others.ZenvoDex(
                            gameFirm?.firmType,
                            gameFirm?.firmCode,
                            this@VideoViewHolder.currentTable()?.tableNo
                        )
                    )
                }
            }
            with(binding.ivSound) {
                visibility =
                    if (AppConfigManager.getAppConfig().casinoLiveSound == "1") View.VISIBLE else View.GONE
                isSelected = soundEnabled

                setOnClickListener {
                    this@VideoMenuAdapter.clickCallback?.invoke()
                    isSelected = !isSelected
                    // Updates the shared flag and only the current player's volume: 1 when on, 0
                    // when off.
                    soundEnabled = isSelected
                    binding.playerView.player
                        ?.setVolume(if (soundEnabled) 1f else 0f)
                }
            }

            with(binding.ivPause) {
                visibility =
                    if (AppConfigManager.getAppConfig().casinoLivePauseButton == "1") View.VISIBLE else View.GONE
                isSelected =
                    HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.isAutoPlay()

                setOnClickListener {
                    this@VideoMenuAdapter.clickCallback?.invoke()
                    isSelected = !isSelected
                    // Turning on starts a background player build for this row. Turning off pauses
                    // and shows the poster, and the pause button stays unselected because
                    // stopPlayback clears it.
                    autoPlay = isSelected
                    if (autoPlay) {
                        this@VideoViewHolder.startLoadJob()
                    } else {
                        this@VideoViewHolder.stopPlayback()
                    }
                }
            }
            with(binding.ivAutoPlay) {
                // Shown only when the menu does not auto-play and the pause button is disabled by
                // config. Its selected state mirrors that starting visibility, and showPoster
                // reads it later.
                visibility =
                    if (HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.isAutoPlay() || AppConfigManager.getAppConfig().casinoLivePauseButton == "1") View.GONE else View.VISIBLE
                isSelected = this.visibility == View.VISIBLE
                setOnClickListener {
                    this@VideoMenuAdapter.clickCallback?.invoke()
                    // Hides itself and marks itself selected, so showPoster can bring it back when
                    // playback drops to the poster without buffering.
                    this.visibility = View.GONE
                    this.isSelected = true
                    autoPlay = true
                    this@VideoViewHolder.startLoadJob()
                }
            }
        }

        /**
         * Enlarges the frame by 1.2 around the top centre. With a 1000 px width the pivot is x
         * 500, the left edge maps to -100 and the right to 1100, and the bottom fifth extends past
         * the view, which crops the sides and bottom.
         */
        fun scaleTexture(textureView: TextureView) {
            val matrix = Matrix()
            val scaleX = 1.2f
            val scaleY = 1.2f
            matrix.setScale(scaleX, scaleY, textureView.width / 2f, 0f)
            textureView.setTransform(matrix)
        }

        /**
         * Runs only when the surface is a TextureView. Posting defers the transform until after
         * layout, so width is measured when the pivot is computed.
         */
        fun scalePlayerTexture() {
            (binding.playerView.videoSurfaceView as? TextureView)?.let { textureView ->
                textureView.post { scaleTexture(textureView) }
            }
        }

        fun setupLayout(binding: ItemHomeLiveVideoBinding) {
            // Sets the row height to parent width divided by aspectRatio, so 1080 px at 1.6 gives
            // 675. This uses the parent's width at the time the holder is created.
            binding.root.setSize(height = (parent.width / aspectRatio).toInt())
            (binding.playerView.getChildAt(0) as? AspectRatioFrameLayout)?.let { aspectRatioFrameLayout ->
                val params = aspectRatioFrameLayout.layoutParams as? FrameLayout.LayoutParams
                // Anchors the video at the top centre, matching the pivot that scaleTexture scales
                // from.
                params?.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                aspectRatioFrameLayout.layoutParams = params
            }
            binding.ivLiveLogo.setSize(90.dp<Int>(), 40.dp<Int>())
            with(binding.btnEnterGame) {
                setSize(73.dp<Int>(), 34.dp<Int>())
                val padding = 8.dp<Int>()
                setPadding(padding, padding, padding, padding)
            }
            binding.tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
            with(binding.ivSound) {
                setSize(34.dp<Int>(), 34.dp<Int>())
                val padding = 8.dp<Int>()
                setPadding(padding, padding, padding, padding)
            }
            with(binding.ivPause) {
                setSize(40.dp<Int>(), 40.dp<Int>())
                val padding = 8.dp<Int>()
                setPadding(padding, padding, padding, padding)
            }
            // The player view is clipped through its outline, and the poster gets the same radius
            // through its shape model.
            if (cornerRadius > 0) {
                binding.playerView.apply {
                    outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                        }
                    }
                    clipToOutline = true
                }
                binding.ivBg.shapeAppearanceModel =
                    ShapeAppearanceModel.builder().setAllCorners(0, cornerRadius).build()
            }
            // Sizes all four result overlays and hides them, and showResultAnimation later makes
            // the one that matches the game type visible.
            layoutBaccaratContainer(binding.containerResultBaccarat)
            layoutXocDiaContainer(binding.containerResultXocDia)
            layoutTaiXiuContainer(binding.containerResultTaiXiu)
            layoutRongHoContainer(binding.containerResultRongHo)
        }

        /**
         * Lays out the banker and player rows the same way with dp-based sizes. The third card
         * slot of each row is wider than the first two.
         */
        fun layoutBaccaratContainer(binding: LayoutLiveResultBaccaratBinding) {
            val root = binding.root
            root.visibility = View.GONE
            root.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            root.setMargins(bottom = 40.dp<Int>())

            val bankerPadding = 6.dp<Int>()
            binding.clBanker.setPadding(bankerPadding, bankerPadding, bankerPadding, bankerPadding)
            binding.vBankerTag.setSize(20.dp<Int>(), 32.dp<Int>())
            binding.vBankerTag.background = GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                setCornerRadius(20.dp<Float>())
                setColor(Color.parseColor("#33FFFFFF"))
            }
            binding.tvBankerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            binding.tvBankerPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            binding.ivBankerCard1.setSize(20.dp<Int>(), 28.dp<Int>())
            binding.ivBankerCard1.setMargins(left = 4.dp<Int>())
            binding.ivBankerCard2.setSize(20.dp<Int>(), 28.dp<Int>())
            binding.ivBankerCard2.setMargins(left = 4.dp<Int>())
            binding.ivBankerCard3.setSize(28.dp<Int>(), 28.dp<Int>())
            binding.ivBankerCard3.setMargins(left = 4.dp<Int>())

            val playerPadding = 6.dp<Int>()
            binding.clPlayer.setPadding(playerPadding, playerPadding, playerPadding, playerPadding)
            binding.vPlayerTag.setSize(20.dp<Int>(), 32.dp<Int>())
            binding.vPlayerTag.background = GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                setCornerRadius(20.dp<Float>())
                setColor(Color.parseColor("#33FFFFFF"))
            }
            binding.tvPlayerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            binding.tvPlayerPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            binding.ivPlayerCard1.setSize(20.dp<Int>(), 28.dp<Int>())
            binding.ivPlayerCard1.setMargins(right = 4.dp<Int>())
            binding.ivPlayerCard2.setSize(20.dp<Int>(), 28.dp<Int>())
            binding.ivPlayerCard2.setMargins(right = 4.dp<Int>())
            binding.ivPlayerCard3.setSize(28.dp<Int>(), 28.dp<Int>())
            binding.ivPlayerCard3.setMargins(right = 4.dp<Int>())
        }

        fun layoutRongHoContainer(binding: LayoutLiveResultRongHoBinding) {
            val root = binding.root
            root.visibility = View.GONE
            root.setMargins(bottom = 8.dp<Int>())

            binding.ivRongBg.setSize(height = 32.dp<Int>())
            binding.tvRong.setSize(16.dp<Int>(), 16.dp<Int>())
            binding.tvRong.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            binding.tvRong.background = GradientDrawable().apply {
                setShape(GradientDrawable.OVAL)
                setColor(Color.parseColor("#33FFFFFF"))
            }
            binding.ivRongCard.setSize(20.dp<Int>(), 28.dp<Int>())

            binding.ivHoBg.setSize(height = 32.dp<Int>())
            binding.tvHo.setSize(16.dp<Int>(), 16.dp<Int>())
            binding.tvHo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            binding.tvHo.background = GradientDrawable().apply {
                setShape(GradientDrawable.OVAL)
                setColor(Color.parseColor("#33FFFFFF"))
            }
            binding.ivHoCard.setSize(20.dp<Int>(), 28.dp<Int>())
        }

        fun layoutTaiXiuContainer(binding: LayoutLiveResultTaiXiuBinding) {
            val root = binding.root
            root.visibility = View.GONE
            root.setMargins(bottom = 8.dp<Int>())
            root.setPadding(4.dp<Int>(), 0, 4.dp<Int>(), 0)

            binding.ivDice1.setSize(20.dp<Int>(), 20.dp<Int>())
            binding.ivDice1.setMargins(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())
            binding.ivDice2.setSize(20.dp<Int>(), 20.dp<Int>())
            binding.ivDice2.setMargins(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())
            binding.ivDice3.setSize(20.dp<Int>(), 20.dp<Int>())
            binding.ivDice3.setMargins(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())
        }

        fun layoutXocDiaContainer(binding: LayoutLiveResultXocDiaBinding) {
            val root = binding.root
            root.visibility = View.GONE
            root.setMargins(bottom = 8.dp<Int>())
            root.setPadding(4.dp<Int>(), 0, 4.dp<Int>(), 0)

            binding.ivChip1.setSize(20.dp<Int>(), 20.dp<Int>())
            binding.ivChip1.setMargins(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())
            binding.ivChip2.setSize(20.dp<Int>(), 20.dp<Int>())
            binding.ivChip2.setMargins(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())
            binding.ivChip3.setSize(20.dp<Int>(), 20.dp<Int>())
            binding.ivChip3.setMargins(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())
            binding.ivChip4.setSize(20.dp<Int>(), 20.dp<Int>())
            binding.ivChip4.setMargins(4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>(), 4.dp<Int>())
        }

        fun layoutBaccaratContainerResult(
            binding: LayoutLiveResultBaccaratBinding,
            data: GamingRoundData
        ): View {
            // Expects the result as the banker cards, then ":", then the player cards, with the
            // cards of each side split on commas. Segments after the second are ignored, and a
            // null result leaves the views as they were.
            val splits = data.result?.split(":")
            splits?.forEachIndexed { index, split ->
                val cards = split.split(",")
                if (index == 0) {
                    with(binding.ivBankerCard1) {
                        // Slots without a card are hidden, so a side with two cards hides its
                        // third image.
                        visibility = if (cards.isNotEmpty()) View.VISIBLE else View.GONE
                        if (visibility == View.VISIBLE) {
                            setImageByName("ic_live_gaming_table_result_card_${cards[0]}")
                        }
                    }
                    with(binding.ivBankerCard2) {
                        visibility = if (cards.size > 1) View.VISIBLE else View.GONE
                        if (visibility == View.VISIBLE) {
                            setImageByName("ic_live_gaming_table_result_card_${cards[1]}")
                        }
                    }
                    with(binding.ivBankerCard3) {
                        visibility = if (cards.size > 2) View.VISIBLE else View.GONE
                        if (visibility == View.VISIBLE) {
                            setImageByName("ic_live_gaming_table_result_card_${cards[2]}")
                        }
                    }
                    // The point is the last digit of the sum of the card values
                    binding.tvBankerPoint.text = (cards.map { it.substring(1).toIntOrNull() ?: 0 }
                        .reduce { sum, point -> sum + point } % 10).toString()
                } else if (index == 1) {
                    with(binding.ivPlayerCard1) {
                        visibility = if (cards.isNotEmpty()) View.VISIBLE else View.GONE
                        if (visibility == View.VISIBLE) {
                            setImageByName("ic_live_gaming_table_result_card_${cards[0]}")
                        }
                    }
                    with(binding.ivPlayerCard2) {
                        visibility = if (cards.size > 1) View.VISIBLE else View.GONE
                        if (visibility == View.VISIBLE) {
                            setImageByName("ic_live_gaming_table_result_card_${cards[1]}")
                        }
                    }
                    with(binding.ivPlayerCard3) {
                        visibility = if (cards.size > 2) View.VISIBLE else View.GONE
                        if (visibility == View.VISIBLE) {
                            setImageByName("ic_live_gaming_table_result_card_${cards[2]}")
                        }
                    }
                    // Each card's value is everything after its first character, and a non-number
                    // counts as 0. For values 9 and 5, 14 % 10 shows 4.
                    binding.tvPlayerPoint.text = (cards.map { it.substring(1).toIntOrNull() ?: 0 }
                        .reduce { sum, point -> sum + point } % 10).toString()
                }
            }
            return binding.root
        }

        fun layoutRongHoContainerResult(
            binding: LayoutLiveResultRongHoBinding,
            data: GamingRoundData
        ): View {
            // Splits the result on ":". The first segment names the Rong card image and the second
            // the Ho card image.
            val splits = data.result?.split(":")
            splits?.forEachIndexed { index, s ->
                if (index == 0) {
                    binding.ivRongCard.setImageByName("ic_live_gaming_table_result_card_$s")
                } else if (index == 1) {
                    binding.ivHoCard.setImageByName("ic_live_gaming_table_result_card_$s")
                }
            }
            return binding.root
        }

        fun layoutTaiXiuContainerResult(
            binding: LayoutLiveResultTaiXiuBinding,
            data: GamingRoundData
        ): View {
            // Needs at least three comma-separated values, one per die image. Fewer leave the
            // previous images in place, and extras are ignored.
            val splits = data.result?.split(",") ?: return binding.root
            if (splits.size < 3) return binding.root
            binding.ivDice1.setImageByName("ic_live_gaming_table_result_tai_xiu_${splits[0]}")
            binding.ivDice2.setImageByName("ic_live_gaming_table_result_tai_xiu_${splits[1]}")
            binding.ivDice3.setImageByName("ic_live_gaming_table_result_tai_xiu_${splits[2]}")
            return binding.root
        }

        fun layoutXocDiaContainerResult(
            binding: LayoutLiveResultXocDiaBinding,
            data: GamingRoundData
        ): View {
            // Reads the whole result as an integer, with a non-number counting as 0. A chip whose
            // power is below that value is highlighted. For a result of 2, chip 1 is highlighted
            // and chips 2 to 4 stay normal.
            val getIconRes = { gameResult: GamingRoundData, power: Int ->
                val res = gameResult.result?.toIntOrNull() ?: 0
                if (res > power) {
                    R.drawable.ic_xoc_dia_chip_highlight
                } else {
                    R.drawable.ic_xoc_dia_chip_normal
                }
            }
            binding.ivChip1.setImageResource(
                getIconRes(
                    data,
                    1
                )
            )
            binding.ivChip2.setImageResource(
                getIconRes(
                    data,
                    2
                )
            )
            binding.ivChip3.setImageResource(
                getIconRes(
                    data,
                    3
                )
            )
            binding.ivChip4.setImageResource(
                getIconRes(
                    data,
                    4
                )
            )
            return binding.root
        }

        /**
         * Called on a background dispatcher by the result loop. It finds this table's first round,
         * shows it once, then switches to Main to fill and show the overlay for the game type.
         */
        suspend fun showResultAnimation() {
            val table = currentTable() ?: return
            val result = roundData.firstOrNull { it.tableNo == currentTable()?.tableNo } ?: return
            if (result.isResultConsumed) return
            // The flag is set before any UI work, so the next tick skips this round even when the
            // game type has no overlay. setRoundData carries the flag over for the same round.
            result.isResultConsumed = true
            withContext(Dispatchers.Main + coroutineErrorHandler()) {
                val view = when (LiveGameType.fromGameCode(table.gameCode)) {
                    LiveGameType.Baccarat -> layoutBaccaratContainerResult(binding.containerResultBaccarat, result)
                    LiveGameType.RongHo -> layoutRongHoContainerResult(binding.containerResultRongHo, result)
                    LiveGameType.TaiXiu -> layoutTaiXiuContainerResult(binding.containerResultTaiXiu, result)
                    LiveGameType.XocDia -> layoutXocDiaContainerResult(binding.containerResultXocDia, result)
                    else -> return@withContext
                }
                view.visibility = View.VISIBLE
                view.alpha = 1f
                // Hides the overlay after 3000 ms. This job is not stored in resultJob, so
                // cancelResultJob does not stop it.
                view.findLifecycleScope()?.launch(Dispatchers.Default + coroutineErrorHandler()) {
                    // Hides the result again after a while
                    delay(3000L)
                    view.visibility = View.GONE
                }
            }
        }

        /**
         * Builds the player off the main thread in the parent's lifecycle scope. Without such a
         * scope, nothing starts and loadJob becomes null.
         */
        fun startLoadJob() {
            loadJob = parent.findLifecycleScope()
                ?.launch(Dispatchers.Default + coroutineErrorHandler()) {
                    initPlayer(binding.playerView.context)
                }
        }

        /**
         * Builds a new player and prepares it before releasing the one currently attached, then
         * swaps it into the view. The listener is attached before prepare, so the first state
         * changes reach it.
         */
        fun initPlayer(context: Context) {
            val player =
                ExoPlayer.Builder(context, DefaultRenderersFactory(context).setEnableDecoderFallback(true).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                ).apply {
                    // Caps the selected video size at 854 by 480.
                    setTrackSelector(DefaultTrackSelector(context).apply {
                        setParameters(
                            buildUponParameters()
                                .setMaxVideoSize(
                                    854,
                                    480
                                )
                        )
                    })
                    // Uses a minimum and maximum buffer of 50000 ms, with 2500 ms needed to start
                    // and 5000 ms needed after a rebuffer.
                    setLoadControl(
                        androidx.media3.exoplayer.DefaultLoadControl.Builder()
                            .setBufferDurationsMs(
                                50000,
                                50000,
                                2500,
                                5000
                            ).build()
                    )
                }.build()

            // Applies the same source rule as onPlayerError and stores the choice on the table, so
            // a later error starts from the stream actually used. With no table, m3u8 is used.
            val currentTable = currentTable()
            var isM3u8 = true
            if (currentTable != null) {
                // Uses the other stream when the preferred one has no address
                currentTable.isM3u8Source = if (currentTable.isM3u8Source) {
                    !currentTable.m3u8.isNullOrBlank()
                } else {
                    currentTable.flv.isNullOrBlank()
                }
                isM3u8 = currentTable.isM3u8Source
            }

            player.setMediaSource(createMediaSource(isM3u8))
            player.setVolume(
                if (soundEnabled
                ) 1f else 0f
            )
            // With auto-play off, the player is prepared but stays paused, so the poster remains
            // until the user starts it.
            player.setPlayWhenReady(autoPlay)
            // Mode 2 is Player.REPEAT_MODE_ALL.
            player.setRepeatMode(2)
            player.addListener(playerListener)
            player.prepare()
            binding.playerView.player?.removeListener(playerListener)
            binding.playerView.player?.release()
            binding.playerView.player = player
        }

        /**
         * Syncs the sound and pause buttons with the shared flags before loading. With auto-play
         * on, it builds in the background; otherwise it builds the paused player on the calling
         * thread.
         */
        fun showPosterAndPlay() {
            binding.let {
                it.ivSound.isSelected = soundEnabled
                it.ivPause.isSelected = autoPlay
            }
            if (autoPlay) {
                startLoadJob()
            } else {
                initPlayer(binding.root.context)
            }
        }

        /**
         * Stops playback, ends the result loop, and detaches and frees the player, leaving the
         * view without one until the next bind.
         */
        fun releasePlayer() {
            stopPlayback()
            cancelResultJob()
            val playerView = binding.playerView
            playerView.player?.removeListener(playerListener)
            playerView.player?.release()
            playerView.player = null
        }

        /**
         * Cancels a pending build and pauses the current player without releasing it. It does not
         * change autoPlay.
         */
        fun stopPlayback() {
            cancelLoadJob()

            binding.playerView.player?.let { player ->
                player.pause()
            }
            showPoster()
            binding.ivPause.isSelected = false
        }

        /**
         * pending is true only while buffering, and then the auto-play button is not shown again.
         */
        fun showPoster(pending: Boolean = false) {
            binding.ivBg.run {
                // fadeOutPoster leaves alpha at 0, so alpha is reset before the poster is shown.
                alpha = 1f
                visibility = View.VISIBLE
            }
            // The auto-play button comes back only if the user had started playback with it, the
            // menu is not set to auto-play, and the player is not buffering.
            if (binding.ivAutoPlay.isSelected &&
                !HomeFirstLevelMenuCategory.GameMenu.ON_LIVE.isAutoPlay() &&
                !pending
            ) {
                binding.ivAutoPlay.visibility = View.VISIBLE
            }
            binding.playerView.visibility = View.GONE
        }
    }
}
