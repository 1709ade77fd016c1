/*
 * Adapter delegate that draws savings account rows without a positive goal amount: icon, tint,
 * default-star badge, name and signed balance. isForViewType claims the row, a holder is inflated
 * once, and each bind resets every view so recycled holders carry nothing over. A click passes the
 * account and the holder's current position to the listener.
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

class SavingsDelegate(
    private val context: Context,
    internal val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Savings, Any, SavingsDelegate.SavingsViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        // Rows with goalAmount above zero are declined. For example, goal 500 returns false and
        // goal 0 returns true, so only rows with no positive goal reach this delegate's bind.
        return item is Item.Savings && item.account.goalAmount <= 0
    }

    override fun onCreateViewHolder(parent: ViewGroup): SavingsViewHolder {
        // attachToRoot is false, so the parent's layout params apply while RecyclerView attaches
        // the view.
        return layoutInflater
            .inflate(R.layout.item_accounts_savings, parent, false)
            .let { SavingsViewHolder(it) }
    }

    override fun onBindViewHolder(
        item: Item.Savings,
        holder: SavingsViewHolder,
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
            // RecyclerView.NO_POSITION during removal.
            listener.onSavingsClick(item.account, holder.adapterPosition)
        }
    }

    interface OnClickListener {
        fun onSavingsClick(account: Account, position: Int)
    }

    /**
     * Looks up the child views once at creation, so binds avoid repeated view-tree searches.
     */
    class SavingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vBackground: View = itemView.findViewById(R.id.vBackground)
        val vIcon: ImageView = itemView.findViewById(R.id.vIcon)
        val vStar: View = itemView.findViewById(R.id.vStarBadge)
        val tvAccount: TextView = itemView.findViewById(R.id.tvAccount)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    }
}
