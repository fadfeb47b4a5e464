package wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import base.BaseFragment
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.history.MoneyHistoryAdapter

/**
 * One wallet record in detail (MoneyHistoryActivity opens it over the list): a line for each
 * title and content the list built for the record, in its colour; a line with an action runs it
 * when tapped. The record's feedback image address, when it has one, is its last line.
 */
class MoneyHistoryDetailFragment : BaseFragment() {

    private var items: List<MoneyHistoryAdapter.MoneyDetailOutput> = emptyList()
    private var feedbackImageUrl: String = ""
    private var pageType: NavPage.Companion.WalletRecordPage = NavPage.Companion.WalletRecordPage.RECHARGE

    /** Set before the fragment is shown. */
    fun setData(items: List<MoneyHistoryAdapter.MoneyDetailOutput>, feedbackImageUrl: String, pageType: NavPage.Companion.WalletRecordPage) {
        this.items = items
        this.feedbackImageUrl = feedbackImageUrl
        this.pageType = pageType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        for (item in items) {
            list.addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, pad / 2, 0, pad / 2)
                addView(TextView(context).apply { text = item.title })
                addView(TextView(context).apply {
                    text = item.content
                    setTextColor(item.contentColor)
                })
                setOnClickListener { item.action() }
            })
        }
        if (feedbackImageUrl.isNotEmpty()) {
            list.addView(TextView(context).apply { text = feedbackImageUrl })
        }
        return ScrollView(context).apply { addView(list) }
    }
}
