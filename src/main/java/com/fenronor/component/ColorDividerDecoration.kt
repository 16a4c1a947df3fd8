/*
 * Draws solid colored dividers between RecyclerView items and reserves matching gaps for them.
 * getItemOffsets adds mSpacing pixels to the right and/or bottom of each item, and onDraw paints
 * rectangles of that thickness into those gaps with one Paint set to the given color. Grid and
 * staggered grid managers get lines between columns and between rows, skipping the last column and
 * the last row. A plain linear manager gets one line after each item along its orientation.
 * getSpanCount and getOrientation read those values from whichever layout manager the parent
 * holds.
 */
package com.fenronor.component

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

/**
 * mSpacing is the divider thickness in pixels, used both as the reserved offset and as the drawn
 * rectangle's width or height.
 */
class ColorDividerDecoration(private val mSpacing: Int, private val color: Int) : RecyclerView.ItemDecoration() {
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val tag: String = "ItemColorDecoration"

    init {
        mPaint.color = color
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        super.onDraw(c, parent, state)
        // A fully transparent color skips drawing only; getItemOffsets still reserves the gaps, so
        // items stay spaced with the background showing through.
        if (mPaint.color == Color.TRANSPARENT) return
        val layoutManager = parent.layoutManager
        val childCount = parent.childCount
        // Despite its name, itemCount holds the span count here, while layoutManager.itemCount is
        // the adapter's item count.
        val itemCount = getSpanCount(layoutManager)
        // Grid checks come first because GridLayoutManager extends LinearLayoutManager and would
        // otherwise fall into the linear branch.
        if (layoutManager is StaggeredGridLayoutManager || layoutManager is GridLayoutManager) {
            //绘制
            for (i in 0..(childCount - 1)) {
                val view = parent.getChildAt(i)
                val param = view.layoutParams as RecyclerView.LayoutParams
                val dividerLeft = view.left
                // The horizontal line starts just past the child's bottom margin and spans only
                // the child's own width, filling the bottom gap reserved by getItemOffsets.
                val dividerTop = view.bottom + param.bottomMargin
                val dividerRight = view.right
                val dividerBottom = dividerTop + mSpacing
                // Bottom lines are skipped for the items in the last row, counted by layout position
                // against the adapter item count. With span 3 and 5 items, 5 % 3
                // == 2, so only positions with 5 - pos > 2 (pos = 0..2) get a line.
                if (layoutManager.itemCount % itemCount != 0) {
                    if (layoutManager.itemCount - parent.getChildLayoutPosition(view) > layoutManager.itemCount % itemCount) {
                        c.drawRect(dividerLeft.toFloat(), dividerTop.toFloat(), dividerRight.toFloat(),
                                dividerBottom.toFloat(), mPaint)
                    }
                } else {
                    // When the item count divides evenly, the last row is the final span-count
                    // positions: with span 3 and 6 items, only positions 0 to 2 satisfy 6 - pos >
                    // 3.
                    if (layoutManager.itemCount - parent.getChildLayoutPosition(view) > itemCount) {
                        c.drawRect(dividerLeft.toFloat(), dividerTop.toFloat(), dividerRight.toFloat(),
                                dividerBottom.toFloat(), mPaint)
                    }
                }
                val verticalLeft = view.right + (param.rightMargin)
                val verticalRight = verticalLeft + mSpacing
                val verticalTop = view.top
                // The vertical line runs mSpacing past the child's bottom, so it also covers the
                // corner where it meets the horizontal line below.
                val verticalBottom = verticalTop + view.measuredHeight + mSpacing
                // The column is taken from the child index i among attached children rather than
                // the layout position; with span 3, children 2, 5 and 8 get no right-hand line.
                if (i % itemCount < itemCount - 1) {
                    c.drawRect(verticalLeft.toFloat(), verticalTop.toFloat(), verticalRight.toFloat(),
                            verticalBottom.toFloat(), mPaint)
                }
            }
        } else if (layoutManager is LinearLayoutManager) {
            //绘制
            when (getOrientation(layoutManager)) {
                // In a horizontal list each child gets a strip at its right edge, starting at the
                // parent's top padding and as tall as the child's measured height.
                RecyclerView.HORIZONTAL -> {
                    val dividerTop = parent.paddingTop
                    for (i in 0..(childCount - 1)) {
                        val view = parent.getChildAt(i)
                        val param = view.layoutParams as RecyclerView.LayoutParams
                        val dividerLeft = view.right + param.rightMargin
                        val dividerRight = dividerLeft + mSpacing
                        val dividerBottom = dividerTop + view.measuredHeight
                        c.drawRect(dividerLeft.toFloat(), dividerTop.toFloat(), dividerRight.toFloat(),
                                dividerBottom.toFloat(), mPaint)
                    }
                }
                // In a vertical list every line spans the parent's full padded width, not just the
                // child's, and sits below the child's bottom margin.
                RecyclerView.VERTICAL -> {
                    val dividerLeft = parent.paddingLeft
                    val dividerRight = parent.measuredWidth - parent.paddingRight
                    for (i in 0..(childCount - 1)) {
                        val view = parent.getChildAt(i)
                        val param = view.layoutParams as RecyclerView.LayoutParams
                        val dividerTop = view.bottom + param.bottomMargin
                        val dividerBottom = dividerTop + mSpacing
                        c.drawRect(dividerLeft.toFloat(), dividerTop.toFloat(), dividerRight.toFloat(),
                                dividerBottom.toFloat(), mPaint)
                    }
                }
            }
        }
    }

