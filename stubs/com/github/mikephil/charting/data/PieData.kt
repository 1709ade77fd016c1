// Stand-in for MPAndroidChart's PieData, because MPAndroidChart is not served: it holds one data set
// and the value text size, kept as plain state (no values are drawn).
package com.github.mikephil.charting.data

class PieData(val dataSet: PieDataSet) {

    private var valueTextSize = 10f

    fun setValueTextSize(size: Float) {
        valueTextSize = size
    }
}
