package app.decoration

/**
 * The grid spacing under the names the draws page (LotteryResultFragment) gives it: [horizontal]
 * between neighbours in a row, [vertical] between rows, [start] / [end] on the outer sides and
 * [inner] above the first row and below the last.
 */
fun SpacingItemDecoration(horizontal: Float, vertical: Int, start: Float, end: Float, inner: Int) =
    SpacingItemDecoration(
        mTop = inner,
        mBottom = inner,
        mStart = start.toInt(),
        mEnd = end.toInt(),
        mHorizontal = horizontal.toInt(),
        mVertical = vertical,
    )
