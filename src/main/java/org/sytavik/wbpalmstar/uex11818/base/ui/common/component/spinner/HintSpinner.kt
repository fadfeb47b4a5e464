package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.spinner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/** The spinner of an invitation code's links (item_invite_info's spinner_link). */
class HintSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs)
