// Stand-in for the divider item decoration the app ships under vx (LineDividerDecoration, built
// from a context and an orientation, given its drawable with setDrawable): androidx RecyclerView's
// DividerItemDecoration, which draws the drawable between items.
package vx

typealias LineDividerDecoration = androidx.recyclerview.widget.DividerItemDecoration
