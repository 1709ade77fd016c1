/*
 * Renders TitleDelegate.Item entries, the section headers, as a single line of text. It is picked
 * by item class from the same List<Any> that CategoryDelegate reads.
 */
package com.zenretra.expensetracker.presentation.categories.archive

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
) : AbsListItemAdapterDelegate<TitleDelegate.Item, Any, TitleDelegate.DateViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item
    }

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = layoutInflater.inflate(
            R.layout.item_archived_categories_title,
            parent,
            false
        )
        return DateViewHolder(view)
    }

    override fun onBindViewHolder(item: Item, holder: DateViewHolder, payloads: MutableList<Any>) {
        holder.tvTitle.text = item.title
    }

    /**
     * Holds the already localized header text built by the view model.
     */
    data class Item(
        val title: String
    )

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
