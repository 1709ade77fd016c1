/*
 * Renders Item.Text settings rows, each an icon and a title, for a delegate-based RecyclerView
 * adapter. isForViewType claims Item.Text elements. onCreateViewHolder inflates the text row and
 * caches its views in ExpenseViewHolder. onBindViewHolder picks the icon from the item's TextId,
 * sets the title and sends clicks to the listener with that TextId.
 */
package com.zenretra.expensetracker.presentation.settings.delegates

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
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.presentation.settings.Item
import com.zenretra.expensetracker.presentation.settings.TextId

class TextDelegate(
    private val context: Context,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Text, Any, TextDelegate.ExpenseViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Text
    }

    override fun onCreateViewHolder(parent: ViewGroup): ExpenseViewHolder {

        return ExpenseViewHolder(
            layoutInflater.inflate(
                R.layout.item_settings_text,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        item: Item.Text,
        holder: ExpenseViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.ivIcon.setImageDrawable(
            ContextCompat.getDrawable(
                context, when (item.textId) {
                    TextId.RATE -> R.drawable.ic_rate
                    TextId.WRITE_TO_US -> R.drawable.ic_mail
                    TextId.SHARE -> R.drawable.ic_share
                }
            )
        )

        holder.tvTitle.setText(item.title)

        holder.itemView.onSingleClick {
            // The position is read when the click happens, so it follows later moves, and it can
            // be -1 (NO_POSITION), as after the row is removed.
            listener.onItemClick(item.textId, holder.adapterPosition)
        }

    }

    class ExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }

    interface OnClickListener {
        fun onItemClick(textId: TextId, position: Int)
    }
}
