/*
 * Adapter delegate that draws a regular account row: icon, tint, default-star badge, name and
 * signed balance. The adapter picks it through isForViewType and inflates one layout per holder.
 * Each bind rewrites every view, so a recycled holder shows nothing from its former account. A
 * click reports the account and the holder's current position to the listener.
 */
package com.zenretra.expensetracker.presentation.accounts.list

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
import com.zenretra.expensetracker.base.extensions.setTextColorExt
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.accounts.Account

class RegularDelegate(
    private val context: Context,
    internal val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Regular, Any, RegularDelegate.RegularViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Regular
    }

    override fun onCreateViewHolder(parent: ViewGroup): RegularViewHolder {
        // attachToRoot is false, so the parent's layout params apply while RecyclerView attaches
        // the view itself.
        return layoutInflater
            .inflate(R.layout.item_accounts_regular, parent, false)
            .let { RegularViewHolder(it) }
    }

    override fun onBindViewHolder(
        item: Item.Regular,
        holder: RegularViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.vBackground.setBackgroundTintList(
            ContextCompat.getColorStateList(context, item.account.image.color.color)
        )
        holder.vIcon.setImageDrawable(
            ContextCompat.getDrawable(context, item.account.image.icon.drawable)
        )
        // Both branches are needed, because a recycled holder may still show the star from a
        // default account bound earlier.
        if (item.account.isDefault) {
            holder.vStar.show()
        } else {
            holder.vStar.hide()
        }
        holder.tvAccount.setText(item.account.name)
        // Formats the balance through asStringWithDivider, then fills it and the currency sign
        // string into the amount_with_currency template.
        holder.tvAmount.text = context.getString(
            R.string.amount_with_currency,
            item.account.balance.asStringWithDivider(),
            context.getString(item.currency.signRes)
        )
        // Only a negative balance turns red: balance -5 is red, while balance 0 keeps the normal
        // text color.
        holder.tvAmount.setTextColorExt(
            if (item.account.balance < 0) R.color.red_F44336 else R.color.text_1
        )
        holder.itemView.onSingleClick {
            // adapterPosition is read at click time, so it reflects moves since binding and can be
            // RecyclerView.NO_POSITION while the row is being removed.
            listener.onRegularClick(item.account, holder.adapterPosition)
        }
    }

    interface OnClickListener {
        fun onRegularClick(account: Account, position: Int)
    }

    /**
     * Looks up the child views once at creation, so binds don't search the view tree each time.
     */
    class RegularViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vBackground: View = itemView.findViewById(R.id.vBackground)
        val vIcon: ImageView = itemView.findViewById(R.id.vIcon)
        val vStar: View = itemView.findViewById(R.id.vStarBadge)
        val tvAccount: TextView = itemView.findViewById(R.id.tvAccount)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    }
}
