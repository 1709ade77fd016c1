// Stand-in for the Kotlin Android Extensions synthetic view properties of item_transaction_edit_text
// (on a View), which no served Kotlin plugin generates at this Kotlin version: each property is a
// lookup of the same id.
package kotlinx.android.synthetic.main.item_transaction_edit_text.view

import android.view.View
import android.widget.EditText
import com.zenretra.expensetracker.R

val View.etNote: EditText get() = findViewById(R.id.etNote)
