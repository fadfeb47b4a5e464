// Stands in for SmartRefreshLayout's RefreshLayout (com.scwang.smart.refresh.layout.api) under the
// package name `refresh` that the pull-to-refresh callbacks import.
package refresh

typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
