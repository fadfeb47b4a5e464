package app.returnevent

import app.binding.ReturnEventDateRangeBinding
import app.coroutine.ImageLoader
import by.kirich1409.viewbindingdelegate.CreateMethod
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import px.viewBinding

/**
 * The ph theme's head of the return event screen: the event period and the level reached, which
 * reads MAX once the current level equals the top one.
 */
class ReturnEventDateRangeFragment : BaseDateRangeFragment<ReturnEventDateRangeBinding>() {

    override val binding: ReturnEventDateRangeBinding by viewBinding(CreateMethod.INFLATE)

    override fun ReturnEventDateRangeBinding.bindViews() {
        ImageLoader.load(timeIcon, OnlineResourceManager.staticReturnEvent("ic_time_period"))
    }

    override fun showRangeLabel(label: String) {
        binding.periodText.text = label
    }

    override fun onRangeSelected(startId: String?, endId: String?) {
        binding.levelText.text = startId ?: "0"
        binding.levelLabel.text = if (startId != null && endId != null && startId == endId) "MAX" else "LEVEL"
    }
}
