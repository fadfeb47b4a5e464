package org.sytavik.wbpalmstar.uex11818.ui.home

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Row that holds a game's certification and maintenance tags; the item layouts place it over the
 * game's avatar.
 */
class CertificationAndMaintainStatusTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle)
