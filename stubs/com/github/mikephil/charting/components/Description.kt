// Stand-in for MPAndroidChart's chart Description, because MPAndroidChart is not served: it keeps
// only whether the description is enabled; nothing draws it.
package com.github.mikephil.charting.components

class Description {

    var isEnabled: Boolean = true
}
