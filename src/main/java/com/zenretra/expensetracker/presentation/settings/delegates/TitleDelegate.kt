/*
 * Renders section header rows for the settings list. It claims only Item.Title items, inflates a
 * single-TextView layout and, on bind, resolves the item's string resource through the stored
 * Context.
 */
package com.zenretra.expensetracker.presentation.settings.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.presentation.settings.Item

class TitleDelegate(private val context: Context) :
    AbsListItemAdapterDelegate<Item.Title, Any, TitleDelegate.ExpenseViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * The adapter uses this check to route Item.Title entries to this delegate and no others.
     */
    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Title
    }

    override fun onCreateViewHolder(parent: ViewGroup): ExpenseViewHolder {
        return ExpenseViewHolder(
            layoutInflater.inflate(
                R.layout.item_settings_title,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        item: Item.Title,
        holder: ExpenseViewHolder,
        payloads: MutableList<Any>
    ) {
        // titleRes is a resource id, so it is resolved on every bind and the text follows the
        // Context's current locale.
        holder.tvTitle.text = context.getString(item.titleRes)
    }

    class ExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
