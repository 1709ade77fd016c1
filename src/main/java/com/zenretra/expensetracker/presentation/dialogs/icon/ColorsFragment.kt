/*
 * Inflates fragment_colors, fills its rvColors list with a ColorAdapter and passes each tapped
 * color on to the optional listener, dropping the position the adapter reports. colorAdapter is
 * assigned only in onViewCreated, so reading it before the view exists throws
 * UninitializedPropertyAccessException.
 */
package com.zenretra.expensetracker.presentation.dialogs.icon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.domain.models.Color

/**
 * The default gives the no-argument constructor the system re-creates it with, listener-less.
 */
class ColorsFragment(private val listener: OnClickListener? = null) : BaseFragment() {

    lateinit var colorAdapter: ColorAdapter
    interface OnClickListener {
        fun onColorClick(color: Color)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_colors, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    private fun setupRecycler() {
        colorAdapter = ColorAdapter(requireContext(), object : ColorAdapter.OnClickListener{
            override fun onColorClick(color: Color, position: Int) {
                // With no listener, as after a system re-creation, taps do nothing.
                listener?.onColorClick(color)
            }
        })

        // setupRecycler runs only from onViewCreated, after the fragment's view is set, and the !!
        // depends on that.
        view!!.findViewById<RecyclerView>(R.id.rvColors).adapter = colorAdapter
    }
}
