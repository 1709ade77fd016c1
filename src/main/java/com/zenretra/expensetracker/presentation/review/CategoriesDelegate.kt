/*
 * Draws each Item in the review list as a row with the category's name, icon, amount with currency
 * sign, a progress bar and a percentage. The delegate takes only Item entries from the shared Any
 * list and inflates item_review_category. The view holder finds its child views once, and each
 * bind fills them from the item. Both the bar and the percent compare amount against totalAmount.
 */
package com.zenretra.expensetracker.presentation.review

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.asStringWithDivider
import com.zenretra.expensetracker.domain.categories.Category

import kotlin.math.roundToInt

class CategoriesDelegate(private val context: Context): AbsListItemAdapterDelegate<CategoriesDelegate.Item, Any, CategoriesDelegate.CategoryViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Entries that are not Item are left to the adapter's other delegates.
     */
    override fun isForViewType(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is Item
    }

    override fun onCreateViewHolder(parent: ViewGroup): CategoryViewHolder {
        return CategoryViewHolder(
            layoutInflater.inflate(R.layout.item_review_category, parent, false)
        )
    }

    /**
     * Payloads are not read, so every bind redraws the whole row, including the partial binds that
     * CategoriesDiffCallback triggers.
     */
    override fun onBindViewHolder(
        item: Item,
        holder: CategoryViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.tvName.text = item.category.name
        holder.tvAmount.text = context.getString(
            R.string.amount_with_currency,
            item.amount.asStringWithDivider(),
            context.getString(item.category.currency.signRes)
        )
        holder.vgIcon.backgroundTintList = ContextCompat.getColorStateList(
            context,
            item.category.image.color.color
        )
        holder.ivIcon.setImageDrawable(
            ContextCompat.getDrawable(
                context, item.category.image.icon.drawable
            )
        )
        // Both values are truncated to Int, so an amount of 12.9 out of a total of 40.5 shows as
        // 12 of 40.
        holder.vgStats.max = item.totalAmount.toInt()
        holder.vgStats.progress = item.amount.toInt()
        holder.vgStats.progressTintList = ContextCompat.getColorStateList(
            context,
            item.category.image.color.color
        )
        // A zero total gives 0 and avoids a NaN that roundToInt would reject. Otherwise an amount
        // of 25.0 out of 80.0 gives 31.25, which rounds to 31.
        val percent = if(item.totalAmount == 0.0) 0 else (item.amount * 100 / item.totalAmount).roundToInt()
        holder.tvPercent.text = context.getString(R.string.percent, percent)
    }

    /**
     * Data-class equality over all three fields is what CategoriesDiffCallback uses to decide
     * whether a row's contents changed.
     */
    data class Item(
        val category: Category,
        val amount: Double,
        val totalAmount: Double
    )

    /**
     * Looks up the child views once at creation, so each bind reuses the same references.
     */
    class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val vgIcon: FrameLayout = itemView.findViewById(R.id.vgIcon)
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val vgStats: ProgressBar = itemView.findViewById(R.id.vgStats)
        val tvPercent: TextView = itemView.findViewById(R.id.tvPercent)
    }

}
