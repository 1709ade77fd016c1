// Stand-in for MPAndroidChart's PieEntry, because MPAndroidChart is not served: one slice's value
// and the data attached to it.
package com.github.mikephil.charting.data

class PieEntry(val value: Float, val data: Any?)
