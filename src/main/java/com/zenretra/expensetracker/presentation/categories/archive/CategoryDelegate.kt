/*
 * Renders CategoryDelegate.Item entries from the mixed List<Any> as rows with an icon, a name and
 * an amount with its currency sign, and passes row clicks to the listener. It shares the list with
 * TitleDelegate, and each delegate claims items by their class in isForViewType.
 */
package com.zenretra.expensetracker.presentation.categories.archive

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
import com.zenretra.expensetracker.domain.categories.Category

class CategoryDelegate(
    private val context: Context,
    private val listener: OnClickListener
) : AbsListItemAdapterDelegate<CategoryDelegate.Item, Any, CategoryDelegate.RegularViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item
    }

    override fun onCreateViewHolder(parent: ViewGroup): RegularViewHolder {
        val view = layoutInflater.inflate(
            R.layout.item_archived_categories_category,
            parent,
            false
        )
        return RegularViewHolder(view)
    }

    /**
     * The amount is formatted with asStringWithDivider and combined with the currency's sign
     * string through the amount_with_currency format.
     */
    override fun onBindViewHolder(item: Item, holder: RegularViewHolder, payloads: MutableList<Any>) {
        holder.vIcon.setImageDrawable(
            ContextCompat.getDrawable(context, item.category.image.icon.drawable)
        )
        holder.tvCategory.text = item.category.name
        holder.tvAmount.text = context.getString(
            R.string.amount_with_currency,
            item.amount.asStringWithDivider(),
            context.getString(item.category.currency.signRes)
        )

        // The click handler is set again on every bind, so a recycled row reports the category and
        // amount it currently shows.
        holder.itemView.onSingleClick {
            listener.onCategoryClick(item.category, item.amount)
        }
    }

    interface OnClickListener {

        fun onCategoryClick(category: Category, amount: Double)
    }

    /**
     * Pairs a category with its amount; as a data class it compares by both values.
     */
    data class Item(
        val category: Category,
        val amount: Double
    )

    /**
     * View lookups run once when the holder is created and are reused on every bind.
     */
    class RegularViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val vIcon: ImageView = itemView.findViewById(R.id.vIcon)
        val tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    }
}
