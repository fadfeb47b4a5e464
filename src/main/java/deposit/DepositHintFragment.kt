/*
 * Shows the top deposit prize as reward text in a dialog whose subclasses supply the binding and
 * the two abstract setters. observeReward starts collecting the activity-shared view model's flow
 * on the view lifecycle before asking it to fetch. The order matters because the flow keeps no
 * replay, so a result emitted before collection would be lost. On success, the prize becomes one
 * or two localized lines, and the view is told whether any text exists.
 */
package deposit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.constants.StringRes
import app.coroutine.CoroutineLauncher
import app.util.CurrencyFormatter
import app.viewmodel.AppViewModelFactory
import dialog.BaseVmDialogFragment
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DepositHintOutput.Prize
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import delegate.ViewBindingProperty

abstract class DepositHintFragment<T : ViewBinding>() : BaseVmDialogFragment<T>() {

    val viewModel: DepositHintViewModel by
        ViewBindingProperty(ViewModelFactory(this, AppViewModelFactory.getInstance()))


    abstract fun setRewardVisible(visible: Boolean)
    abstract fun setReward(reward: String)

    fun observeReward() {
        CoroutineLauncher.collect(viewModel.depositHintFlow, viewLifecycleOwner) {
            if (it is RepoApiResult.Success) {
                // Sorted by descending ranking, so rankings 3, 7 and null order as 7, 3, null and
                // the prize ranked 7 is used. An empty or missing list leaves prize null, and
                // every value below falls back.
                val prize = it.data?.t?.prizeList?.sortedWith(PrizeRankComparator())?.firstOrNull() // 取出ranking最大的
                val rewardType = prize?.rewardValueType
                val numericType = prize?.numericType
                val rewardAmount = when (numericType) {
                    "1" -> prize?.rewardAmount ?: "0"
                    "2" -> prize?.maxRandomReward ?: "0"
                    else -> "0"
                }
                val maxReward = prize?.maxReward ?: "0"
                val freeCount = prize?.config?.freeCount

                var reward = ""
                // Types 1 and 4 show the amount and 2 and 5 the maximum, while 3 to 5 add the free
                // count. For example, type 4 gives amount, newline, count. An unknown or null type
                // leaves the text empty, which hides the reward.
                when (rewardType) {
                    "1", "4" -> reward += getString(StringRes.depositRewardAmount,CurrencyFormatter.formatNumericString(rewardAmount))
                    "2","5"  -> reward += getString(StringRes.depositRewardAmount,CurrencyFormatter.formatNumericString(maxReward))
                }
                if (rewardType== "4" || rewardType== "5") reward +="\n"
                when (rewardType) {
                    "3","4","5" -> {
                        reward += getString(StringRes.depositFreeCount,freeCount)
                    }
                }

                setRewardVisible(reward.isNotEmpty())
                setReward(reward)


            }
        }
        viewModel.fetchDepositHint()
    }


    class ViewModelFactory(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) : (Fragment) -> DepositHintViewModel {
        /**
         * The provider is keyed to the host activity, so fragments of one activity share this view
         * model and its flow.
         */
        fun createViewModel(it: Fragment): DepositHintViewModel =
            ViewModelProvider(fragment.requireActivity(), factory)[DepositHintViewModel::class.java]

        override fun invoke(it: Fragment): DepositHintViewModel = createViewModel(it)
    }


    class PrizeRankComparator : Comparator<Prize> {
        override fun compare(o1: Prize, o2: Prize): Int {
            return compareValues(o2.ranking, o1.ranking)
        }
    }
}
