package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.header.ClassicsHeader

/** The pull-to-refresh header of the drawer list (layout drawer_refresh): SmartRefreshLayout's classic header. */
class DsHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ClassicsHeader(context, attrs)
