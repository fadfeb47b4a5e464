/*
 * The feedback type comes from the intent and defaults to 3. On submit the text is trimmed and
 * sent only when something is left. The handler on sendFeedbackState turns the shared loading
 * state on for Loading and off for any other result. A success shows a toast before the page
 * closes.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._submit

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import app.binding.ActivityFeedbackSubmitBinding
import app.coroutine.launch
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FeedbackViewModel
import delegate.ActivityBindingDelegate
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserSendFeedbackInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

/**
 * A new feedback of the type FeedbackActivity's entry sends under "feedback_type" (3 or 4): its
 * text goes to `/api/front/feedback/save` (FeedbackViewModel.sendFeedback); a saved one closes the
 * page, a refused one shows the server's message.
 */
class FeedbackSubmitActivity : RedEnvelopeRainActivity() {
    private val binding: ActivityFeedbackSubmitBinding by ActivityBindingDelegate {
        ActivityFeedbackSubmitBinding.inflate(it.layoutInflater)
    }
    private val feedbackViewModel: FeedbackViewModel by ActivityBindingDelegate {
        ViewModelProvider(it, AppViewModelFactory.getInstance())[FeedbackViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // When the extra is missing, the type is 3.
        val type = intent.getIntExtra("feedback_type", 3)
        binding.back.setOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener {
            val content = binding.etContent.text.toString().trim()
            // Empty or all-blank text is dropped silently, with no request and no message.
            if (content.isNotEmpty()) {
                feedbackViewModel.sendFeedback(UserSendFeedbackInput().setType(type).setContent(content))
            }
        }
        feedbackViewModel.sendFeedbackState.launch(this) { result ->
            mainViewModel.setLoading(result is RepoApiResult.Loading)
            if (result is RepoApiResult.Success<*>) {
                ToastUtil.showToast(this, getString(app.constants.StringRes.feedbackReplySuccess))
                finish()
            } else if (result is RepoApiResult.Error<*>) {
                showError(result.error)
            }
        }
    }
}
