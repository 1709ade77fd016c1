/*
 * Renders settings rows that carry an icon, a title, a time description and a switch, for a
 * delegate-based RecyclerView adapter. onCreateViewHolder inflates the row, and ExpenseViewHolder
 * looks up its four views once per holder. onBindViewHolder fills them according to the item's
 * TextWithDescAndSwitchId. It reports two kinds of input to the listener: a switch toggle with its
 * new state, and a row click with its id. Both carry the holder's adapter position at the time of
 * the event.
 */
package com.zenretra.expensetracker.presentation.settings.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.presentation.settings.Item
import com.zenretra.expensetracker.presentation.settings.TextWithDescAndSwitchId

class TextWithDescAndSwitchDelegate(
    private val context: Context,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.TextWithDescAndSwitch, Any, TextWithDescAndSwitchDelegate.ExpenseViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.TextWithDescAndSwitch
    }

    override fun onCreateViewHolder(parent: ViewGroup): ExpenseViewHolder {

        return ExpenseViewHolder(
            layoutInflater.inflate(
                R.layout.item_settings_text_with_desc_and_switch,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        item: Item.TextWithDescAndSwitch,
        holder: ExpenseViewHolder,
        payloads: MutableList<Any>
    ) {

        // This when is a statement, so an id without a branch binds nothing; REMINDER is the only
        // id handled.
        when (item.textWithDescAndSwitchId) {
            TextWithDescAndSwitchId.REMINDER -> {
                holder.ivIcon.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_baseline_notifications)
                )

                holder.tvTitle.setText(item.title)

                // The hour and minute of item.localTime go in as the two format arguments of
                // colon_2; for 9:05 they are 9 and 5, so any zero padding depends on that string
                // resource.
                holder.tvDesc.text = context.getString(
                    R.string.colon_2,
                    item.localTime.hour,
                    item.localTime.minute
                )

                // The previous bind's listener is taken off before the state is set, so restoring
                // it reports no toggle.
                holder.swReminder.setOnCheckedChangeListener(null)
                holder.swReminder.isChecked = item.isChecked

                // The new state goes only to the listener; item.isChecked is not changed here, so
                // a later rebind shows whatever the item then holds.
                holder.swReminder.setOnCheckedChangeListener { _, isChecked ->
                    listener.onItemChecked(isChecked, holder.adapterPosition)
                }

                holder.itemView.onSingleClick {
                    listener.onItemClick(item.textWithDescAndSwitchId, holder.adapterPosition)
                }

            }

        }



    }

    class ExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
        val swReminder: SwitchCompat = itemView.findViewById(R.id.swReminder)
    }

    interface OnClickListener {
        fun onItemClick(textWithDescAndSwitchId: TextWithDescAndSwitchId, position: Int)
        fun onItemChecked(isChecked: Boolean, position: Int)
    }
}
