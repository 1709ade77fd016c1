// Stand-in for MPAndroidChart's PieDataSet, because MPAndroidChart is not served: the entries, their
// label and the slice settings the code sets, kept as plain state.
package com.github.mikephil.charting.data

class PieDataSet(val entries: List<PieEntry>, val label: String) {

    var sliceSpace: Float = 0f

    var selectionShift: Float = 18f

    /**
     * One color per entry, in entry order.
     */
    var colors: List<Int> = listOf()
}
