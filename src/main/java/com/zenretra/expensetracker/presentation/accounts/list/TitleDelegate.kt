/*
 * Renders section title rows in the accounts list: isForViewType claims every Item.Title,
 * onCreateViewHolder inflates the title layout, and onBindViewHolder sets its text.
 */
package com.zenretra.expensetracker.presentation.accounts.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R

class TitleDelegate(
    private val context: Context
) : AbsListItemAdapterDelegate<Item.Title, Any, TitleDelegate.DateViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Title
    }

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        return DateViewHolder(layoutInflater.inflate(R.layout.item_accounts_title, parent, false))
    }

    override fun onBindViewHolder(
        item: Item.Title,
        holder: DateViewHolder,
        payloads: MutableList<Any>
    ) {
        // The title is stored as a string resource id and resolved against the context on each
        // bind, so a recycled holder always gets the new item's text.
        holder.tvTitle.text = context.getString(item.nameRes)
    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
