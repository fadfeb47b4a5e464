package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.os.Bundle
import app.R
import app.base2.RedEnvelopeRainActivity

/**
 * The World Cup page, opened from the home screen's World Cup button when the config enables it
 * (AppConfigManager.isFifaWorldCupEnabled). For now it is the page's frame, a title and a back
 * button; its sections (countdown, match carousel, fixtures, standings, news) come with the
 * World Cup screens.
 */
class FifaWorldCupActivity : RedEnvelopeRainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fifa_world_cup)
        findViewById<android.view.View>(R.id.iv_fifa_world_cup_back).setOnClickListener { finish() }
    }
}
