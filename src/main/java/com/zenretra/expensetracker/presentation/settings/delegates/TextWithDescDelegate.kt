/*
 * Renders settings rows that show an icon, a title, a description and an optional premium badge
 * inside a delegating RecyclerView adapter. The adapter asks isForViewType whether an item is an
 * Item.TextWithDesc, then calls onCreateViewHolder to inflate the row and onBindViewHolder to fill
 * it. A tap on a row is passed to the injected OnClickListener along with the row's TextWithDescId
 * and its adapter position.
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
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.presentation.settings.Item
import com.zenretra.expensetracker.presentation.settings.TextWithDescId

class TextWithDescDelegate(
    private val context: Context,
    val listener: OnClickListener
) :
    AbsListItemAdapterDelegate<Item.TextWithDesc, Any, TextWithDescDelegate.ExpenseViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.TextWithDesc
    }

    override fun onCreateViewHolder(parent: ViewGroup): ExpenseViewHolder {
        return ExpenseViewHolder(
            layoutInflater.inflate(
                R.layout.item_settings_text_with_desc,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        item: Item.TextWithDesc,
        holder: ExpenseViewHolder,
        payloads: MutableList<Any>
    ) {
        // Both branches set the badge state because holders are recycled; without the else, a row
        // once bound to a premium item would keep its badge for a non-premium one.
        if (item.needPremium) holder.ivIconPremium.show()
        else holder.ivIconPremium.hide()

        // This is an exhaustive when over the enum with no else, so adding a TextWithDescId value
        // will not compile until it gets an icon here.
        val icon = when (item.textWithDescId) {
            TextWithDescId.CURRENCY -> R.drawable.ic_currency
            TextWithDescId.DAY_OF_WEEK -> R.drawable.ic_day_of_week
            TextWithDescId.DAY_OF_MONTH -> R.drawable.ic_day_of_month
            TextWithDescId.VERSION -> R.drawable.ic_info
        }

        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, icon))

        holder.tvTitle.text = item.title
        holder.tvDesc.text = item.description

        // The handler is attached on every bind, so the lambda captures the item just bound rather
        // than one from an earlier use of this holder.
        holder.itemView.onSingleClick {

            // adapterPosition is read when the tap happens, not at bind time, so it reflects moves
            // made after binding; RecyclerView reports NO_POSITION (-1) if the row has been
            // removed.
            listener.onItemClick(item.textWithDescId, holder.adapterPosition)
        }
    }

    class ExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val ivIconPremium: ImageView = itemView.findViewById(R.id.ivIconPremium)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
    }

    interface OnClickListener {
        fun onItemClick(textWithDescId: TextWithDescId, position: Int)
    }
}
