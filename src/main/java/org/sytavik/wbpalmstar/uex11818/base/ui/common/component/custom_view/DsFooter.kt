package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.footer.ClassicsFooter

/** The load-more footer of the drawer list (layout drawer_refresh): SmartRefreshLayout's classic footer. */
class DsFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ClassicsFooter(context, attrs)
