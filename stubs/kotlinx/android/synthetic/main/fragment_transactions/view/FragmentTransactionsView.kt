// Stand-in for the Kotlin Android Extensions synthetic view properties of fragment_transactions (on
// a View), which no served Kotlin plugin generates at this Kotlin version: each property is a
// lookup of the same id.
package kotlinx.android.synthetic.main.fragment_transactions.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenretra.expensetracker.R

val View.rvTransactions: RecyclerView get() = findViewById(R.id.rvTransactions)

val View.tvEmptyState: TextView get() = findViewById(R.id.tvEmptyState)
