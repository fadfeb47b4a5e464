/*
 * Shows the member's feedback entries as plain text rows and opens an entry's thread when its row
 * is tapped. Each onResume asks the view model for page 1 with 50 entries per page. Results come
 * back through the handler set up in onCreate. There, a page flagged isReset empties the list
 * before its rows are appended, and then the whole list is redrawn. Errors are passed to
 * showError.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._history

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.binding.ActivityFeedbackHistoryBinding
import app.coroutine.launch
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FeedbackViewModel
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserFeedbackListInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.UserFeedbackWithLoadingData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackDetailData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._info.FeedbackInfoActivity

/**
 * The member's feedback (`/api/front/feedback/querylist` through FeedbackViewModel.fetchFeedbackList):
 * a row a feedback; a tap opens its thread (FeedbackInfoActivity with the row under "extra_data").
 */
class FeedbackHistoryActivity : RedEnvelopeRainActivity() {
    private val binding by ActivityBindingDelegate {
        CreateViewModel(it, BindingMode.INFLATE)(it) as ActivityFeedbackHistoryBinding
    }
    private val feedbackViewModel by ActivityBindingDelegate {
        GetViewModel(it, AppViewModelFactory.getInstance())(it) as FeedbackViewModel
    }
    /**
     * The only data the inline adapter reads. It is changed only in the list-state handler, and
     * each change there is followed by a full notify, so the item count and positions stay in
     * step.
     */
    private val rows = mutableListOf<UserFeedbackDetailData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.back.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Each row is a padded TextView that shows the entry's content and nothing more.
        binding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val row = rows[position]
                (holder.itemView as TextView).text = row.content
                // The listener is set again on every bind, so a tap always sends the row bound at
                // that position.
                holder.itemView.setOnClickListener {
                    startActivity(Intent(this@FeedbackHistoryActivity, FeedbackInfoActivity::class.java).putExtra("extra_data", row))
                }
            }

            override fun getItemCount() = rows.size
        }
        feedbackViewModel.feedbackListState.launch(this) { result ->
            if (result is RepoApiResult.Success<*>) {
                // When the result carries no data, page is null. Nothing is cleared or added, but
                // the list is still redrawn.
                val page = result.data as UserFeedbackWithLoadingData?
                if (page?.isReset == true) rows.clear()
                // A null response or null rows adds nothing. For example, a reset page with 3 rows
                // leaves exactly those 3.
                rows += page?.response?.rows.orEmpty()
                binding.recyclerView.adapter?.notifyDataSetChanged()
            } else if (result is RepoApiResult.Error<*>) {
                showError(result.error)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs again every time the page comes back to the front, such as on return from a
        // thread, so the list is reloaded from page 1.
        feedbackViewModel.fetchFeedbackList(true, UserFeedbackListInput().setPage(1).setPageSize(50))
    }
}
