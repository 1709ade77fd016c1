/*
 * Shows every Icon value as a grey-tinted image and reports each tap with the icon and its
 * position. The order is fixed once in init: sorted for ACCOUNT, enum declaration order otherwise.
 * Binding and clicks index the same array.
 */
package com.zenretra.expensetracker.presentation.dialogs.icon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.models.IconType

class IconAdapter(private val context: Context, private val iconType: IconType, private val onClickListener: OnClickListener) : RecyclerView.Adapter<IconAdapter.IconHolder>() {

    /**
     * values() returns a new array on each call, so the in-place sort below changes only this
     * adapter's copy.
     */
    private val items = Icon.values()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    init {
        if (iconType == IconType.ACCOUNT) {
            // The greater iconType comes first, then ascending id: two icons sharing an iconType
            // with ids 7 and 2 appear as 2 then 7.
            items.sortWith(compareByDescending<Icon> { it.iconType }.thenBy { it.id })
        }
    }

    interface OnClickListener {
        fun onIconClick(icon: Icon, position: Int)
    }

    class IconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder {
        val view = layoutInflater.inflate(R.layout.item_icon, parent, false)
        return IconHolder(view).apply {
            view.onSingleClick {
                // Read at tap time rather than at creation because a holder is reused across rows.
                val position = adapterPosition
                val icon = items[position]
                onClickListener.onIconClick(icon, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        val icon = items[position]
        holder.ivIcon.setImageResource(icon.drawable)
        holder.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey_757575))
    }
}
