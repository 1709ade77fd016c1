/*
 * Renders the period header row of the transactions list as an AdapterDelegates delegate, picking
 * a bind routine by the PeriodType subclass of the bound item. Each routine sets the label, hides
 * the next arrow when the period already contains today, and wires the prev, next and label
 * clicks. The arrows never change the shown item themselves; they hand the listener a new
 * PeriodType shifted by one unit, and the header only changes once a new Item.Period is bound.
 * Every bind re-sets visibility and listeners, because holders are recycled across periods.
 */
package com.zenretra.expensetracker.presentation.transactions.list.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.getWeekNumberExt
import com.zenretra.expensetracker.base.extensions.invisible
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.presentation.transactions.list.Item
import com.zenretra.expensetracker.presentation.transactions.list.PeriodType
import com.zenretra.expensetracker.presentation.utils.WeekDataHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Delegate showing the selected period (Daily, Weekly, Monthly, Yearly or All time)
 * with previous/next navigation.
 */
class PeriodDelegate(
    private val context: Context,
    private val weekDataHelper: WeekDataHelper,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Period, Any, PeriodDelegate.DateViewHolder>() {

    /**
     * Created once from the constructor context and reused for every holder this delegate
     * inflates.
     */
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Only Item.Period rows are claimed here, so other item types in the same list fall to other
     * delegates.
     */
    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Period
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the layout must hold all
     * four ids that DateViewHolder looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
        DateViewHolder(layoutInflater.inflate(R.layout.item_transactions_month, parent, false))

    override fun onBindViewHolder(
        item: Item.Period,
        holder: DateViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so every bind fully rebuilds the text, the arrow visibility and
        // the click listeners.
        when (val periodType = item.periodType) {
            is PeriodType.Day -> bindDayType(periodType, holder)
            is PeriodType.Week -> bindWeekType(periodType, holder)
            is PeriodType.Month -> bindMonthType(periodType, holder)
            is PeriodType.Year -> bindYearType(periodType, holder)
            is PeriodType.AllTime -> bindAllTimeType(periodType, holder)
        }
    }

    /**
     * Bind views for the Daily type period view
     */
    private fun bindDayType(period: PeriodType.Day, holder: DateViewHolder) {
        // Only the date parts are compared, so a stored time of 23:00 and a current time of 08:00
        // on the same day still match, and the user cannot step past today.
        if (LocalDateTime.now().toLocalDate() == period.localDateTime.toLocalDate()) {
            holder.vgTransactionNextPeriod.invisible()
        } else {
            holder.vgTransactionNextPeriod.show()
            // Setting a listener replaces the one left by an earlier bind of this recycled holder,
            // so it always uses this item's period.
            holder.vgTransactionNextPeriod.setOnClickListener {
                //increment the day by 1, and call Next click
                listener.onNextClick(
                    PeriodType.Day(period.localDateTime.plusDays(1))
                )
            }
        }
        //set the period as "d MMMM yyyy" format
        holder.tvTransactionPeriod.text = period.localDateTime.format(DateTimeFormatter.ofPattern("d MMMM yyyy"))

        // The prev arrow is shown explicitly because a recycled holder may last have shown an
        // AllTime row, which hides it.
        holder.vgTransactionPrevPeriod.show()
        holder.vgTransactionPrevPeriod.setOnClickListener {
            //decrement the day by 1, and call prev click
            listener.onPrevClick(
                PeriodType.Day(period.localDateTime.minusDays(1))
            )
        }

        // adapterPosition is read when the click happens rather than at bind time, so it matches
        // the current list; it is RecyclerView.NO_POSITION if the row has since been removed.
        holder.vgTransactionPeriod.setOnClickListener {
            listener.onPeriodClick(period, holder.adapterPosition)
        }
    }

    private fun bindWeekType(period: PeriodType.Week, holder: DateViewHolder) {
        // A single snapshot of now is used for both the year and the week-number checks, so they
        // cannot disagree across a midnight boundary.
        val today = LocalDateTime.now()
        //if current date's week is same as the "selected" week, hide the next arrow
        if (today.year == period.localDateTime.year &&
            today.getWeekNumberExt() == period.localDateTime.getWeekNumberExt()
        ) {
            holder.vgTransactionNextPeriod.invisible()
        } else {
            //if current date's week is NOT same as the "selected" week, show the next arrow
            holder.vgTransactionNextPeriod.show()
            holder.vgTransactionNextPeriod.setOnClickListener {
                //increment the week by 1, and call "onNextClick()"
                listener.onNextClick(
                    PeriodType.Week(
                        period.localDateTime.plusWeeks(
                            1
                        )
                    )
                )
            }
        }
        //set the week text to the "period" text
        holder.tvTransactionPeriod.text = weekDataHelper.getWeekText(period.localDateTime)
        holder.vgTransactionPrevPeriod.show()
        holder.vgTransactionPrevPeriod.setOnClickListener {
            //decrement the week by 1, and call "onPrevClick()"
            listener.onPrevClick(
                PeriodType.Week(
                    period.localDateTime.minusWeeks(
                        1
                    )
                )
            )
        }
        holder.vgTransactionPeriod.setOnClickListener {
            listener.onPeriodClick(period, holder.adapterPosition)
        }
    }

    private fun bindMonthType(period: PeriodType.Month, holder: DateViewHolder) {
        val today = LocalDateTime.now()
        // The year must match as well as the month; the same month of an earlier year keeps the
        // next arrow visible.
        if (today.year == period.localDateTime.year && today.month == period.localDateTime.month) {
            holder.vgTransactionNextPeriod.invisible()
        } else {
            holder.vgTransactionNextPeriod.show()
            holder.vgTransactionNextPeriod.setOnClickListener {
                // plusMonths clamps to the last valid day, so the 31st of January moves to the
                // 28th or 29th of February.
                listener.onNextClick(
                    PeriodType.Month(
                        period.localDateTime.plusMonths(1)
                    )
                )
            }
        }
        // monthValue runs from 1 to 12, so subtracting 1 gives the zero-based index, with January
        // at 0; the months array needs at least 12 entries, and the year is not shown in this
        // label.
        holder.tvTransactionPeriod.text = context.resources.getStringArray(R.array.months)[period.localDateTime.monthValue - 1]
        holder.vgTransactionPrevPeriod.show()
        holder.vgTransactionPrevPeriod.setOnClickListener {
            listener.onPrevClick(
                PeriodType.Month(
                    period.localDateTime.minusMonths(1)
                )
            )
        }
        holder.vgTransactionPeriod.setOnClickListener {
            listener.onPeriodClick(period, holder.adapterPosition)
        }
    }

    private fun bindYearType(period: PeriodType.Year, holder: DateViewHolder) {
        val today = LocalDateTime.now()
        // Only the year is compared, so any point in the current year hides the next arrow.
        if (today.year == period.localDateTime.year) {
            holder.vgTransactionNextPeriod.invisible()
        } else {
            holder.vgTransactionNextPeriod.show()
            holder.vgTransactionNextPeriod.setOnClickListener {
                // plusYears on the 29th of February lands on the 28th when the next year is not a
                // leap year.
                listener.onNextClick(
                    PeriodType.Year(
                        period.localDateTime.plusYears(1)
                    )
                )
            }
        }
        holder.tvTransactionPeriod.text = period.localDateTime.year.toString()
        holder.vgTransactionPrevPeriod.show()
        holder.vgTransactionPrevPeriod.setOnClickListener {
            listener.onPrevClick(
                PeriodType.Year(
                    period.localDateTime.minusYears(1)
                )
            )
        }
        holder.vgTransactionPeriod.setOnClickListener {
            listener.onPeriodClick(period, holder.adapterPosition)
        }
    }

    private fun bindAllTimeType(period: PeriodType.AllTime, holder: DateViewHolder) {
        // AllTime has no neighbouring period, so both arrows are hidden and no prev or next
        // listener is attached here.
        holder.vgTransactionNextPeriod.invisible()
        holder.vgTransactionPrevPeriod.invisible()
        holder.tvTransactionPeriod.text = context.getString(R.string.transaction_period_all_time)
        holder.vgTransactionPeriod.setOnClickListener {
            listener.onPeriodClick(period, holder.adapterPosition)
        }
    }

    /**
     * onPrevClick and onNextClick receive the already shifted period, while onPeriodClick receives
     * the unchanged period together with the row's adapter position.
     */
    interface OnClickListener {
        fun onPrevClick(periodType: PeriodType)
        fun onPeriodClick(periodType: PeriodType, position: Int)
        fun onNextClick(periodType: PeriodType)
    }

    /**
     * View lookups run once per holder when it is created, so repeated binds reuse these
     * references instead of searching the view tree again.
     */
    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vgTransactionPeriod: FrameLayout = itemView.findViewById(R.id.vgTransactionPeriod)
        val vgTransactionPrevPeriod: FrameLayout = itemView.findViewById(R.id.vgTransactionPrevPeriod)
        val vgTransactionNextPeriod: FrameLayout = itemView.findViewById(R.id.vgTransactionNextPeriod)
        val tvTransactionPeriod: TextView = itemView.findViewById(R.id.tvTransactionPeriod)
    }
}
