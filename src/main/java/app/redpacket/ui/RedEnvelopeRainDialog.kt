package app.redpacket.ui

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

/**
 * Asks a user who comes in while a red envelope rain is already falling (RedEnpRainManager's
 * Raining state) to join it, with the time left. Join moves the rain on to Grabbing, where the grab
 * timer shows, as the countdown to the rain does; Close skips the rain, as the grab timer's close
 * does. RedEnvelopeRainActivity builds it by reflection and dismisses it when the state moves on.
 */
class RedEnvelopeRainDialog(activity: AppCompatActivity, private val data: TimelineOutput.RedEnpRainData) : AlertDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogRedEnvelopeRainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        // Seconds left until the rain ends, by the server's clock (as the grab timer counts them).
        val left = ((data.redenpEndTime ?: 0L) - (System.currentTimeMillis() - UserDataManager.diffTime)) / 1000
        binding.tvTime.text = context.getString(app.R.string.red_enp_rain_time_left, left / 60, left % 60)
        binding.tvJoin.setOnClickListener { RedEnpRainManager.prepareCountDownEnd() }
        binding.tvClose.setOnClickListener {
            // skipRedEnp must be set before updateRedEnpRainVO so that the refresh sees the skip.
            RedEnpRainManager.skipRedEnp = true
            RedEnpRainManager.updateRedEnpRainVO()
        }
    }
}
