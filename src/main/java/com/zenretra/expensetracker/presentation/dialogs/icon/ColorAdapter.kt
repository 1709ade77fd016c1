/*
 * Lists every Color enum value as a tinted swatch in a RecyclerView. The swatches appear in
 * declaration order. A click reports the tapped color and its position to the given
 * OnClickListener.
 */
package com.zenretra.expensetracker.presentation.dialogs.icon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.onSingleClick
import com.zenretra.expensetracker.domain.models.Color

class ColorAdapter(private val context: Context, private val onClickListener: OnClickListener) :
    RecyclerView.Adapter<ColorAdapter.ColorHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * The list is fixed at construction from the enum's constants, so the item count equals the
     * number of Color values.
     */
    private val items = Color.values()

    interface OnClickListener {
        fun onColorClick(color: Color, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorHolder {
        val view = layoutInflater.inflate(R.layout.item_color, parent, false)
        val holder = ColorHolder(view)
        // The handler is attached once per holder. It reads adapterPosition at click time, so a
        // recycled holder reports the color it currently shows.
        view.onSingleClick {
            val position = holder.adapterPosition
            onClickListener.onColorClick(items[position], position)
        }
        return holder
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ColorHolder, position: Int) {
        val color = items[position]
        // The swatch is tinted with the color resource held by the enum value.
        holder.vColor.setBackgroundTintList(
            ContextCompat.getColorStateList(
                context,
                color.color
            )
        )
    }

    class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The swatch view is looked up once per holder, not on every bind.
         */
        val vColor = itemView.findViewById<View>(R.id.vColor)
    }
}
