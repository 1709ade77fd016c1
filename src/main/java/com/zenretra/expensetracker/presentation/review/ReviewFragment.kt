/*
 * Shows a review of transactions for one period: a ring chart of per-category amounts, a total, a
 * period label and a category list. Taps on the expenses/incomes toggle, the previous/next arrows,
 * the chart (which opens a period dialog) and the date picker each call a ReviewViewModel load
 * method. The fragment observes the view model's loading, result and error streams and redraws
 * from each Result. showItems feeds updateCategoryStats for the chart and labels, then sets arrow
 * visibility and passes the items to the adapter.
 */
package com.zenretra.expensetracker.presentation.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.*
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.presentation.dialogs.DatePickerFragment
import com.zenretra.expensetracker.presentation.transactions.list.PeriodType
import com.zenretra.expensetracker.presentation.utils.WeekDataHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.android.synthetic.main.fragment_review.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReviewFragment : BaseFragment() {

    /**
     * Resolved lazily by Koin, so the view model exists only once it is first used.
     */
    private val viewModel: ReviewViewModel by viewModel()
    /**
     * Supplies the week label both for the period text and for the week row of the period dialog.
     */
    private val weekDataHelper: WeekDataHelper by inject()
    /**
     * Assigned in setupCategoriesAdapter; showItems throws UninitializedPropertyAccessException if
     * a result arrives before that.
     */
    private lateinit var categoriesAdapter: CategoriesAdapter

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_review, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViews()
        // Observers are registered after setupViews so the adapter and chart exist before
        // showItems can run.
        setupViewModel()
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.review))
        setHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
    }

    private fun setupViews() {
        setupPieChart()
        setupCategoriesAdapter()
        // The toggle's look changes before the load call and is never re-derived from a Result, so
        // it only reflects the last tap.
        vgExpensesButton.setOnClickListener {
            enableExpensesButton()
            viewModel.loadExpenses()
        }
        vgIncomesButton.setOnClickListener {
            enableIncomesButton()
            viewModel.loadIncomes()
        }
        // Both arrows ask the view model for the adjacent period; showItems hides them at the ends
        // of the range.
        vgPrevPeriod.setOnClickListener {
            viewModel.loadFromPrevPeriod()
        }
        vgNextPeriod.setOnClickListener {
            viewModel.loadFromNextPeriod()
        }
        pieChart.setOnClickListener {
            showPeriodDialog()
        }
    }

    private fun setupViewModel() {
        // Bound to viewLifecycleOwner so the observers detach when the view is destroyed and are
        // re-added for a new view.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer {
            showOrHideLoading(it)
        })
        viewModel.resultLiveData.observe(viewLifecycleOwner, Observer {
            showItems(it)
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver {
            showError(it)
        })
    }

    /**
     * enableIncomesButton mirrors this: the chosen button gets the checked background and text_1,
     * and the other gets unchecked and text_2.
     */
    private fun enableExpensesButton() {
        vgExpensesButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_review_checked)
        tvExpenses.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_1))
        vgIncomesButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_review_unchecked)
        tvIncomes.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2))
    }

    private fun enableIncomesButton() {
        vgIncomesButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_review_checked)
        tvIncomes.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_1))
        vgExpensesButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_review_unchecked)
        tvExpenses.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_2))
    }

    private fun setupCategoriesAdapter() {
        categoriesAdapter = CategoriesAdapter()
        // This is the only delegate registered, which is why updateCategoryStats can cast every
        // item to CategoriesDelegate.Item.
        categoriesAdapter.delegatesManager.apply {
            addDelegate(CategoriesDelegate(requireContext()))
        }
        rvCategories.adapter = categoriesAdapter
    }

    private fun setupPieChart() {
        pieChart.setUsePercentValues(false)
        pieChart.description.isEnabled = false
        // The hole covers 75 percent of the radius, which turns the pie into a thin ring.
        pieChart.holeRadius = 75f
        pieChart.isDrawHoleEnabled = true
        pieChart.setHoleColor(ContextCompat.getColor(requireContext(), R.color.grey_FAFAFA))
        pieChart.legend.isEnabled = false
        // Touch is off, so slices cannot be selected or highlighted; selectionShift 0 in
        // updateCategoryStats matches this.
        pieChart.setTouchEnabled(false)
    }

    private fun showItems(result: Result) {
        // The chart and labels are drawn first, then the arrows, then the list.
        updateCategoryStats(result.items, result.amount, result.currency, result.periodType)

        val currentDate = LocalDateTime.now()
        // The "next period" button is hidden when the shown period already contains today
        val isCurrentPeriod = when (result.periodType) {
            is PeriodType.Day -> currentDate.toLocalDate() == result.periodType.localDateTime.toLocalDate()
            is PeriodType.Week -> currentDate.year == result.periodType.localDateTime.year && currentDate.getWeekNumberExt() == result.periodType.localDateTime.getWeekNumberExt()
            is PeriodType.Month -> currentDate.year == result.periodType.localDateTime.year && currentDate.month == result.periodType.localDateTime.month
            is PeriodType.Year -> currentDate.year == result.periodType.localDateTime.year
            // All-time always counts as current, so with the prev check below both arrows are
            // hidden for it.
            PeriodType.AllTime -> true
        }
        if (isCurrentPeriod) {
            vgNextPeriod.invisible()
        } else {
            vgNextPeriod.show()
        }
        if (result.periodType == PeriodType.AllTime) {
            vgPrevPeriod.invisible()
        } else {
            vgPrevPeriod.show()
        }

        categoriesAdapter.notifyChanges(result.items)
    }

    private fun updateCategoryStats(items: List<Any>, amount: Double, currency: Currency, periodType: PeriodType) {
        // Throws ClassCastException if any item is not a CategoriesDelegate.Item.
        val categoryItems = items.map { it as CategoriesDelegate.Item }
        // Each entry carries its color resource as data; an empty period shows a single grey slice
        val values: List<PieEntry> = if (amount == 0.0) {
            // 100 is arbitrary, because a single slice fills the whole ring whatever its value.
            listOf(PieEntry(100f, R.color.grey_EEEEEE))
        } else {
            categoryItems.map {
                // The data must be a color resource id, since the colors step below resolves it
                // with getColor. If amount is non-zero but the list is empty, the chart gets no
                // entries.
                PieEntry(it.amount.toFloat(), it.category.image.color.color)
            }
        }

        tvPeriod.text = when (periodType) {
            is PeriodType.Day -> {
                // Gives the day without a leading zero, the full month name and a four-digit year,
                // in the default locale.
                periodType.localDateTime.format(DateTimeFormatter.ofPattern("d MMMM yyyy"))
            }
            is PeriodType.Week -> {
                weekDataHelper.getWeekText(periodType.localDateTime)
            }
            is PeriodType.Month -> {
                // monthValue runs from 1 to 12, so it is shifted to a zero-based index. For
                // example, month 3 reads index 2, so the array must hold twelve names in calendar
                // order.
                requireContext().resources.getStringArray(R.array.months)[periodType.localDateTime.monthValue - 1]
            }
            is PeriodType.Year -> {
                periodType.localDateTime.year.toString()
            }
            PeriodType.AllTime -> {
                getString(R.string.transaction_period_all_time)
            }
        }
        // Joins the amount, formatted with group dividers, with the currency's sign string.
        tvAmount.text = requireContext().getString(
            R.string.amount_with_currency,
            amount.asStringWithDivider(),
            requireContext().getString(currency.signRes)
        )

        val dataSet = PieDataSet(values, "")
        dataSet.sliceSpace = 2f
        dataSet.selectionShift = 0f
        // Colors are mapped in entry order, so each slice gets the color stored in its own entry.
        dataSet.colors = values.map {
            ContextCompat.getColor(requireContext(), it.data as Int)
        }
        val data = PieData(dataSet)
        // A text size of 0 hides the value labels on the slices.
        data.setValueTextSize(0f)

        // Clearing first drops the previous data set before the new one is assigned.
        pieChart.clear()
        pieChart.data = data
    }

    /**
     * Builds the dialog in code with five rows. currentDate is captured once when the dialog
     * opens, so the week, month and year rows load the period that contains now, not the period on
     * screen.
     */
    private fun showPeriodDialog() {
        val alertDialog = AlertDialog.Builder(requireContext()).create()
        val currentDate = LocalDateTime.now()
        alertDialog.setTitle(getString(R.string.transaction_period_title))
        val alertLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // getDp turns 12 into pixels for the top and bottom padding.
            setPadding(0, getDp(12f), 0, getDp(12f))
        }

        // The row is inflated with no parent, so the layout_ attributes on its root are ignored
        // inside the LinearLayout.
        alertLayout.addView(layoutInflater.inflate(R.layout.item_period_dialog, null).apply {
            findViewById<TextView>(R.id.tvSymbol).text = "1"
            findViewById<TextView>(R.id.tvText).text = getString(R.string.transaction_period_day)
            setOnClickListener {
                // The day row opens a date picker instead of loading directly; the picker is shown
                // through parentFragmentManager, so dismissing this dialog does not affect it.
                showDatePickerDialog()
                alertDialog.dismiss()
            }
        })
        alertLayout.addView(layoutInflater.inflate(R.layout.item_period_dialog_with_desc, null).apply {
            findViewById<TextView>(R.id.tvSymbol).text = "7"
            findViewById<TextView>(R.id.tvText).text = getString(R.string.transaction_period_week)
            findViewById<TextView>(R.id.tvDesc).text = weekDataHelper.getWeekText(currentDate)
            setOnClickListener {
                viewModel.loadDataByPeriod(PeriodType.Week(currentDate))
                alertDialog.dismiss()
            }
        })
        alertLayout.addView(layoutInflater.inflate(R.layout.item_period_dialog_with_desc, null).apply {
            findViewById<TextView>(R.id.tvSymbol).text = "31"
            findViewById<TextView>(R.id.tvText).text = getString(R.string.transaction_period_month)
            findViewById<TextView>(R.id.tvDesc).text = resources.getStringArray(R.array.months)[currentDate.monthValue - 1]
            setOnClickListener {
                viewModel.loadDataByPeriod(PeriodType.Month(currentDate))
                alertDialog.dismiss()
            }
        })
        alertLayout.addView(layoutInflater.inflate(R.layout.item_period_dialog_with_desc, null).apply {
            findViewById<TextView>(R.id.tvSymbol).text = getString(R.string.transaction_period_year_first_letter)
            findViewById<TextView>(R.id.tvText).text = getString(R.string.transaction_period_year)
            findViewById<TextView>(R.id.tvDesc).text = currentDate.year.toString()
            setOnClickListener {
                viewModel.loadDataByPeriod(PeriodType.Year(currentDate))
                alertDialog.dismiss()
            }
        })
        // The all-time row takes no date, and its layout has no symbol or description text.
        alertLayout.addView(layoutInflater.inflate(R.layout.item_period_dialog_with_image, null).apply {
            findViewById<TextView>(R.id.tvText).text = getString(R.string.transaction_period_all_time)
            setOnClickListener {
                viewModel.loadDataByPeriod(PeriodType.AllTime)
                alertDialog.dismiss()
            }
        })
        alertDialog.setView(alertLayout)
        alertDialog.show()
    }

    private fun showDatePickerDialog() {
        // The chosen date becomes a Day period, and the time part is not used by the day checks in
        // showItems.
        val listener = object : DatePickerFragment.Listener {
            override fun onDateSet(localDateTime: LocalDateTime) {
                viewModel.loadDataByPeriod(PeriodType.Day(localDateTime))
            }
        }
        // The picker opens on the current moment, not on the period on screen.
        val datePickerFragment = DatePickerFragment(LocalDateTime.now(), listener)
        // The fragment's tag is still null here because it has not been added yet, so it is shown
        // without a tag.
        datePickerFragment.show(parentFragmentManager, datePickerFragment.tag)
    }

}
