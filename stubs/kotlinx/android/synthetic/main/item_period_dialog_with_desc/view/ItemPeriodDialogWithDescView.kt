// Stand-in for the Kotlin Android Extensions synthetic view properties of
// item_period_dialog_with_desc (on a View), which no served Kotlin plugin generates at this Kotlin
// version: each property is a lookup of the same id.
package kotlinx.android.synthetic.main.item_period_dialog_with_desc.view

import android.view.View
import android.widget.TextView
import com.zenretra.expensetracker.R

val View.tvSymbol: TextView get() = findViewById(R.id.tvSymbol)

val View.tvText: TextView get() = findViewById(R.id.tvText)

val View.tvDesc: TextView get() = findViewById(R.id.tvDesc)
