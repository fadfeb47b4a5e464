/*
 * Styles number cells and holds bet result items for a list, all inside one RecyclerView holder
 * class. An inner adapter keeps a list of BetResultNumberItem that grows only at its end and tells
 * RecyclerView where the new rows are. Two private TextView extensions turn dp values into pixels
 * with DensityUtils.getDensity(): one draws a 4dp outlined box in the skin color, the other a
 * filled grey 9dp-rounded box with 12dp text and a 28dp size.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.ViewLayoutUtils
import app.chat.DensityUtils
import app.util.ThemeColors
import kotlin.math.roundToInt

class BetResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener{

    /**
     * mData is held by reference, so appends through addData and addDatas also change the caller's
     * list.
     */
    inner class RVAdapter(val context: Context?,private val mData:   ArrayList<BetResultNumberItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {




        private fun TextView.setGradientStyle() {

            // 创建背景对象
            val bg = GradientDrawable()
            // 设置背景形状，可以是矩形、圆形等
            bg.shape = GradientDrawable.RECTANGLE
            //圆角是四个角的大小.
            val left = 4f *DensityUtils.getDensity()
            val top = 4f *DensityUtils.getDensity()
            val right = 4f *DensityUtils.getDensity()
            val bottom = 4f *DensityUtils.getDensity()
            val rightBottom = 4f *DensityUtils.getDensity()
            val leftBottom = 4f *DensityUtils.getDensity()
            val rightTop = 4f *DensityUtils.getDensity()
            val leftTop = 4f *DensityUtils.getDensity()

            // cornerRadii reads four x/y pairs, one per corner, clockwise from top-left; all eight
            // values are equal, so the variable names do not change the result.
            bg.cornerRadii = floatArrayOf(
                left,top,
                right,bottom,
                rightTop,rightBottom,
                leftBottom,leftTop

                )
            // 设置背景描边宽度和颜色
            val strokeWidth = 1f * DensityUtils.getDensity()
            // The width is cut to an Int, so at density 1.5 the 1.5px stroke becomes 1px.
            bg.setStroke(strokeWidth.toInt(), ThemeColors.getSkinColor())

            val drawable = bg
            setBackground(drawable)
            setTextColor(ThemeColors.getSkinColor())

            // 设置文本居中
            gravity = Gravity.CENTER

        }


        private fun TextView.setYDHGradientStyle() {
            val strokeColor = Color.parseColor("#7D8394")
            // 创建背景对象
            val bg = GradientDrawable()
            // 设置背景形状，可以是矩形、圆形等
            bg.shape = GradientDrawable.RECTANGLE
            //圆角是四个角的大小.
            val left = 9f *DensityUtils.getDensity()
            val top = 9f *DensityUtils.getDensity()
            val right = 9f *DensityUtils.getDensity()
            val bottom = 9f *DensityUtils.getDensity()
            val rightBottom = 9f *DensityUtils.getDensity()
            val leftBottom = 9f *DensityUtils.getDensity()
            val rightTop = 9f *DensityUtils.getDensity()
            val leftTop = 9f *DensityUtils.getDensity()

            bg.cornerRadii = floatArrayOf(
                left,top,
                right,bottom,
                rightTop,rightBottom,
                leftBottom,leftTop

            )

            val drawable = bg
            setBackground(drawable)
            // The fill is set after setBackground, but it still shows because bg and drawable are
            // the same object.
            bg.setColor(Color.parseColor("#F2F4FC"))

            // 设置文本居中
            gravity = Gravity.CENTER

            val fontSize = 12* DensityUtils.getDensity()
            // The size is already in pixels, so it is given as PX; at density 2 this is 24px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize)

            setTextColor(strokeColor)

            // 高度为28dp，不足1像素时按1像素计
            val heightPixel = (28 * DensityUtils.getDensity()).let { value ->
                if (value > 0 && value < 1) 1f else value
            }.roundToInt()
            // At density 2 the height is 56px; only results between 0 and 1 are raised to 1 before
            // rounding.
            ViewLayoutUtils.applySize(this, heightPixel)


        }

        fun addData(item:   BetResultNumberItem){
            mData.add(item)
            // The new item sits at the last index, size minus one.
            notifyItemInserted(mData.size-1)
        }

        fun addDatas(datablock: ()->List<BetResultNumberItem>){
            val adds = datablock()
            mData.addAll(adds)
            // With 5 items and 3 added, size becomes 8, so the range starts at 5 with count 3; an
            // empty block gives count 0.
            notifyItemRangeInserted(mData.size - adds.size, adds.size)
        }

        override fun getItemCount(): Int = mData.size



    }
}
