/*
 * Renders the date header rows of a transactions list built from adapter delegates: it claims only
 * Item.Date entries, inflates the date row layout and fills its three text views on each bind. The
 * weekday label is worked out against the clock at bind time, so "today" and "yesterday" are
 * relative to when the row was last bound.
 */
package com.zenretra.expensetracker.presentation.base.transactions.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.presentation.base.transactions.Item
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class DateDelegate(
    private val context: Context
) : AbsListItemAdapterDelegate<Item.Date, Any, DateDelegate.DateViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean =
        item is Item.Date

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder = DateViewHolder(
        layoutInflater.inflate(
            R.layout.item_transactions_date,
            parent,
            false
        )
    )

    override fun onBindViewHolder(
        item: Item.Date,
        holder: DateViewHolder,
        payloads: MutableList<Any>
    ) {
        // Dates are matched by year plus dayOfYear. For an item dated 31 December that is bound on
        // 1 January, yesterday falls in the item's year on its day of year, so the yesterday
        // string is shown.
        val time = LocalDateTime.now()
        val yesterday = time.minusDays(1)
        holder.tvDayOfMonth.text = item.localDate.dayOfMonth.toString()
        // The pattern gives the full month name and a four-digit year, such as "March 2024",
        // formatted in the default locale.
        holder.tvMonthAndYear.text = item.localDate.format(DateTimeFormatter.ofPattern("MMMM yyyy"))
        holder.tvDayOfWeek.text = if (time.year == item.localDate.year && time.dayOfYear == item.localDate.dayOfYear) {
            context.getString(R.string.today)
        } else if (
            (yesterday.year == item.localDate.year) &&
            (yesterday.dayOfYear == item.localDate.dayOfYear)) {
                context.getString(R.string.yesterday)
        } else {
            // Any other date, including a future one, shows the full weekday name.
            item.localDate.format(DateTimeFormatter.ofPattern("EEEE"))
        }

    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDayOfMonth: TextView = itemView.findViewById(R.id.tvDayOfMonth)
        val tvMonthAndYear: TextView = itemView.findViewById(R.id.tvMonthAndYear)
        val tvDayOfWeek: TextView = itemView.findViewById(R.id.tvDayOfWeek)
    }

}
