/*
 * Binds transfer items in a mixed-item RecyclerView list. It inflates the transfer row and fills
 * it from the item's Transaction and currency. The destination account supplies the tinted
 * background and the icon. A row tap passes the transaction and the holder's position to the
 * host's OnClickListener.
 */
package com.zenretra.expensetracker.presentation.base.transactions.delegates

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
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.domain.transactions.Transaction
import com.zenretra.expensetracker.presentation.base.transactions.Item

class TransferDelegate(
    private val context: Context,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<Item.Transfer, Any, TransferDelegate.TransferViewHolder>() {

    /**
     * Created once from the constructor context and reused for every row this delegate inflates.
     */
    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item.Transfer
    }

    override fun onCreateViewHolder(parent: ViewGroup): TransferViewHolder {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView, while parent
        // still supplies the layout params.
        return TransferViewHolder(layoutInflater.inflate(R.layout.item_transactions_transfer, parent, false))
    }

    override fun onBindViewHolder(
        item: Item.Transfer,
        holder: TransferViewHolder,
        payloads: MutableList<Any>
    ) {
        val transaction = item.transaction

        with(holder) {
            // A transfer must have both accounts set: this !! and the one on accountFrom throw
            // NullPointerException during binding if either is null, and the smart cast from this
            // !! lets the later lines use accountTo directly.
            vBackground.backgroundTintList = ContextCompat.getColorStateList(
                context,
                transaction.accountTo!!.image.color.color
            )
            vIcon.setImageDrawable(ContextCompat.getDrawable(context, transaction.accountTo.image.icon.drawable))
            tvFromTo.text = context.getString(R.string.dash_2, transaction.accountFrom!!.name, transaction.accountTo.name)
            tvAmount.text = context.getString(
                R.string.amount_with_currency,
                (transaction.amount).asStringWithDivider(),
                context.getString(item.currency.signRes)
            )

            // adapterPosition is read when the click happens, not at bind time, so it reflects
            // where the holder sits at that moment.
            itemView.onSingleClick {
                listener.onTransferClick(transaction, adapterPosition)
            }
        }
    }

    class TransferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val vBackground: View = itemView.findViewById(R.id.vBackground)
        val vIcon: ImageView = itemView.findViewById(R.id.vIcon)
        val tvFromTo: TextView = itemView.findViewById(R.id.tvFromTo)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    }

    interface OnClickListener {
        fun onTransferClick(transaction: Transaction, position: Int)
    }
}
