/*
 * Shows one feedback thread's messages and lets the user post replies to it. onCreate reads a
 * UserFeedbackDetailData from the intent and wires up the back and menu buttons, the side drawer
 * and the adapter's submit callback. It then starts collecting the ViewModel's detail and reply
 * states, and only after that asks for the thread detail by id. A detail result replaces the
 * adapter's rows and copies the last row's track into feedbackDetail. A successful reply clears
 * the input and appends the sent text as a local row. feedbackDetail is the shared state that
 * supplies userId, feedbackCode and status to later replies.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._info

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.binding.ActivityFeedbackInfoBinding
import app.constants.IntConstants
import app.constants.StringRes
import app.coroutine.defaultCommit
import app.coroutine.launch
import app.coroutine.setBackgroundDrawableRes
import delegate.ActivityBindingDelegate
import app.dialog.ConfirmDialog
import app.util.DimensionUtils
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FeedbackViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserReplyFeedbackInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.ReplayFeedbackData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackDetailData
import java.util.Locale

/**
 * 問題回報詳情 Activity
 * 使用 ViewBinding + ViewModel
 */
class FeedbackInfoActivity : RedEnvelopeRainActivity() {

    /**
     * Built by ViewModelProvider with the shared AppViewModelFactory, so the ViewModel is scoped
     * to this activity.
     */
    private val feedbackViewModel: FeedbackViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ActivityBindingDelegate<FeedbackViewModel>> { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(FeedbackViewModel::class.java) }
    }
    private val binding: ActivityFeedbackInfoBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityFeedbackInfoBinding::class.java, BindingMode.INFLATE)
    }

    private val adapter: FeedbackInfoAdapter = FeedbackInfoAdapter()

    /**
     * Holds a default object so onCreate can read its fields even when the intent carries no
     * extra. onCreate replaces it with the parcelable, and its track is later overwritten by each
     * successful detail load.
     */
    private var feedbackDetail: UserFeedbackDetailData = UserFeedbackDetailData()

    override fun onSkinChanged(skinStyle: String): Unit {
        super.onSkinChanged(skinStyle)
        // The skin name is lowercased with Locale.ROOT to build the drawable name, so "Blue"
        // becomes "skin_bar_blue".
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase(Locale.ROOT)}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // On API 33 and above the typed getParcelableExtra overload is used; older versions use
        // the untyped one. If either returns null, the default object is kept.
        feedbackDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("extra_data", UserFeedbackDetailData::class.java)
        } else {
            intent.getParcelableExtra("extra_data")
        } ?: feedbackDetail

        // Clears any loading indicator left from earlier; the fetch below turns it back on through
        // the Loading state.
        mainViewModel.setLoading(false)

        setupClickListeners()
        setupDrawer()
        setupReplyInput()
        observeReplySubmit()
        observeFeedbackDetail()

        adapter.setCurrentUserId(feedbackDetail.userId)
        // The result arrives through detailState, which observeFeedbackDetail is already
        // collecting at this point.
        feedbackViewModel.fetchFeedbackDetail(feedbackDetail.id)
    }

    private fun setupDrawer(): Unit {
        try {
            val TallaNixFragmentTag = TallaNixFragment::class.java.simpleName
            // The lookup uses the class simple name as the fragment tag.
            var fragment: TallaNixFragment? = supportFragmentManager
                .findFragmentByTag(TallaNixFragmentTag) as? TallaNixFragment

            // A TallaNixFragment already under this tag, such as one restored by the FragmentManager
            // after recreation, is shown instead of being added a second time.
            if (fragment != null) {
                fragment.let {
                    supportFragmentManager.defaultCommit(it, TallaNixFragmentTag, false, null) { show(it) }
                }
            } else {
                fragment = TallaNixFragment.newInstance()
                fragment.let {
                    supportFragmentManager.defaultCommit(it, TallaNixFragmentTag, false, null) {
                        add(IntConstants.tallaNixContainer, it, TallaNixFragmentTag)
                    }
                }
            }

            // fragment is non-null here in both branches; its left click only closes the drawer.
            fragment?.setLeftClickListener {
                binding.drawerLayout.closeDrawers()
            }

            val drawerView = binding.drawerContainer
            // The drawer container's width is set to the value returned by
            // DimensionUtils.getDesignHeight().
            drawerView.layoutParams.width = DimensionUtils.getDesignHeight()

        } catch (e: Exception) {
            // Any failure during drawer setup is printed and swallowed, so onCreate goes on with
            // the remaining setup.
            e.printStackTrace()
        }
    }

    private fun setupReplyInput(): Unit {
        adapter.setOnReplySubmitListener { editText: EditText ->
            val replyContent: String = editText.text.toString()
            // Both bounds are inclusive and count UTF-16 chars: 4 chars are rejected, 5 and 1000
            // are accepted, 1001 is rejected.
            val isValid: Boolean = replyContent.length >= 5 && replyContent.length <= 1000

            if (isValid) {
                // The EditText travels with the request so the reply result can read and clear it
                // later.
                submitReply(editText = editText)
            } else {
                showErrorDialog(
                    title = getString(StringRes.tips),
                    message = getString(StringRes.feedbackReplyLengthLimit)
                )
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
    }

    private fun setupClickListeners(): Unit {
        binding.btnBack.setOnClickListener { finish() }
        // The keyboard is hidden first. GameMenuRefreshEvent is posted only when the drawer is
        // about to open, not when it closes.
        binding.btnMenu.setOnClickListener {
            hideKeyboard(this)
            val drawer = binding.drawerLayout
            val drawerView = binding.drawerContainer
            if (drawer.isDrawerOpen(drawerView)) {
                drawer.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                drawer.openDrawer(drawerView)
            }
        }
    }

    private fun observeFeedbackDetail(): Unit {
        // Each emission is handled by its type: Loading turns on the indicator, Success fills the
        // list, Error shows a dialog, and any other state is ignored.
        feedbackViewModel.detailState.launch(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success<*>) {
                Log.i("FeedbackInfoActivity", "獲取反饋詳情 成功!!!")
                try {
                    mainViewModel.setLoading(false)
                    // A payload of another type throws ClassCastException here, which the catch
                    // below prints.
                    val feedbackRes = result.data as UserFeedbackData?
                    if (feedbackRes == null) {
                        showDetailError(ErrorOutput())
                        return@launch
                    }
                    if (feedbackRes.isSuccess) {
                        // With an empty rows list, lastIndex is -1 and this throws. The catch only
                        // prints it, so the loading indicator is cleared but no dialog appears.
                        feedbackDetail.track = feedbackRes.rows[feedbackRes.rows.lastIndex].track
                        adapter.data = feedbackRes.rows
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (result is RepoApiResult.Error<*>) {
                showDetailError(result.error)
            }
        }
    }

    private fun observeReplySubmit(): Unit {
        feedbackViewModel.replyFeedbackState.launch(this) { result ->
            if (result is RepoApiResult.Loading) {
                mainViewModel.setLoading(true)
            } else if (result is RepoApiResult.Success<*>) {
                Log.i("FeedbackInfoActivity", "新增反饋資料 成功!!!")
                try {
                    // ReplayFeedbackData pairs the submitted EditText with the server response.
                    val replyAfter = result.data as ReplayFeedbackData?
                    if (replyAfter == null || replyAfter.response == null) {
                        showReplyError(error = ErrorOutput())
                        return@launch
                    }
                    val editText: EditText = replyAfter.editText
                    // The null case was already handled just above by showing an error and
                    // returning.
                    val replyRes: BaseResponseData = replyAfter.response!!
                    if (replyRes.isSuccess) {
                        mainViewModel.setLoading(false)
                        // Despite its name, this shows the reply-success confirmation dialog.
                        showLoadingDialog()
                        // The text is read before the field is cleared, so the appended row holds
                        // exactly what was sent. That row uses the thread owner's userId and the
                        // current time, and the list is not refetched.
                        val replyContent = editText.text.toString()
                        editText.setText(null)

                        // 即時加一則訊息
                        var feedbackDetailData = UserFeedbackDetailData(
                            userId = feedbackDetail.userId,
                            content = replyContent,
                            updateDate = System.currentTimeMillis(),
                        )
                        adapter.addItem(item = feedbackDetailData)
                    } else {
                        showReplyError(error = replyRes.errorOutput)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while handling the success result, including a failed cast,
                    // ends in the generic unknownError message.
                    showReplyError(error = ErrorOutput(msg = getString(StringRes.unknownError)))
                }
            } else if (result is RepoApiResult.Error<*>) {
                showReplyError(result.error)
            }
        }
    }

    private fun submitReply(editText: EditText) {
        // feedbackCode and status come from the intent's detail object. The content is read again
        // from the same EditText that was just validated.
        val replyInput = UserReplyFeedbackInput()
            .setFeedbackCode(feedbackCode = feedbackDetail.feedbackCode)
            .setType(type = 6)
            .setContent(content = editText.text.toString())
            .setStatus(status = feedbackDetail.status)

        feedbackViewModel.replyFeedback(editText = editText, input = replyInput)
    }

    private fun showLoadingDialog(): Unit {
        // No negative button is set, and tapping outside does not dismiss the dialog.
        ConfirmDialog(this).apply {
            setMessage(message = getString(StringRes.feedbackReplySuccess))
            setNegativeText(null)
            setCanceledOnTouchOutside(false)
        }.show()
    }

    /**
     * The detail failure passes only error.msg to showErrorDialog, while showReplyError hands the
     * whole ErrorOutput to showError. Both clear the loading indicator first and swallow any
     * exception.
     */
    private fun showDetailError(error: ErrorOutput): Unit {
        Log.e("FeedbackInfoActivity", "獲取反饋詳情 失敗!!!")
        try {
            mainViewModel.setLoading(false)
            showErrorDialog(error.msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showReplyError(error: ErrorOutput): Unit {
        Log.e("FeedbackInfoActivity", "新增反饋資料 失敗!!!")
        try {
            mainViewModel.setLoading(false)
            showError(error)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
