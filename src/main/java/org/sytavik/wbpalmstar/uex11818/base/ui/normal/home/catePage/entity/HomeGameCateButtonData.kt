/*
 * Holds one category button's label, normal and selected drawables, click action, selection,
 * category, sort key and red-dot flag.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity

import app.constants.DrawableRes

data class HomeGameCateButtonData(
  var text: String="",
  var btnRes: Int= DrawableRes.cateButtonNormal,
  var btnResSelected: Int= DrawableRes.cateButtonSelected,
  var btnEvent: () -> Unit={},
  var selected: Boolean=false,
  var type: HomeFirstLevelMenuCategory=HomeFirstLevelMenuCategory.GameMenu.CP,
  var sort:Double,
  var isRedDot:Boolean=false
)
