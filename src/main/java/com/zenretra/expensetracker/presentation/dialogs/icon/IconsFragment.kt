package com.zenretra.expensetracker.presentation.dialogs.icon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.models.IconType

/**
 * iconType is passed to IconAdapter. An ACCOUNT value changes the icon order there. The defaults
 * give the no-argument constructor the system re-creates it with; such a page has no listener.
 */
class IconsFragment(
    private val iconType: IconType = IconType.CATEGORY,
    private val listener: OnClickListener? = null
) : BaseFragment() {

    lateinit var iconAdapter: IconAdapter

    interface OnClickListener {
        fun onIconClick(icon: Icon)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_icons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }

    private fun setupRecycler() {
        iconAdapter = IconAdapter(requireContext(), iconType, object : IconAdapter.OnClickListener {
            // The adapter's position argument is dropped. Only the icon is forwarded.
            override fun onIconClick(icon: Icon, position: Int) {
                listener?.onIconClick(icon)
            }
        })

        // Called only from onViewCreated, so the view exists at this point and the non-null
        // assertion holds.
        view!!.findViewById<RecyclerView>(R.id.rvIcons).adapter = iconAdapter
    }
}
