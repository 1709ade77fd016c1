/*
 * Turns an Item.Date row into a header with the day of month, the month and year, and a label
 * reading today, yesterday or the weekday. The holder finds its three text views once, so each
 * bind only sets text.
 */
package com.zenretra.expensetracker.presentation.transactions.list.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.presentation.transactions.list.Item
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Renders an Item.Date header; today and yesterday are named, other days show their weekday.
 */
class DateDelegate(
    private val context: Context
) : AbsListItemAdapterDelegate<Item.Date, Any, DateDelegate.DateViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Date
    }

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        return DateViewHolder(layoutInflater.inflate(R.layout.item_transactions_date, parent, false))
    }

    override fun onBindViewHolder(item: Item.Date, holder: DateViewHolder, payloads: MutableList<Any>) {
        // The clock is read on every bind. A header bound after midnight gets the new label, but
        // one already on screen keeps its old label until it is rebound.
        val time = LocalDateTime.now()
        val yesterday = time.minusDays(1)
        holder.tvDayOfMonth.text = item.localDate.dayOfMonth.toString()
        holder.tvMonthAndYear.text = item.localDate.format(DateTimeFormatter.ofPattern("MMMM yyyy"))
        // Year and day of year are compared together, so 5 March of last year shares today's
        // dayOfYear but fails on year. On 1 January, minusDays(1) gives 31 December of the prior
        // year, and the same check handles it.
        holder.tvDayOfWeek.text = if (time.year == item.localDate.year && time.dayOfYear == item.localDate.dayOfYear) {
            context.getString(R.string.today)
        } else if (yesterday.year == item.localDate.year && yesterday.dayOfYear == item.localDate.dayOfYear) {
            context.getString(R.string.yesterday)
        } else {
            item.localDate.format(DateTimeFormatter.ofPattern("EEEE"))
        }
    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDayOfMonth: TextView = itemView.findViewById(R.id.tvDayOfMonth)
        val tvMonthAndYear: TextView = itemView.findViewById(R.id.tvMonthAndYear)
        val tvDayOfWeek: TextView = itemView.findViewById(R.id.tvDayOfWeek)
    }
}
