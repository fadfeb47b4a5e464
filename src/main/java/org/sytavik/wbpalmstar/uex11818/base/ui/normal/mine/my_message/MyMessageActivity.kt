/*
 * Shows a paged list of user notices with type filtering, multi-select, batch mark-as-read and
 * batch delete, plus a side drawer menu and skin-dependent styling. onCreate wires the views, the
 * drawer fragment, the type icons, the type spinner and the view-model observers, and onResume
 * then calls resetSelection, which sets pageNumber to 1 and requests a page through fetchNotices.
 * Page results arrive on userNoticeState and replace or extend messageAdapter's list, while batch
 * read and delete results on batchOperationState trigger another resetSelection. isLoading,
 * hasMore and pageNumber are shared by the scroll listener, fetchNotices and the observers, so
 * only one request runs at a time and paging stops at the reported total.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import app.tallanix.TallaNixFragment
import delegate.ActivityBindingDelegate
import app.dialog.ConfirmDialog
import app.ui.dropdown.DropdownAdapter
import ext.collectWithLifecycle
import ext.commitFragment
import ext.exceptionHandler
import ext.getSkinColor
import ext.loadDrawable
import ext.loadImage
import ext.setLayoutHeight
import ext.setLayoutMargins
import ext.setLayoutSize
import ext.setSelectorImage
import ext.setSkinBackground
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserNoticeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeReadOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityMineMyMsgBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.LimitPopupHeightSpinner
import app.viewmodel.AppViewModelFactory
import viewmodel.MessageViewModel
import res.R
import screen.screenScale
import app.theme.ThemeResources
import app.util.ClickTracker
import app.util.DimensionUtils
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class MyMessageActivity : BaseActivity() {
    /**
     * Built through the shared AppViewModelFactory instance and resolved from a ViewModelProvider
     * scoped to this activity, so every access returns the same MessageViewModel.
     */
    private val messageViewModel: MessageViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<MessageViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[MessageViewModel::class.java] }
    }
    /**
     * Inflated from layoutInflater on first access; onCreate passes its root to setContentView
     * before any other view work.
     */
    val binding: ActivityMineMyMsgBinding by ActivityBindingDelegate {
        ActivityMineMyMsgBinding.inflate(layoutInflater)
    }
    /**
     * Stays null until setupSpinner runs, which is why resetSelection and the spinner callback
     * reach it with safe calls.
     */
    private var typeAdapter: DropdownAdapter? = null
    /**
     * Set only by the spinner's popup open and close events; the selector icon's click handler
     * reads it to decide whether to close or open the popup.
     */
    private var isSelectorOpen: Boolean = false
    /**
     * Guards fetchNotices against overlapping requests; it is cleared only by a Success result or
     * by showListError.
     */
    private var isLoading: Boolean = false
    /**
     * Recomputed on every successful page; the scroll listener loads more only while it is true.
     */
    private var hasMore: Boolean = false
    /**
     * Reset to 1 by resetSelection and advanced only after a page with a positive total has been
     * applied.
     */
    private var pageNumber: Int = 1
    /**
     * Holds the nine localized type labels in display order, with the ALL label first; the spinner
     * positions index into it.
     */
    private val typeNames: MutableList<String> = mutableListOf()
    /**
     * Holds the labels of the chosen types; an empty list means ALL is in effect.
     */
    private val selectedTypes: MutableList<String> = mutableListOf()
    /**
     * Keyed by message type key; ALL always maps to null, and the map is handed to the adapter
     * once it has an entry for every type.
     */
    private val bitmapCache: HashMap<String, Bitmap?> = hashMapOf()

    /**
     * Created lazily, so its listeners are attached on first use; setupRecycler triggers that
     * during onCreate.
     */
    val messageAdapter: MessageAdapter by lazy {
        val adapter = MessageAdapter()
        // Keeps the select-all icon and the batch action bar in step with the adapter: the bar is
        // visible only while at least one item is selected.
        adapter.setOnSelectionChangedListener {
            binding.ivSelectAll.isSelected = adapter.isAllSelected()
            binding.groupBatch.visibility =
                if (adapter.selectedItems().isNotEmpty()) View.VISIBLE else View.GONE
        }
        // Tapping a single notice marks only that notice read; a notice with a null id yields an
        // empty id list.
        adapter.setOnItemClickListener { notice ->
            messageViewModel.batchReadNotices(listOfNotNull(notice.id))
        }
        // Runs simulateTouchIfNeeded after each adapter list update; that helper does nothing
        // above API level 28.
        adapter.setOnListUpdatedListener {
            simulateTouchIfNeeded(binding.rvMessage)
        }
        adapter
    }

    /**
     * The back icon behaves like the system back action, and the menu icon toggles the side
     * drawer.
     */
    private fun bindToolbarClicks() {
        binding.ivBack.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            onBackPressed()
        }
        binding.ivMenu.setOnClickListener {
            // Hides the keyboard first so it is not left open over the drawer.
            hideKeyboard(this)
            if (binding.drawerLayout.isDrawerOpen(binding.layoutMenu)) {
                binding.drawerLayout.closeDrawers()
            } else {
                // The refresh event goes to the default EventBus before openDrawer is called, so
                // subscribers can update the menu while it opens.
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.layoutMenu)
            }
        }
    }

    /**
     * Wires pull-to-refresh, select-all, the type selector icon, mark-as-read and delete; each of
     * these except pull-to-refresh reports its click to ClickTracker first.
     */
    private fun bindBatchActions() {
        // A pull-to-refresh clears the selection state and reloads from page 1 through
        // resetSelection.
        binding.refreshLayout.setOnRefreshListener { resetSelection() }
        binding.ivSelectAll.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // Flips the icon's own selected state first, then tells the adapter to select or clear
            // every item to match.
            view.isSelected = !view.isSelected
            messageAdapter.selectAll(binding.ivSelectAll.isSelected)
            binding.groupBatch.visibility =
                if (messageAdapter.selectedItems().isNotEmpty()) View.VISIBLE else View.GONE
        }
        binding.ivSelector.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // The spinner is kept hidden while closed and is only shown while its popup is open;
            // performClick opens the popup through the spinner itself.
            if (isSelectorOpen) {
                binding.spSelector.visibility = View.GONE
                binding.spSelector.dismissPopup()
            } else {
                binding.spSelector.visibility = View.VISIBLE
                binding.spSelector.performClick()
                typeAdapter?.notifyDataSetChanged()
            }
        }
        binding.tvMarkRead.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            // Items whose id is null are dropped from the request.
            messageViewModel.batchReadNotices(messageAdapter.selectedItems().mapNotNull { it.id })
        }
        binding.vDelete.setOnClickListener { view ->
            ClickTracker.trackClick(view)
            val dialog = ConfirmDialog(view.context)
            dialog.setMessage(getString(R.string.delete_message_confirm))
            // The selection is read when the user confirms, not when the dialog opens, so it
            // reflects the selection at confirm time.
            dialog.setPositiveListener {
                messageViewModel.batchDeleteNotices(messageAdapter.selectedItems().mapNotNull { it.id })
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun setupRecycler() {
        binding.rvMessage.adapter = messageAdapter
        // Pages in more notices only after a scroll settles at the bottom.
        binding.rvMessage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }
                // Requiring the content range to exceed the view height skips lists that do not
                // fill the screen, which can never be scrolled to the end; canScrollVertically(1)
                // is false once the bottom edge is reached.
                val extent: Int = recyclerView.computeVerticalScrollRange()
                val layoutHeight: Int = recyclerView.height
                if (extent > layoutHeight && hasMore && !recyclerView.canScrollVertically(1)) {
                    fetchNotices(true)
                }
            }
        })
    }

    /**
     * Rebuilds the labels and clears selectedTypes, so after it runs ALL is in effect and the
     * selector icon is shown unselected.
     */
    private fun setupSpinner() {
        binding.ivSelector.isSelected = false
        typeNames.clear()
        typeNames.add(getString(MessageType.ALL.labelRes))
        typeNames.add(getString(MessageType.DEPOSIT.labelRes))
        typeNames.add(getString(MessageType.WITHDRAW.labelRes))
        typeNames.add(getString(MessageType.REBATE.labelRes))
        typeNames.add(getString(MessageType.BONUS.labelRes))
        typeNames.add(getString(MessageType.SYSTEM.labelRes))
        typeNames.add(getString(MessageType.POINTS.labelRes))
        typeNames.add(getString(MessageType.WIN.labelRes))
        typeNames.add(getString(MessageType.VOUCHER.labelRes))
        selectedTypes.clear()
        val spinner = binding.spSelector
        // Both sizes use the scaled design height of 40 per row; with nine labels the popup limit
        // is nine scaled rows, each rounded to whole pixels before multiplying.
        val itemHeight = 40f.scaled<Int>()
        val maxPopupHeight = typeNames.size * 40f.scaled<Int>()
        spinner.config(typeNames.size, itemHeight, maxPopupHeight, true)
        spinner.setSpinnerEventsListener(object : LimitPopupHeightSpinner.SpinnerEventsListener {
            override fun onPopupClosed(spinner: Spinner) {
                isSelectorOpen = false
            }

            override fun onPopupOpened(spinner: Spinner) {
                isSelectorOpen = true
            }
        })
        // Initially only the ALL entry is shown checked.
        val items = typeNames.map { name ->
            name to (name == getString(MessageType.ALL.labelRes))
        }
        // Each tap edits selectedTypes. ALL clears it, an unchecked type is added, and a checked
        // type is removed. With DEPOSIT and BONUS selected, tapping DEPOSIT leaves only BONUS.
        typeAdapter = DropdownAdapter(spinner.context, items) { position ->
            val label = typeNames[position]
            val allLabel = getString(MessageType.ALL.labelRes)
            if (label == allLabel) {
                selectedTypes.clear()
            } else if (!selectedTypes.contains(label)) {
                selectedTypes.add(label)
            } else {
                // At least one type stays selected
                if (selectedTypes.size <= 1) {
                    return@DropdownAdapter
                }
                selectedTypes.remove(label)
            }
            // Redraws the check marks: when nothing is selected only ALL is checked, otherwise
            // exactly the selected labels are checked.
            binding.ivSelector.isSelected = selectedTypes.isNotEmpty()
            typeAdapter?.setItems(typeNames.map { name ->
                if (selectedTypes.isEmpty()) {
                    name to (name == allLabel)
                } else {
                    name to selectedTypes.contains(name)
                }
            })
            // Filters the adapter by type keys, not labels, and clears the select-all icon because
            // the visible set has changed.
            messageAdapter.setTypeFilter(selectedTypes.map { typeLabel -> labelToTypeKey(typeLabel) })
            binding.ivSelectAll.isSelected = false
        }
        spinner.adapter = typeAdapter
    }

    private fun closeDrawerLayout() {
        binding.drawerLayout.closeDrawers()
    }

    /**
     * Fetches one icon per non-ALL type in parallel on Dispatchers.Default. The map is handed to
     * the adapter only by the coroutine whose store brings its size up to the number of types.
     */
    fun loadTypeIcons() {
        val types = MessageType.list()
        // Clearing first means icons from an earlier call cannot count toward the completion
        // check.
        bitmapCache.clear()
        types.forEach { type ->
            if (type.key == MessageType.ALL.key) {
                // Writes go through synchronized blocks because the loads below store into the
                // same HashMap from background threads.
                synchronized(bitmapCache) { bitmapCache[type.key] = null }
                return@forEach
            }
            lifecycleScope.launch(Dispatchers.Default + exceptionHandler()) {
                val drawable = this@MyMessageActivity.loadDrawable(OnlineResourceManager.staticMyNotices("vn", when (type) {
                    MessageType.DEPOSIT -> "ic_message_type_deposit"
                    MessageType.WITHDRAW -> "ic_message_type_withdraw"
                    MessageType.REBATE -> "ic_message_type_rebate"
                    MessageType.BONUS -> "ic_message_type_bonus"
                    MessageType.SYSTEM -> "ic_message_type_system"
                    MessageType.POINTS -> "ic_message_type_points"
                    MessageType.WIN -> "ic_message_type_win"
                    MessageType.VOUCHER -> "ic_message_type_voucher"
                    else -> ""
                })) ?: return@launch
                val bitmap = drawableToBitmap(drawable)
                val complete = synchronized(bitmapCache) {
                    bitmapCache[type.key] = bitmap
                    // The size check happens inside the same lock as the store, so only the store
                    // that fills the map sees true.
                    bitmapCache.size == types.size
                }
                if (complete) {
                    withContext(Dispatchers.Main + exceptionHandler()) {
                        messageAdapter.setTypeIcons(bitmapCache)
                    }
                }
            }
        }
    }

    /**
     * Each page asks for 50 rows at the current pageNumber. The reset flag is passed to the view
     * model unchanged: the scroll listener passes true and resetSelection passes false.
     */
    fun fetchNotices(reset: Boolean) {
        if (isLoading) return
        isLoading = true
        val input = UserNoticeInput().setPage(pageNumber).setPageSize(50)
        messageViewModel.fetchUserNotice(reset, input)
    }

    /**
     * Only runs on API level 28 and below. Any exception from building or dispatching the gesture
     * is printed and ignored.
     */
    fun simulateTouchIfNeeded(view: RecyclerView?) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && view != null) {
            try {
                simulateTouch(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Synthesizes an upward drag from the view's centre. With the defaults it sends a DOWN, then
     * 10 MOVE events 20 ms apart (200 / 10), each 5 px higher (50 × index / 10), then an UP 50 px
     * above the start. All events share one downTime so they form a single gesture.
     */
    fun simulateTouch(targetView: View, distance: Float = 50f, stepDelay: Long = 200L, step: Int = 10) {
        lifecycleScope.launch(Dispatchers.Main + exceptionHandler()) {
            val downTime = SystemClock.uptimeMillis()
            val x = targetView.width / 2f
            val startY = targetView.height / 2f
            val down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, startY, 0)
            targetView.dispatchTouchEvent(down)
            // Each MotionEvent is recycled right after dispatch because obtain draws it from a
            // shared pool.
            down.recycle()
            for (index in 1..step) {
                delay(stepDelay / step)
                val move = MotionEvent.obtain(
                    downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, startY - distance * index / step, 0
                )
                targetView.dispatchTouchEvent(move)
                move.recycle()
            }
            val up = MotionEvent.obtain(
                downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, startY - distance, 0
            )
            targetView.dispatchTouchEvent(up)
            up.recycle()
        }
    }

    /**
     * Sets a skin-specific toolbar background; for the style "Red" the drawable name is
     * skin_bar_red. The rest of the styling runs only if a primary color exists for the style.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        val drawableName = "skin_bar_${skinStyle.lowercase(Locale.ROOT)}"
        binding.toolBar.setSkinBackground(drawableName)
        // The color name keeps the style's original case, unlike the lowercased drawable and
        // background names.
        val primaryColor = getSkinColor("skinPrimary$skinStyle")
        primaryColor?.let { color ->
            binding.ivSelectAll.setSelectorImage(
                OnlineResourceManager.staticMyNotices(
                    "vn",
                    addSkinColorSuffixWithNoFilter("ic_check")
                ),
                OnlineResourceManager.staticMyNotices("vn", "ic_check_default")
            )
            binding.ivSelector.setSelectorImage(ThemeResources.getSelectorIcon(), ThemeResources.getDefaultSelectorIcon())
            val skinPrefix = skinStyle.lowercase(Locale.ROOT)
            val bgResId = ThemeResources.getSkinColorId(skinPrefix)
            binding.spSelector.setPopupBackgroundResource(bgResId)
            // The trash icon is loaded off the main thread and applied on the main thread, even if
            // the load returned null.
            lifecycleScope.launch(Dispatchers.Default + exceptionHandler()) {
                val drawable = this@MyMessageActivity.loadDrawable(OnlineResourceManager.staticMyNotices("vn", addSkinColorSuffixWithNoFilter("ic_trash")))
                withContext(Dispatchers.Main) {
                    binding.ivBatchDelete.setImageDrawable(drawable)
                }
            }
            binding.dsHeader.setTitleColor(color)
            binding.dsHeader.setIconColorFilter(color)
        }
    }

    /**
     * Converts every fixed design size into screen pixels with scaled. Text sizes use the Float
     * form so they are not rounded, while layout sizes use the Int form.
     */
    fun bindSizes(viewBinding: ActivityMineMyMsgBinding) {
        viewBinding.vSelectAll.setLayoutHeight(48f.scaled<Int>())
        // A 0.4 divider height scaled by a factor of 2 gives 0.8, which the Int conversion raises
        // to 1 pixel, so the divider keeps at least one pixel.
        viewBinding.vDividerTop.setLayoutHeight(0.4.scaled<Int>())
        val ivSelectAll = viewBinding.ivSelectAll
        ivSelectAll.setLayoutSize(40f.scaled<Int>(), 40f.scaled<Int>())
        ivSelectAll.setLayoutMargins(start = 4f.scaled<Int>())
        val selectAllPadding = 12f.scaled<Int>()
        ivSelectAll.setPadding(selectAllPadding, selectAllPadding, selectAllPadding, selectAllPadding)
        viewBinding.tvSelectAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.scaled<Float>())
        val ivSelector = viewBinding.ivSelector
        ivSelector.setLayoutSize(48f.scaled<Int>(), 48f.scaled<Int>())
        ivSelector.setLayoutMargins(end = 2f.scaled<Int>())
        ivSelector.setPadding(14f.scaled<Int>(), 14f.scaled<Int>(), 14f.scaled<Int>(), 14f.scaled<Int>())
        // The bottom padding equals the 48-unit height given to vBatch below.
        viewBinding.rvMessage.setPadding(0, 0, 0, 48f.scaled<Int>())
        viewBinding.vBatch.setLayoutHeight(48f.scaled<Int>())
        viewBinding.vDividerBottom.setLayoutHeight(0.4.scaled<Int>())
        val tvMarkRead = viewBinding.tvMarkRead
        tvMarkRead.setHeight(48f.scaled<Int>())
        tvMarkRead.setLayoutMargins(start = 24f.scaled<Int>())
        tvMarkRead.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.scaled<Float>())
        val ivBatchDelete = viewBinding.ivBatchDelete
        ivBatchDelete.setLayoutSize(28f.scaled<Int>(), 28f.scaled<Int>())
        ivBatchDelete.setLayoutMargins(end = 4f.scaled<Int>())
        val tvDelete = viewBinding.tvDelete
        tvDelete.setHeight(48f.scaled<Int>())
        tvDelete.setLayoutMargins(end = 24f.scaled<Int>())
        tvDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.scaled<Float>())
        val spSelector = viewBinding.spSelector
        spSelector.setLayoutSize(128f.scaled<Int>(), 40f.scaled<Int>())
        spSelector.setLayoutMargins(end = 10f.scaled<Int>())
        // A 36-unit offset places the dropdown just under the 40-unit spinner.
        spSelector.dropDownVerticalOffset = 36f.scaled<Int>()
    }

    /**
     * A BitmapDrawable gives back its own bitmap rather than a copy. Any other drawable is drawn
     * once at its intrinsic size, and Bitmap.createBitmap throws when that width or height is not
     * positive.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    // Maps a type label shown in the selector to its message type key
    fun labelToTypeKey(label: String): String = when (label) {
        // Labels are compared as localized strings, so if two types shared the same text, the
        // earlier branch would win. Any label not listed, including ALL, maps to the ALL key.
        getString(MessageType.DEPOSIT.labelRes) -> MessageType.DEPOSIT.key
        getString(MessageType.WITHDRAW.labelRes) -> MessageType.WITHDRAW.key
        getString(MessageType.REBATE.labelRes) -> MessageType.REBATE.key
        getString(MessageType.BONUS.labelRes) -> MessageType.BONUS.key
        getString(MessageType.WIN.labelRes) -> MessageType.WIN.key
        getString(MessageType.POINTS.labelRes) -> MessageType.POINTS.key
        getString(MessageType.SYSTEM.labelRes) -> MessageType.SYSTEM.key
        getString(MessageType.VOUCHER.labelRes) -> MessageType.VOUCHER.key
        else -> MessageType.ALL.key
    }

    /**
     * setContentView must come before the sizing and click wiring that touch the inflated views.
     * The first page is not requested here; onResume requests it through resetSelection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindSizes(binding)
        // Shows the unsuffixed trash icon until onSkinChanged swaps in the skin-colored one.
        binding.ivBatchDelete.loadImage(
            OnlineResourceManager.staticMyNotices("vn","ic_trash")
        )
        bindToolbarClicks()
        setupFragment()
        loadTypeIcons()
        setupSpinner()
        bindBatchActions()
        setupRecycler()
        observeNotices()
        observeReadState()
    }

    override fun onResume() {
        super.onResume()
        resetSelection()
    }

    /**
     * Reuses a menu fragment already registered under the class-name tag, as happens after the
     * activity is recreated, and shows it; otherwise it adds a new one to flMenuContainer. Any
     * exception is printed and ignored, so the activity still opens without the menu.
     */
    private fun setupFragment() {
        try {
            val containerId = R.id.flMenuContainer
            val tag: String = TallaNixFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val fragment: TallaNixFragment = (fragmentManager.findFragmentByTag(tag) as? TallaNixFragment)?.also { existing ->
                commitFragment(fragmentManager, existing, tag, false, null) { transaction ->
                    transaction.show(existing)
                }
            } ?: TallaNixFragment.newInstance().also { newFragment ->
                commitFragment(fragmentManager, newFragment, tag, false, null) { transaction ->
                    transaction.add(containerId, newFragment, tag)
                }
            }
            // The fragment's left-side click closes the drawer.
            fragment.setLeftClickListener { closeDrawerLayout() }
            binding.layoutMenu.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun observeNotices() {
        // A Loading result shows the loading dialog and hides the empty view. Success applies a
        // page, Error goes to showListError, and any other state is ignored.
        messageViewModel.userNoticeState.collectWithLifecycle(this) { result ->
            when (result) {
                RepoApiResult.Loading -> {
                    loadingDialog().showLoading(true)
                    binding.layoutEmptyView.visibility = View.GONE
                }
                is RepoApiResult.Success<*> -> {
                    loadingDialog().showLoading(false)
                    isLoading = false
                    binding.refreshLayout.finishRefresh()
                    // The payload is expected to be a Pair whose second element is the
                    // UserNoticeOutput; if either is missing, the list error path runs with a
                    // fresh ErrorOutput.
                    val data = result.data as Pair<*, *>?
                    val output: UserNoticeOutput = data?.second as UserNoticeOutput? ?: run {
                        showListError(ErrorOutput())
                        return@collectWithLifecycle
                    }
                    val total: Int = output.total ?: 0
                    val rows = output.rows
                    val rowsSize: Int = rows?.size ?: 0
                    // The first element of the pair decides whether the rows are appended to the
                    // list or replace it.
                    val loadMore: Boolean = data != null && data.first as Boolean
                    // Counts one fewer than itemCount, floored at 0 and taken as 0 when the rows
                    // replace the list, and reads it before the new rows are added. With 11
                    // items, 8 new rows and a total of 20, 10 + 8 = 18 < 20, so hasMore stays true.
                    val lastIndex = messageAdapter.itemCount - 1
                    val currentSize = if (lastIndex < 0 || !loadMore) 0 else lastIndex
                    hasMore = currentSize + rowsSize < total
                    val typeKeys: List<String> = selectedTypes.map { typeLabel -> labelToTypeKey(typeLabel) }
                    // A total of zero or less shows the empty view and replaces the list with
                    // whatever rows came back, without advancing pageNumber.
                    if (total <= 0) {
                        binding.layoutEmptyView.visibility = View.VISIBLE
                        messageAdapter.setData(
                            list = rows ?: emptyList(),
                            types = typeKeys,
                            hasMore = hasMore,
                            selectAll = binding.ivSelectAll.isSelected
                        )
                    } else {
                        binding.layoutEmptyView.visibility = View.GONE
                        if (loadMore) {
                            messageAdapter.addData(
                                list = rows ?: emptyList(),
                                types = typeKeys,
                                hasMore = hasMore,
                                selectAll = binding.ivSelectAll.isSelected
                            )
                        } else {
                            messageAdapter.setData(
                                list = rows ?: emptyList(),
                                types = typeKeys,
                                hasMore = hasMore,
                                selectAll = binding.ivSelectAll.isSelected
                            )
                        }
                        pageNumber += 1
                    }
                    // The select-all bar is shown only when the adapter has data, after the list
                    // has been updated.
                    binding.groupSelectAll.visibility = if (messageAdapter.isDataEmpty()) View.GONE else View.VISIBLE
                }
                is RepoApiResult.Error<*> -> {
                    showListError(result.error)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Both collectors watch the same batch operation state; a success flag of true after a
     * mark-read or delete clears the selection and reloads page 1.
     */
    fun observeReadState() {
        messageViewModel.batchOperationState.collectWithLifecycle(this) { result ->
            when (result) {
                RepoApiResult.Loading -> loadingDialog().showLoading(true)
                is RepoApiResult.Success<*> -> {
                    loadingDialog().showLoading(false)
                    val out = result.data as BaseOutput?
                    if (out?.success == true) {
                        resetSelection()
                    }
                }
                else -> {
                }
            }
        }
        // This collector reads the same result as UserNoticeReadOutput and treats a missing
        // success flag as false.
        messageViewModel.batchOperationState.collectWithLifecycle(this) { result ->
            when (result) {
                RepoApiResult.Loading -> loadingDialog().showLoading(true)
                is RepoApiResult.Success<*> -> {
                    loadingDialog().showLoading(false)
                    val out = result.data as UserNoticeReadOutput?
                    val success: Boolean = out?.success ?: false
                    if (success) {
                        resetSelection()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Clears all selection UI and puts back the type check marks, because selectedTypes is kept.
     * It then requests page 1, unless a request is already in flight, in which case fetchNotices
     * returns early.
     */
    fun resetSelection() {
        binding.ivSelectAll.isSelected = false
        binding.groupSelectAll.visibility = View.GONE
        binding.groupBatch.visibility = View.GONE
        binding.ivSelector.isSelected = selectedTypes.isNotEmpty()
        typeAdapter?.setItems(typeNames.map { label ->
            if (selectedTypes.isEmpty()) {
                label to (label == getString(MessageType.ALL.labelRes))
            } else {
                label to selectedTypes.contains(label)
            }
        })
        pageNumber = 1
        fetchNotices(reset = false)
    }

    /**
     * Clears isLoading so paging and reloading can resume, stops the refresh spinner and shows the
     * empty view before handing the error to handleError.
     */
    private fun showListError(output: ErrorOutput) {
        isLoading = false
        loadingDialog().showLoading(false)
        binding.refreshLayout.finishRefresh()
        binding.layoutEmptyView.visibility = View.VISIBLE
        handleError(output, true)
    }
}

// Scales a design size by the screen factor and converts it to the requested numeric type;
// whole-number sizes between 0 and 1 are raised to 1.
private inline fun <reified T : Number> Float.scaled(): T {
    // screenScale() gives the factor that turns a design size into pixels; for example, 40 at a
    // factor of 1.5 gives 60. Negative and zero values are only rounded, not raised.
    val value = screenScale() * this
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
        Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * The Double counterpart, applying the same raise-to-1 rule for Int and Long; the 0.4 divider
 * heights go through it.
 */
private inline fun <reified T : Number> Double.scaled(): T {
    val value = screenScale() * this
    return when (T::class) {
        Float::class -> value.toFloat() as T
        Double::class -> value as T
        Int::class -> (if (value > 0.0 && value < 1.0) 1.0 else value).roundToInt() as T
        Long::class -> (if (value > 0.0 && value < 1.0) 1.0 else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
