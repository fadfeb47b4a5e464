/*
 * Extends RecyclerView with an over-scroll bounce: when a drag pushes past the start or end of the
 * list, the padding on that side grows and the content shifts with the finger. The orientation,
 * read from the oritation XML attribute or set later, chooses whether vertical or horizontal
 * padding changes. On each move the padding grows by one fifth of the distance since the previous
 * move event. It drops back to the values captured at construction when the drag reverses, leaves
 * the edge, or the finger lifts. The default paddings are captured once in init, so padding set on
 * the view afterwards is overwritten on release.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import app.constants.AppStyleable

class BounceRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Coordinate of the previous move event on the active axis, y for 0 and x for 1; each move is
     * measured from it.
     */
    private var touchStart = 0f
    /**
     * True until the first move event of a gesture records touchStart; reset on up or cancel.
     */
    private var firstMove = true
    /**
     * Paddings as they were after construction, the rest positions the bounce returns to.
     */
    private var paddingTopDefault: Int? = null
    private var paddingBottomDefault: Int? = null
    private var paddingLeftDefault: Int? = null
    private var paddingRightDefault: Int? = null

    fun setOritation(oritation: Int) {//0 竖向，1横向
        // Any value other than 0 or 1 is stored as 0.
        this.oritation = when (oritation) {
            0 -> oritation
            1 -> oritation
            else -> 0
        }
    }

    fun getOritation(): Int = oritation

    private var oritation: Int = 0

    init {
        paddingTopDefault = 0
        paddingBottomDefault = 0
        paddingLeftDefault = 0
        paddingRightDefault = 0
        paddingTopDefault = paddingTop
        paddingBottomDefault = paddingBottom
        paddingLeftDefault = paddingLeft
        paddingRightDefault = paddingRight


        context.obtainStyledAttributes(attrs, AppStyleable.BounceRecyclerView, defStyle, 0).apply {
            // The XML value is stored without the clamp that setOritation applies, so any other
            // number makes onTouchEvent change no padding.
            oritation = getInt(AppStyleable.BounceRecyclerView_oritation, 0)
            recycle()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Release restores only the padding of the active axis, top and bottom for 0 or left
            // and right for 1, and resets firstMove so the next drag starts from a fresh
            // reference.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when (oritation) {
                    0 -> {
                        setPadding(
                            paddingLeft,
                            paddingTopDefault ?: 0,
                            paddingRight,
                            paddingBottomDefault ?: 0
                        )
                    }

                    1 -> {
                        setPadding(
                            paddingLeftDefault ?: 0,
                            paddingTop,
                            paddingRightDefault ?: 0,
                            paddingBottom
                        )
                    }
                }
                firstMove = true
            }

            MotionEvent.ACTION_MOVE -> {
                var currentMove = 0f
                // The first move only records the reference point and returns false without
                // passing the event to RecyclerView.
                if (firstMove) {
                    when (oritation) {
                        0 -> {
                            touchStart = ev.y
                        }

                        1 -> {
                            touchStart = ev.x
                        }
                    }
                    firstMove = false
                    return false
                }

                when (oritation) {
                    0 -> {
                        currentMove = ev.y
                        if (!canScrollVertically(-1)) {//滑倒顶部了 |canScrollVertically(-1)为false时滑动到顶部了
                            if (currentMove - touchStart >= 1) {//往下滑动
                                // Padding grows by a fifth of the step, truncated: a 12 px step
                                // adds 2 px, while steps under 5 px add nothing. Because
                                // touchStart advances on every event, these additions accumulate
                                // over the drag.
                                val change: Float = (currentMove - touchStart) / 5
                                setPadding(
                                    paddingLeft,
                                    paddingTop + change.toInt(),
                                    paddingRight,
                                    paddingBottom
                                )
                            } else if (currentMove - touchStart <= -1) {//往上滑动
                                setPadding(
                                    paddingLeft, paddingTopDefault ?: 0, paddingRight,
                                    paddingBottomDefault ?: 0
                                )
                            }
                        } else if (!canScrollVertically(1)) {//滑倒底部了
                            if (touchStart - currentMove >= 1) {//往上滑动
                                val change: Float = (touchStart - currentMove) / 5
                                setPadding(
                                    paddingLeft, paddingTop, paddingRight,
                                    paddingBottom + change.toInt()
                                )
                            } else if (touchStart - currentMove <= -1) {//往下滑动
                                setPadding(
                                    paddingLeft, paddingTopDefault ?: 0, paddingRight,
                                    paddingBottomDefault ?: 0
                                )
                            }
                        } else {//正在中部
                            // In the middle of the list any leftover bounce padding is dropped at
                            // once.
                            setPadding(
                                paddingLeft,
                                paddingTopDefault ?: 0,
                                paddingRight,
                                paddingBottomDefault ?: 0
                            )
                        }
                    }

                    1 -> {
                        currentMove = ev.x
                        if (!canScrollHorizontally(-1)) {//滑到最左侧了
                            if (currentMove - touchStart >= 1) {//往右滑动
                                val change: Float = (currentMove - touchStart) / 5
                                setPadding(
                                    paddingLeft + change.toInt(),
                                    paddingTop,
                                    paddingRight,
                                    paddingBottom
                                )
                            } else if (currentMove - touchStart <= -1) {//往左滑动
                                setPadding(
                                    paddingLeftDefault ?: 0, paddingTop, paddingRightDefault ?: 0,
                                    paddingBottom
                                )
                            }
                        } else if (!canScrollHorizontally(1)) {
                            if (touchStart - currentMove >= 1) {//往左滑动
                                val change: Float = (touchStart - currentMove) / 5
                                setPadding(
                                    paddingLeft, paddingTop, paddingRight + change.toInt(),
                                    paddingBottom
                                )
                            } else if (touchStart - currentMove <= -1) {//往右滑动
                                setPadding(
                                    paddingLeftDefault ?: 0, paddingTop, paddingRightDefault ?: 0,
                                    paddingBottom
                                )
                            }
                        } else {//正在中部
                            setPadding(
                                paddingLeftDefault ?: 0,
                                paddingTop,
                                paddingRightDefault ?: 0,
                                paddingBottom
                            )
                        }
                    }
                }
                // Advancing the reference makes each next move a delta from this event, not from
                // the start of the drag.
                touchStart = currentMove
                return super.onTouchEvent(ev)
            }
        }

        return super.onTouchEvent(ev)
    }


}
