/*
 * Supplies the row for Item.Premium entries in the settings list of a delegate-based RecyclerView
 * adapter. The adapter asks isForViewType which delegate owns a list element. When it needs a new
 * row, it creates a PremiumViewHolder from the premium layout. On each bind, the whole row's click
 * is wired to the listener's onPremiumClick.
 */
package com.zenretra.expensetracker.presentation.settings.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.presentation.settings.Item

class PremiumDelegate(
    private val context: Context,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Premium, Any, PremiumDelegate.PremiumViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Premium
    }

    override fun onCreateViewHolder(parent: ViewGroup): PremiumViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the row take its layout params from it.
        return PremiumViewHolder(
            layoutInflater.inflate(
                R.layout.item_settings_premium,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        item: Item.Premium,
        holder: PremiumViewHolder,
        payloads: MutableList<Any>
    ) {
        with(holder.itemView) {
            onSingleClick { listener.onPremiumClick() }
        }
    }

    class PremiumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnClickListener {
        fun onPremiumClick()
    }
}
