/*
 * Renders a category row in a delegating RecyclerView adapter. An Item pairs a category with its
 * amount and is bound to a holder showing the name, the amount with its currency sign, and a
 * tinted icon. Taps and long presses go to the supplied OnClickListener along with the row's
 * adapter position.
 */
package com.zenretra.expensetracker.presentation.categories.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.domain.categories.Category

class CategoryDelegate(
    private val context: Context,
    val listener: OnClickListener
) : AbsListItemAdapterDelegate<CategoryDelegate.Item, Any, CategoryDelegate.DateViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Claims only Item entries, leaving other list objects such as the new-category row to other
     * delegates.
     */
    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean = item is Item

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        val view = layoutInflater.inflate(R.layout.item_category, parent, false)
        return DateViewHolder(view)
    }

    override fun onBindViewHolder(item: Item, holder: DateViewHolder, payloads: MutableList<Any>) {
        holder.tvName.text = item.category.name
        // Fills the amount_with_currency format with the divided amount string and the sign string
        // of the category's currency.
        holder.tvAmount.text = context.getString(
            R.string.amount_with_currency,
            item.amount.asStringWithDivider(),
            context.getString(item.category.currency.signRes)
        )
        holder.vgIcon.backgroundTintList = ContextCompat.getColorStateList(context, item.category.image.color.color)
        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, item.category.image.icon.drawable))

        // Listeners are reassigned on each bind because holders are recycled. Reading
        // adapterPosition inside the callback gives the position at click time, not at bind time.
        holder.itemView.onSingleClick {
            listener.onCategoryClick(item.category, holder.adapterPosition)
        }
        holder.itemView.setOnLongClickListener {
            listener.onCategoryLongClick(item.category, item.amount, holder.adapterPosition)
            // Returning true consumes the long press, so no ordinary click is performed after it.
            true
        }
    }

    data class Item(val category: Category, val amount: Double)

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val vgIcon: FrameLayout = itemView.findViewById(R.id.vgIcon)
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    }

    interface OnClickListener {
        fun onCategoryClick(category: Category, position: Int)
        fun onCategoryLongClick(category: Category, amount: Double, position: Int)
    }
}
