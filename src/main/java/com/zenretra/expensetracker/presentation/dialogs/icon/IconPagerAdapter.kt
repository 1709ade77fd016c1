/*
 * Backs a two-page pager for iconType and relays taps from both pages to the one Listener.
 * Position 0 gets an IconsFragment, and every other position gets a ColorsFragment. Each page gets
 * its callback only through its constructor.
 */
package com.zenretra.expensetracker.presentation.dialogs.icon

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.models.IconType

class IconPagerAdapter(activity: FragmentActivity, private val iconType: IconType, private val listener: Listener) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int {
        // Fixed at two to match the two branches of createFragment. Raising it would only add more
        // ColorsFragment pages.
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            IconsFragment(iconType, object : IconsFragment.OnClickListener {
                override fun onIconClick(icon: Icon) {
                    listener.onIconClick(icon)
                }
            })
        } else {
            ColorsFragment(object : ColorsFragment.OnClickListener{
                override fun onColorClick(color: Color) {
                    listener.onColorClick(color)
                }
            })
        }
    }

    interface Listener {
        fun onColorClick(color: Color)
        fun onIconClick(icon: Icon)
    }
}
