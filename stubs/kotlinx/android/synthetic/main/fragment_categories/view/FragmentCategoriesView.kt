// Stand-in for the Kotlin Android Extensions synthetic view properties of fragment_categories (on a
// View), which no served Kotlin plugin generates at this Kotlin version: each property is a lookup
// of the same id.
package kotlinx.android.synthetic.main.fragment_categories.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenretra.expensetracker.R

val View.vgRoot: View get() = findViewById(R.id.vgRoot)

val View.vgStats: View get() = findViewById(R.id.vgStats)

val View.vgExpenseStats: LinearLayout get() = findViewById(R.id.vgExpenseStats)

val View.tvExpensesTitle: TextView get() = findViewById(R.id.tvExpensesTitle)

val View.tvMonthExpenses: TextView get() = findViewById(R.id.tvMonthExpenses)

val View.tvMonthExpensesAmount: TextView get() = findViewById(R.id.tvMonthExpensesAmount)

val View.tvIncomesTitle: TextView get() = findViewById(R.id.tvIncomesTitle)

val View.rvExpenses: RecyclerView get() = findViewById(R.id.rvExpenses)

val View.rvIncomes: RecyclerView get() = findViewById(R.id.rvIncomes)
