package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.not_settle_up_yet

import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.CustomDrawerLayout

/** Closes the drawer on the layout's own side ([CustomDrawerLayout.gravity], the end by default). */
internal fun CustomDrawerLayout.closeDrawer() = closeDrawer(gravity)
