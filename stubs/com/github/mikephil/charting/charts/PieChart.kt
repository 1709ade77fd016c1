// Stand-in for MPAndroidChart's PieChart, because MPAndroidChart is not served: a View that keeps
// the settings and data it is given and draws only plain slices, each an arc proportional to its
// entry's value in the data set's color. No renderer, legend, labels, hole or touch handling.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData

class PieChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    constructor(context: Context) : this(context, null)

    val description = Description()

    val legend = Legend()

    var holeRadius: Float = 50f

    var isDrawHoleEnabled: Boolean = true

    var data: PieData? = null
        set(value) {
            field = value
            invalidate()
        }

    private var usePercentValues = false

    private var holeColor = 0

    private var touchEnabled = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    fun setUsePercentValues(enabled: Boolean) {
        usePercentValues = enabled
    }

    fun setHoleColor(color: Int) {
        holeColor = color
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun clear() {
        data = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val dataSet = data?.dataSet ?: return
        val total = dataSet.entries.sumOf { it.value.toDouble() }.toFloat()
        if (total <= 0f) return
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        bounds.set(left, top, left + size, top + size)
        var startAngle = 270f
        dataSet.entries.forEachIndexed { index, entry ->
            val sweepAngle = entry.value / total * 360f
            if (dataSet.colors.isNotEmpty()) paint.color = dataSet.colors[index % dataSet.colors.size]
            canvas.drawArc(bounds, startAngle, sweepAngle, true, paint)
            startAngle += sweepAngle
        }
    }
}
