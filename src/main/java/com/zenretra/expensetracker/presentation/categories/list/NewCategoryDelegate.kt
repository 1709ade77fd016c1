/*
 * Supplies a RecyclerView adapter delegate that renders one "new category" row for each list
 * element of type Item. It inflates item_category_new for the row. On each bind it attaches a
 * click handler that reports the item's CategoryType and the row position to the given
 * OnClickListener.
 */
package com.zenretra.expensetracker.presentation.categories.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.domain.categories.CategoryType

class NewCategoryDelegate(
    private val context: Context,
    val listener: OnClickListener
) : AbsListItemAdapterDelegate<NewCategoryDelegate.Item, Any, NewCategoryDelegate.DateViewHolder>() {

    class Item(val categoryType: CategoryType)
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * This delegate claims only elements that are Item instances; other element types are left to
     * other delegates.
     */
    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean =
        item is Item

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder {
        val view = layoutInflater.inflate(R.layout.item_category_new, parent, false)
        return DateViewHolder(view)
    }

    override fun onBindViewHolder(
        item: Item,
        holder: DateViewHolder,
        payloads: MutableList<Any>
    ) {
        // The handler is set again on every bind, so a recycled holder always reports the category
        // type of the item it now shows. The position is read when the click happens, not when the
        // row is bound.
        holder.itemView.onSingleClick {
            listener.onNewCategoryClick(item.categoryType, holder.adapterPosition)
        }
    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnClickListener {
        fun onNewCategoryClick(categoryType: CategoryType, position: Int)
    }
}
