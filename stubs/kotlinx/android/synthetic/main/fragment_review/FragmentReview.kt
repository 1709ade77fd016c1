// Stand-in for the Kotlin Android Extensions synthetic view properties of fragment_review (on a
// Fragment), which no served Kotlin plugin generates at this Kotlin version: each property is a
// lookup of the same id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_review

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.zenretra.expensetracker.R

val Fragment.vgExpensesButton: View get() = requireView().findViewById(R.id.vgExpensesButton)

val Fragment.vgIncomesButton: View get() = requireView().findViewById(R.id.vgIncomesButton)

val Fragment.tvExpenses: TextView get() = requireView().findViewById(R.id.tvExpenses)

val Fragment.tvIncomes: TextView get() = requireView().findViewById(R.id.tvIncomes)

val Fragment.vgPrevPeriod: View get() = requireView().findViewById(R.id.vgPrevPeriod)

val Fragment.vgNextPeriod: View get() = requireView().findViewById(R.id.vgNextPeriod)

val Fragment.pieChart: PieChart get() = requireView().findViewById(R.id.pieChart)

val Fragment.tvPeriod: TextView get() = requireView().findViewById(R.id.tvPeriod)

val Fragment.tvAmount: TextView get() = requireView().findViewById(R.id.tvAmount)

val Fragment.rvCategories: RecyclerView get() = requireView().findViewById(R.id.rvCategories)
