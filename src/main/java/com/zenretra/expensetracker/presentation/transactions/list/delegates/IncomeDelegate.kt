/*
 * Renders income rows in a transactions list that mixes item types. The adapter calls
 * isForViewType to check whether an element is an Item.Income, calls onCreateViewHolder to inflate
 * item_transactions_income, and calls onBindViewHolder to fill the holder's cached views from the
 * item's transaction and currency. Clicks leave through OnClickListener with the transaction and
 * the row's position.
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

class IncomeDelegate(
    private val context: Context,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Income, Any, IncomeDelegate.IncomeViewHolder>() {

    /**
     * Built once from the constructor context and reused for every row this delegate inflates.
     */
    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Income
    }

    override fun onCreateViewHolder(parent: ViewGroup): IncomeViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row root's layout params resolve.
        return IncomeViewHolder(layoutInflater.inflate(R.layout.item_transactions_income, parent, false))
    }

    override fun onBindViewHolder(item: Item.Income, holder: IncomeViewHolder, payloads: MutableList<Any>) {
        val transaction = item.transaction

        // Binding requires category and accountTo to be non-null; either being null makes the !!
        // calls throw NullPointerException.
        holder.vBackground.backgroundTintList = ContextCompat.getColorStateList(context, transaction.category!!.image.color.color)
        holder.vIcon.setImageDrawable(ContextCompat.getDrawable(context, transaction.category!!.image.icon.drawable))
        holder.tvCategory.text = transaction.category!!.name
        // Holders are recycled, so the note must be shown again in the else branch, or a row
        // reused after a blank note would stay hidden.
        if (transaction.note.isBlank())
            holder.tvNote.hide()
        else {
            holder.tvNote.show()
            holder.tvNote.text = transaction.note
        }
        holder.tvAmount.text = context.getString(R.string.amount_with_currency, transaction.amount.asStringWithDivider(), context.getString(item.currency.signRes))
        holder.tvAccount.text = transaction.accountTo!!.name

        // A new handler replaces the previous item's on every bind; adapterPosition is read when
        // the click happens, not at bind time.
        holder.itemView.onSingleClick {listener.onIncomeClick(transaction, holder.adapterPosition)}
    }

    interface OnClickListener {
        fun onIncomeClick(transaction: Transaction, position: Int)
    }

    /**
     * Looks up each view once per inflated row so binding does no findViewById.
     */
    class IncomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vBackground: View = itemView.findViewById(R.id.vBackground)
        val vIcon: ImageView = itemView.findViewById(R.id.vIcon)
        val tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
        val tvNote: TextView = itemView.findViewById(R.id.tvNote)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val tvAccount: TextView = itemView.findViewById(R.id.tvAccount)
    }
}
