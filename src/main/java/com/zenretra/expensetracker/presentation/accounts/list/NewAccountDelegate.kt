/*
 * Adapter delegate that draws the add-account row. The adapter asks isForViewType for each item,
 * creates a holder from the inflated layout, then binds it. The row carries no data, so binding
 * only attaches a click handler that forwards to the listener.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.onSingleClick

class NewAccountDelegate(
    private val context: Context,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.NewAccount, Any, NewAccountDelegate.NewAccountViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        // Matches by type alone, because the single NewAccount object has no fields to check.
        return item is Item.NewAccount
    }

    override fun onCreateViewHolder(parent: ViewGroup): NewAccountViewHolder {
        return layoutInflater
            .inflate(R.layout.item_accounts_new_account, parent, false)
            .let { NewAccountViewHolder(it) }
    }

    override fun onBindViewHolder(
        item: Item.NewAccount,
        holder: NewAccountViewHolder,
        payloads: MutableList<Any>
    ) {
        // The handler is set on every bind, because a recycled holder still has the handler from
        // its earlier binding.
        holder.itemView.onSingleClick {
            listener.onNewAccountClick()
        }
    }

    interface OnClickListener {
        fun onNewAccountClick()
    }

    class NewAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
