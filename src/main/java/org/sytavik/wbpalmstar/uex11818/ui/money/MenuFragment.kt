package org.sytavik.wbpalmstar.uex11818.ui.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import org.sytavik.wbpalmstar.uex11818.R

/**
 * The funds menu of the money screens (MoneyFragment, MoneyActivity): one row to deposit and one
 * to open the wallet. The host decides what each row opens through its [Listener].
 */
class MenuFragment : BaseFragment() {

    interface Listener {
        fun onDeposit()

        fun onRecharge()
    }

    private var listener: Listener? = null

    /** Set before the rows are clicked; a row clicked with no listener does nothing. */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutManager = LinearLayoutManager(inflater.context)
        adapter = MoneyAdapter().apply {
            setData(
                mutableListOf(
                    MoneyAdapter.MoneyItem(
                        R.drawable.home_money_deposit,
                        getString(R.string.home_money_deposit),
                        null,
                        { listener?.onDeposit() }
                    ),
                    MoneyAdapter.MoneyItem(
                        R.drawable.home_money_wallet,
                        getString(R.string.home_money_wallet),
                        null,
                        { listener?.onRecharge() }
                    )
                )
            )
        }
    }
}
