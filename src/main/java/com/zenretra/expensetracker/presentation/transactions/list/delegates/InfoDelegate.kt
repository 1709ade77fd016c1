/*
 * Renders the summary row of the transactions list. isForViewType claims Item.Info elements,
 * onCreateViewHolder inflates item_transactions_info, and onBindViewHolder writes the expenses,
 * incomes and total amounts with the currency sign. Each amount also picks its text colour from
 * its value: zero uses text_2, nonzero expenses red, nonzero incomes green, and the total red or
 * green by its sign.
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
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.setTextColorExt
import com.zenretra.expensetracker.presentation.transactions.list.Item

class InfoDelegate(
    private val context: Context
) : AbsListItemAdapterDelegate<Item.Info, Any, InfoDelegate.InfoViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Info
    }

    override fun onCreateViewHolder(parent: ViewGroup): InfoViewHolder {
        return InfoViewHolder(layoutInflater.inflate(R.layout.item_transactions_info, parent, false))
    }

    override fun onBindViewHolder(item: Item.Info, holder: InfoViewHolder, payloads: MutableList<Any>) {

        // Expenses are formatted as stored, with no minus added; only the colour marks them as
        // outgoing.
        holder.tvExpenses.text = context.getString(R.string.amount_with_currency, item.expensesAmount.asStringWithDivider(), context.getString(item.currency.signRes))
        // Exact comparison with 0.0, so 0.001 counts as nonzero and turns red; both branches set a
        // colour so a recycled row never keeps the previous one.
        if (item.expensesAmount == 0.0)
            holder.tvExpenses.setTextColorExt(R.color.text_2)
        else
            holder.tvExpenses.setTextColorExt(R.color.red_F44336)

        holder.tvIncomes.text = context.getString(R.string.amount_with_currency, item.incomesAmount.asStringWithDivider(), context.getString(item.currency.signRes))
        // Same rule as expenses: only an exact 0.0 gets the neutral colour, any other value green.
        if (item.incomesAmount == 0.0)
            holder.tvIncomes.setTextColorExt(R.color.text_2)
        else
            holder.tvIncomes.setTextColorExt(R.color.green_4CAF50)

        // A negative total is shown in red as its absolute value
        if (item.totalAmount < 0){
            holder.tvTotal.setTextColorExt(R.color.red_F44336)
            // Example: totalAmount -250.0 is negated to 250.0 before formatting, so the text
            // carries no minus sign.
            holder.tvTotal.text = context.getString(R.string.amount_with_currency, (-item.totalAmount).asStringWithDivider(), context.getString(item.currency.signRes))
        }
        else if (item.totalAmount > 0){
            holder.tvTotal.setTextColorExt(R.color.green_4CAF50)
            holder.tvTotal.text = context.getString(R.string.amount_with_currency, item.totalAmount.asStringWithDivider(), context.getString(item.currency.signRes))
        }
        else{
            holder.tvTotal.setTextColorExt(R.color.text_2)
            // Reached when totalAmount is zero, and also for NaN, since both comparisons above are
            // false for it.
            holder.tvTotal.text = context.getString(R.string.amount_with_currency, item.totalAmount.asStringWithDivider(), context.getString(item.currency.signRes))
        }
    }

    /**
     * Caches the three amount views per inflated row so onBindViewHolder only sets text and
     * colour.
     */
    class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvExpenses: TextView = itemView.findViewById(R.id.tvExpenses)
        val tvIncomes: TextView = itemView.findViewById(R.id.tvIncomes)
        val tvTotal: TextView = itemView.findViewById(R.id.tvTotal)
    }
}
