/*
 * Connects RecyclerView to the delegates manager. Every adapter callback passes the shared items
 * list and the position to delegatesManager, which picks the delegate whose type check matches the
 * item and lets it create and bind the holder. Delegates must be added to delegatesManager before
 * the list is shown.
 */
package com.zenretra.expensetracker.base.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

/**
 * A RecyclerView adapter over items that leaves view types, view holders and binding to the
 * delegates added to delegatesManager.
 */
open class BaseDelegationAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val delegatesManager: AdapterDelegatesManager<List<T>> = AdapterDelegatesManager()

    /**
     * Every callback reads this list live, and the count and positions come straight from it.
     * items is a plain list, so edits appear only after a notify call.
     */
    val items: MutableList<T> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        delegatesManager.onBindViewHolder(items, position, holder, payloads)
    }

    override fun getItemCount(): Int = items.size
}
