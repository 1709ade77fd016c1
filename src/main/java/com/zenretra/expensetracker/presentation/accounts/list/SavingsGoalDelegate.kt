/*
 * Binds accounts that have a savings goal into list rows that show the account's icon, name,
 * balance and a circular progress ring toward the goal. The adapter first asks isForViewType,
 * which accepts only Item.Savings with goalAmount above zero. It then inflates a SavingsViewHolder
 * for each new row and calls onBindViewHolder for every item shown. Each bind rewrites all views
 * in the holder, so a reused row keeps nothing from the account it showed before. Taps are passed
 * to the supplied OnClickListener with the account and its current adapter position.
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
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.base.extensions.setTextColorExt
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.domain.accounts.Account

class SavingsGoalDelegate(
    private val context: Context,
    val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Savings, Any, SavingsGoalDelegate.SavingsViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        // Requiring a positive goal keeps the percent calculation in onBindViewHolder from
        // dividing by zero or by a negative goal.
        return item is Item.Savings && item.account.goalAmount > 0
    }

    override fun onCreateViewHolder(parent: ViewGroup): SavingsViewHolder {
        return SavingsViewHolder(layoutInflater.inflate(R.layout.item_accounts_savings_goal, parent, false))
    }

    override fun onBindViewHolder(
        item: Item.Savings,
        holder: SavingsViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.vBackground.backgroundTintList = ContextCompat.getColorStateList(context, item.account.image.color.color)
        holder.vIcon.setImageDrawable(
            ContextCompat.getDrawable(context, item.account.image.icon.drawable)
        )

        // Both branches are needed because holders are reused; without hide, a recycled row could
        // keep the star of a default account.
        if (item.account.isDefault) {
            holder.vStar.show()
        } else {
            holder.vStar.hide()
        }

        holder.tvAccount.text = item.account.name
        holder.tvAmount.text = context.getString(
            R.string.amount_with_currency,
            item.account.balance.asStringWithDivider(),
            context.getString(item.currency.signRes)
        )
        holder.tvAmount.setTextColorExt(if (item.account.balance < 0) R.color.red_F44336 else R.color.text_1)

        // Rounded with rint, which sends exact halves to the even neighbour; for example, balance
        // 250 and goal 1000 give 25, and 1250 against 1000 gives 125.
        val percent = Math.rint(item.account.balance / item.account.goalAmount * 100).toInt()
        holder.vGoalProgress.apply {
            // Out-of-range progress is shown as a full or an empty ring
            if (percent >= 100) {
                progress = 100f
                progressMax = 100f
            } else if (percent < 0) {
                progress = 0f
                progressMax = 100f
            } else {
                // Within range the ring uses the raw balance over the goal, so its arc follows the
                // exact ratio while the label shows the rounded percent.
                progress = item.account.balance.toFloat()
                progressMax = item.account.goalAmount.toFloat()
            }
            progressBarColor = ContextCompat.getColor(context, item.account.image.color.color)
            backgroundProgressBarColor = ContextCompat.getColor(context, R.color.grey_EEEEEE)
            progressBarWidth = 4f
            backgroundProgressBarWidth = 4f
        }
        holder.tvGoalProgress.text = context.getString(
            R.string.percent,
            if (percent < 100) {
                // The label is clamped to 0..100 like the ring, so 125 shows as 100 and a negative
                // balance shows as 0.
                if (percent >= 0) percent else 0
            } else 100
        )

        // The listener is set again on each bind so it captures this item; adapterPosition is read
        // at tap time, so it gives the row's position then, not when it was bound.
        holder.itemView.onSingleClick {
            listener.onSavingsClick(item.account, holder.adapterPosition)
        }
    }

    class SavingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vBackground: View = itemView.findViewById(R.id.vBackground)
        val vIcon: ImageView = itemView.findViewById(R.id.vIcon)
        val vStar: View = itemView.findViewById(R.id.vStarBadge)
        val tvAccount: TextView = itemView.findViewById(R.id.tvAccount)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val vGoalProgress: CircularProgressBar = itemView.findViewById(R.id.vGoalProgress)
        val tvGoalProgress: TextView = itemView.findViewById(R.id.tvGoalProgress)
    }

    interface OnClickListener {
        fun onSavingsClick(account: Account, position: Int)
    }
}
