// Joins the obfuscated com.scwang.smart.refresh.layout.api.RefreshLayout (f_2) to SmartRefreshLayout.
package dg

typealias f_2 = com.scwang.smart.refresh.layout.api.RefreshLayout
