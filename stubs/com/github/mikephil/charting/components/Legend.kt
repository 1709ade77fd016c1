// Stand-in for MPAndroidChart's chart Legend, because MPAndroidChart is not served: it keeps only
// whether the legend is enabled; nothing draws it.
package com.github.mikephil.charting.components

class Legend {

    var isEnabled: Boolean = true
}
