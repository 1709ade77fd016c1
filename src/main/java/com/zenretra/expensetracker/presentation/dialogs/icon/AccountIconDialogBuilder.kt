/*
 * Builds and shows an alert dialog for choosing an account's icon and color. show() inflates the
 * dialog view and previews the starting image. It then hosts an IconPagerAdapter of type ACCOUNT
 * in a ViewPager2 with tabs. Picks from the pager update the icon and color fields and refresh the
 * preview. Save sends the current fields to the listener, and Cancel closes without a callback.
 * The buttons and view are set up only inside show().
 */
package com.zenretra.expensetracker.presentation.dialogs.icon

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.models.IconType
import com.zenretra.expensetracker.domain.models.Image

class AccountIconDialogBuilder(
    private val activity: FragmentActivity,
    private val image: Image,
    private val listener: Listener
) : AlertDialog.Builder(activity) {

    /**
     * These fields start from the given image, so pressing Save without picking anything returns
     * the original icon and color.
     */
    private var icon: Icon = image.icon
    private var color: Color = image.color

    interface Listener {
        fun onSaveClick(icon: Icon, color: Color)
    }

    override fun show(): AlertDialog {
        // The view is inflated with no parent because it only gets attached to the dialog through
        // setView below.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_account_icon_dialog, null)
        view.findViewById<View>(R.id.vBackground)
            .setBackgroundTintList(ContextCompat.getColorStateList(activity, image.color.color))
        view.findViewById<ImageView>(R.id.vIcon)
            .setImageDrawable(ContextCompat.getDrawable(activity, image.icon.drawable))

        val adapter =
            IconPagerAdapter(activity, IconType.ACCOUNT, object : IconPagerAdapter.Listener {
                override fun onIconClick(icon: Icon) {
                    // Storing the pick in the builder's field lets the Save callback read the
                    // latest choice.
                    this@AccountIconDialogBuilder.icon = icon
                    view.findViewById<ImageView>(R.id.vIcon).setImageResource(icon.drawable)
                }

                override fun onColorClick(color: Color) {
                    this@AccountIconDialogBuilder.color = color
                    view.findViewById<View>(R.id.vBackground)
                        .setBackgroundTintList(
                            ContextCompat.getColorStateList(activity, color.color)
                        )
                }
            })

        // The adapter has to be set before the mediator's attach() call, because TabLayoutMediator
        // rejects a ViewPager2 that has no adapter.
        view.findViewById<ViewPager2>(R.id.vpNewAccount).adapter = adapter

        TabLayoutMediator(
            view.findViewById<TabLayout>(R.id.tlNewAccount),
            view.findViewById<ViewPager2>(R.id.vpNewAccount)
        ) { tab, position ->
            when (position) {
                // Page 0 is titled as the icon tab, and every other page is titled as the color
                // tab. The number of tabs comes from the adapter.
                0 -> {
                    tab.text = activity.getString(R.string.icon)
                }
                else -> {
                    tab.text = activity.getString(R.string.color)
                }
            }
        }.attach()

        setPositiveButton(activity.getString(R.string.save)) { dialog, id ->
            listener.onSaveClick(icon, color)
        }

        setNegativeButton(activity.getString(R.string.cancel), null)
        setView(view)
        return super.show()
    }
}
