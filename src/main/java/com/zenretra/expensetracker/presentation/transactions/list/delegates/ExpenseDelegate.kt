/*
 * Binds expense rows for a RecyclerView adapter built from adapter delegates. The adapter calls
 * isForViewType to route items, so this delegate takes only Item.Expense. onCreateViewHolder
 * inflates the row and caches its child views in ExpenseViewHolder. onBindViewHolder fills those
 * views from the item's transaction and currency. A tap on the row goes to the OnClickListener
 * given at construction, together with the transaction.
 */
package com.zenretra.expensetracker.presentation.transactions.list.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.presentation.transactions.list.Item

/**
 * Renders an Item.Expense row; this one only claims Item.Expense.
 */
class ExpenseDelegate(
    private val context: Context,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Expense, Any, ExpenseDelegate.ExpenseViewHolder>() {

    /**
     * Created once from the constructor's context and reused for every row this delegate inflates.
     */
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Returning true only for Item.Expense leaves every other item type to the adapter's other
     * delegates.
     */
    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Expense
    }

    override fun onCreateViewHolder(parent: ViewGroup): ExpenseViewHolder {
        // Passing the parent lets the row's layout params resolve against it, while false leaves
        // adding the view to the RecyclerView.
        return ExpenseViewHolder(layoutInflater.inflate(R.layout.item_transactions_expense, parent, false))
    }

    override fun onBindViewHolder(item: Item.Expense, holder: ExpenseViewHolder, payloads: MutableList<Any>) {
        val transaction = item.transaction

        // Every expense in the list must carry a category and a source account.
        holder.vBackground.backgroundTintList = ContextCompat.getColorStateList(context, transaction.category!!.image.color.color)
        // Both the tint and the icon are resource ids taken from the category's image, and the
        // resources are resolved against the constructor's context.
        holder.vIcon.setImageDrawable(ContextCompat.getDrawable(context, transaction.category!!.image.icon.drawable))
        holder.tvCategory.text = transaction.category!!.name
        // A blank note, empty or whitespace only, hides the note view.
        if (transaction.note.isBlank())
            holder.tvNote.hide()
        else {
            // Holders are reused, so show() is needed here: a row whose note was hidden for an
            // earlier item would otherwise stay hidden.
            holder.tvNote.show()
            holder.tvNote.text = transaction.note
        }
        // The amount is formatted by asStringWithDivider and placed with the currency sign string
        // from item.currency into the amount_with_currency format.
        holder.tvAmount.text = context.getString(R.string.amount_with_currency, transaction.amount.asStringWithDivider(), context.getString(item.currency.signRes))
        holder.tvAccount.text = transaction.accountFrom!!.name

        // adapterPosition is read when the click happens, not at bind time, so the listener gets
        // the row's position at the moment of the tap.
        holder.itemView.onSingleClick {listener.onExpenseClick(transaction, holder.adapterPosition)}
    }

    /**
     * Implemented by the screen that owns the list; it receives the tapped expense and its adapter
     * position.
     */
    interface OnClickListener {
        fun onExpenseClick(transaction: Transaction, position: Int)
    }

    /**
     * Looks each child view up once when the holder is created, so binding a reused row does no
     * view lookups.
     */
    class ExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vBackground: View = itemView.findViewById(R.id.vBackground)
        val vIcon: ImageView = itemView.findViewById(R.id.vIcon)
        val tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
        val tvNote: TextView = itemView.findViewById(R.id.tvNote)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val tvAccount: TextView = itemView.findViewById(R.id.tvAccount)
    }
}