    /**
     * onDraw only fills the gaps reserved here, so the offsets chosen here must match the lines it
     * paints.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        if (layoutManager is StaggeredGridLayoutManager || layoutManager is GridLayoutManager) {
            val itemCount = getSpanCount(layoutManager)
            // childCount here is the view's layout position, not a count.
            val childCount = parent.getChildLayoutPosition(view)
            val rest = layoutManager.itemCount % itemCount
            when (getOrientation(layoutManager)) {
                RecyclerView.VERTICAL -> {
                    // A right gap is added unless the position is in the last span: with span 3,
                    // positions 2, 5 and 8 get none.
                    if (childCount % itemCount != itemCount - 1) {
                        outRect.right = (mSpacing)
                    }
                    // The last row gets no bottom gap, by the same remainder rule onDraw uses for
                    // its horizontal lines.
                    if (rest != 0) {
                        if (layoutManager.itemCount - childCount > rest) {
                            outRect.bottom = (mSpacing)
                        }
                    } else {
                        if (layoutManager.itemCount - childCount > itemCount) {
                            outRect.bottom = (mSpacing)
                        }
                    }
                }
                // With horizontal orientation the spans stack vertically, so the roles swap:
                // bottom gaps separate spans and right gaps separate columns, with the last column
                // left bare.
                RecyclerView.HORIZONTAL -> {
                    if (childCount % itemCount != itemCount - 1) {
                        outRect.bottom = (mSpacing)
                    }
                    if (rest != 0) {
                        if (layoutManager.itemCount - childCount > rest) {
                            outRect.right = (mSpacing)
                        }
                    } else {
                        if (layoutManager.itemCount - childCount > itemCount) {
                            outRect.right = (mSpacing)
                        }
                    }
                }
            }

        } else if (layoutManager is LinearLayoutManager) {
            when (getOrientation(layoutManager)) {
                RecyclerView.HORIZONTAL -> {
                    // Only the final adapter item gets no gap; every other item gets mSpacing
                    // after it along the scroll direction.
                    val position = parent.getChildAdapterPosition(view)
                    if (position != layoutManager.itemCount - 1) {
                        outRect.right = (mSpacing)
                    }
                }
                RecyclerView.VERTICAL -> {
                    val position = parent.getChildAdapterPosition(view)
                    if (position != layoutManager.itemCount - 1) {
                        outRect.bottom = (mSpacing)
                    }
                }
            }
        }
    }

    /**
     * Grid, staggered and linear managers report their own orientation; a null or other manager is
     * treated as vertical.
     */
    private fun getOrientation(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager is GridLayoutManager) {
            return layoutManager.orientation
        } else if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.orientation
        } else if (layoutManager is LinearLayoutManager) {
            return layoutManager.orientation
        }
        return RecyclerView.VERTICAL
    }

    /**
     * Linear managers count as one span, and any other manager yields 0.
     */
    private fun getSpanCount(layoutManager: RecyclerView.LayoutManager): Int {
        if (layoutManager is GridLayoutManager) {
            return layoutManager.spanCount
        }
        if (layoutManager is StaggeredGridLayoutManager) {
            return layoutManager.spanCount
        }
        if (layoutManager is LinearLayoutManager) {
            return 1
        }
        return 0
    }

}
