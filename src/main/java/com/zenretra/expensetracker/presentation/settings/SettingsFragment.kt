/*
 * Runs the settings screen as a RecyclerView list whose rows are drawn by delegates, and routes
 * each row's clicks to handlers here that open choice dialogs, start a premium purchase, switch
 * the reminder on or off, or launch email, share and in-app review. The rows come from
 * SettingsViewModel's item LiveData and go into the adapter. Choices the user saves go back into
 * that view model, and currency or first-day changes also notify SettingsSharedViewModel. The
 * billing manager is built in onCreate, before any view exists, so the row click handlers that
 * start a purchase can use it. A successful purchase marks the user premium and rebuilds the list.
 */
package com.zenretra.expensetracker.presentation.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.review.ReviewManagerFactory
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.BaseFragment
import com.zenretra.expensetracker.base.event.EventObserver
import com.zenretra.expensetracker.base.extensions.openMarketURL
import com.zenretra.expensetracker.base.extensions.sendEmailToUs
import com.zenretra.expensetracker.base.extensions.sendText
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Day
import com.zenretra.expensetracker.presentation.billing.BillingError
import com.zenretra.expensetracker.presentation.billing.BillingManager
import com.zenretra.expensetracker.presentation.dialogs.TimePickerFragment
import com.zenretra.expensetracker.presentation.settings.delegates.PremiumDelegate
import com.zenretra.expensetracker.presentation.settings.delegates.TextDelegate
import com.zenretra.expensetracker.presentation.settings.delegates.TextWithDescAndSwitchDelegate
import com.zenretra.expensetracker.presentation.settings.delegates.TextWithDescDelegate
import com.zenretra.expensetracker.presentation.settings.delegates.TitleDelegate
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.time.LocalTime

class SettingsFragment : BaseFragment(), TimePickerFragment.OnClickListener {

    private val settingsViewModel: SettingsViewModel by viewModel()
    /**
     * Koin's sharedViewModel scopes this model to the hosting activity rather than to this
     * fragment, so the settings-updated signal outlives this screen.
     */
    private val settingsSharedViewModel: SettingsSharedViewModel by sharedViewModel()
    private lateinit var adapter: SettingsAdapter
    /**
     * Stays null if there is no activity during onCreate; every purchase call uses ?. and then
     * does nothing.
     */
    private var billingManager: BillingManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Only onPurchaseSuccessful reacts; the connection, unconfirmed-purchase and error
            // callbacks are left empty.
            billingManager = BillingManager(
                activity = it,
                callback = object : BillingManager.Callback {
                    override fun onConnected() {

                    }

                    override fun onDisconnected() {

                    }

                    override fun onPurchaseSuccessful() {
                        // Premium is set before the reload, so the rebuilt items can reflect the
                        // new state (for example, unlocking the first-day-of-month row).
                        settingsViewModel.setPremium()
                        settingsViewModel.reloadItems()
                    }

                    override fun onPurchaseNotConfirmed() {

                    }

                    override fun onError(billingError: BillingError) {

                    }
                }
            )
            billingManager?.setupBilling()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViews()
        // setupViews must run before setupViewModel, because the items observer calls
        // adapter.notifyChanges and adapter is lateinit until setupViews assigns it.
        setupViewModel()
    }

    /**
     * Receives the time picked in the dialog opened by showTimePickerDialog and hands it to the
     * view model.
     */
    override fun onTimeSet(localTime: LocalTime) {
        settingsViewModel.updateReminderTime(localTime)
    }

    private fun setupToolbar() {
        setSupportActionBar()
        setToolbarTitle(getString(R.string.settings))
        setHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
    }

    private fun setupViews() {
        adapter = SettingsAdapter()

        // Each delegate renders one kind of settings item, and its listener object carries the
        // click handling for that kind.
        adapter
            .delegatesManager
            .addDelegate(
                PremiumDelegate(requireContext(), object : PremiumDelegate.OnClickListener {
                    override fun onPremiumClick() {
                        billingManager?.purchase()
                    }
                })
            )
            .addDelegate(
                TitleDelegate(requireContext())
            )
            .addDelegate(
                TextWithDescDelegate(
                    requireContext(),
                    object : TextWithDescDelegate.OnClickListener {
                        override fun onItemClick(textWithDescId: TextWithDescId, position: Int) {
                            when (textWithDescId) {
                                TextWithDescId.CURRENCY -> showCurrencyDialog()
                                TextWithDescId.DAY_OF_WEEK -> showDayOfWeekDialog()
                                // Premium-only setting: a non-premium user who taps it is sent
                                // into the purchase flow instead of the dialog.
                                TextWithDescId.DAY_OF_MONTH -> {
                                    if (settingsViewModel.isPremium) {
                                        showDayOfMonthDialog()
                                    } else {
                                        billingManager?.purchase()
                                    }
                                }
                                // The version row is display-only, so tapping it does nothing.
                                TextWithDescId.VERSION -> {
                                }
                            }
                        }
                    })
            )
            .addDelegate(
                TextWithDescAndSwitchDelegate(
                    requireContext(),
                    object : TextWithDescAndSwitchDelegate.OnClickListener {
                        // The switch state alone decides whether the reminder is scheduled or
                        // cancelled; position is not used.
                        override fun onItemChecked(isChecked: Boolean, position: Int) {
                            if (isChecked) {
                                settingsViewModel.setupReminder()
                            } else {
                                settingsViewModel.cancelReminder()
                            }
                        }

                        override fun onItemClick(
                            textWithDescAndSwitchId: TextWithDescAndSwitchId,
                            position: Int
                        ) {
                            when (textWithDescAndSwitchId) {
                                TextWithDescAndSwitchId.REMINDER -> showTimePickerDialog()
                            }
                        }
                    })
            )
            .addDelegate(TextDelegate(requireContext(), object : TextDelegate.OnClickListener {
                override fun onItemClick(textId: TextId, position: Int) {
                    when (textId) {
                        TextId.WRITE_TO_US -> {
                            sendEmailToUs(requireContext())
                        }
                        TextId.RATE -> {
                            showInAppReview()
                        }
                        TextId.SHARE -> {
                            sendText(
                                requireContext(),
                                getString(R.string.link_app),
                                getString(R.string.share))
                        }
                    }

                }
            }))

        // requireView() throws if there is no view, so this works only because setupViews is
        // called from onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.rvSettings).adapter = adapter
    }

    /**
     * The saved hour and minute are passed as arguments so the picker opens at the current
     * reminder time; it is hosted in childFragmentManager.
     */
    private fun showTimePickerDialog() = TimePickerFragment()
        .apply {
            arguments = bundleOf(TimePickerFragment.HOUR_KEY to settingsViewModel.getReminderHour(),
                TimePickerFragment.MINUTE_KEY to settingsViewModel.getReminderMinute())
        }
        .let { it.show(childFragmentManager, it.tag) }

    /**
     * Requests a Play in-app review flow and launches it. If the request fails, or the launched
     * flow completes unsuccessfully, it opens the store page instead. The fallbacks go through
     * activity?.let because the listeners run asynchronously and the fragment may no longer be
     * attached.
     */
    private fun showInAppReview() {
        val manager = ReviewManagerFactory.create(requireContext())
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(requireActivity(), reviewInfo)
                // When the launched flow ends unsuccessful, the user is sent to the store page as
                // a fallback.
                flow.addOnCompleteListener { flowTask ->
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    if (!flowTask.isSuccessful) activity?.let { openMarketURL(it) }
                }
            } else {
                activity?.let { openMarketURL(it) }
            }
        }
    }

    private fun setupViewModel() {
        // Observing with viewLifecycleOwner ties these observers to the view, so they are dropped
        // when the view is destroyed, not when the fragment is.
        settingsViewModel.loadingLiveData.observe(viewLifecycleOwner, { show ->
            showOrHideLoading(show)
        })
        settingsViewModel.itemsLiveData.observe(viewLifecycleOwner, { items ->
            showItems(items)
        })
        settingsViewModel.errorLiveData.observe(viewLifecycleOwner, EventObserver { error ->
            showError(error)
        })
    }

    /**
     * Hands the full item list to the adapter, which works out the update itself.
     */
    private fun showItems(items: List<Any>) {
        adapter.notifyChanges(items)
    }

    /**
     * Currencies are sorted by their localized name, so the order, and therefore the indices,
     * depend on the device language. For example, if the current currency lands third after
     * sorting, indexCheckedItem becomes 2. If the current currency is not found, index 0 stays
     * preselected.
     */
    private fun showCurrencyDialog() {
        val currentCurrency = settingsViewModel.getCurrency()
        //currency list
        val listOfCurrency = Currency.values().sortedBy { getString(it.descRes) }
        //current item position
        var indexCheckedItem = 0
        //selected item position
        var indexSelectedItem = 0
        val itemTexts = arrayListOf<String>()
        listOfCurrency.forEachIndexed { index, currency ->
            val desc = getString(currency.descRes)
            val sign = getString(currency.signRes)
            val fullDesc = getString(R.string.comma_2, desc, sign)
            if (currency == currentCurrency) {
                indexCheckedItem = index
            }
            itemTexts.add(fullDesc)
        }
        // Starting the selection at the checked index means pressing Save without tapping any item
        // saves the current currency again. The single-choice callback only updates
        // indexSelectedItem, and Cancel discards it.
        indexSelectedItem = indexCheckedItem

        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.currency))
            .setSingleChoiceItems(itemTexts.toTypedArray(), indexCheckedItem) { _, index ->
                indexSelectedItem = index
            }
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                val currency = listOfCurrency[indexSelectedItem]
                settingsViewModel.setCurrency(currency)
                // The shared model is notified only on Save, after the view model has stored the
                // new currency.
                settingsSharedViewModel.setSettingsUpdated()
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Uses the same check-then-save pattern as the currency dialog, but lists days in Day.values()
     * declaration order without sorting.
     */
    private fun showDayOfWeekDialog() {
        val currentDayOfWeek = settingsViewModel.getFirstDayOfWeek()
        //current item position
        var indexCheckedItem = 0
        //selected item position
        var indexSelectedItem = 0
        val itemTexts = arrayListOf<String>()
        // Kept as one array so the index chosen in the dialog maps straight back to a Day on Save.
        val listOfDayOfWeek = Day.values()
        listOfDayOfWeek.forEachIndexed { index, day ->
            val desc = getString(day.descRes)
            if (day == currentDayOfWeek) {
                indexCheckedItem = index
            }
            itemTexts.add(desc)
        }
        indexSelectedItem = indexCheckedItem
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.first_day_of_week))
            .setSingleChoiceItems(itemTexts.toTypedArray(), indexCheckedItem) { _, index ->
                indexSelectedItem = index
            }
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                val firstDayOfWeek = listOfDayOfWeek[indexSelectedItem]
                // Stores the chosen Day and then raises the shared settings-updated signal, in the
                // same order as the currency dialog.
                settingsViewModel.setFirstDayOfWeek(firstDayOfWeek)
                settingsSharedViewModel.setSettingsUpdated()
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Offers days 1 to 31 as plain numbers. It is reached only from the premium branch of the
     * day-of-month row.
     */
    private fun showDayOfMonthDialog() {
        val currentDayOfMonth = settingsViewModel.getFirstDayOfMonth()
        //current item position
        var indexCheckedItem = 0
        //selected item position
        var indexSelectedItem = 0
        val itemTexts = arrayListOf<String>()
        // Index equals day minus one: a stored first day of 15 makes indexCheckedItem 14, and Save
        // at index 14 stores 15. A stored value outside 1..31 matches nothing, so day 1 is
        // preselected.
        val listOfDayOfMonth = (1..31).toList()
        listOfDayOfMonth.forEachIndexed { index, dayOfMonth ->
            val desc = dayOfMonth.toString()
            if (dayOfMonth == currentDayOfMonth) {
                indexCheckedItem = index
            }
            itemTexts.add(desc)
        }
        indexSelectedItem = indexCheckedItem
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.first_day_of_month))
            .setSingleChoiceItems(itemTexts.toTypedArray(), indexCheckedItem) { _, index ->
                indexSelectedItem = index
            }
            .setPositiveButton(getString(R.string.save)) { _, _ ->
                val dayOfMonth = listOfDayOfMonth[indexSelectedItem]
                // The saved value is the day number itself, not the list index.
                settingsViewModel.setFirstDayOfMonth(dayOfMonth)
                settingsSharedViewModel.setSettingsUpdated()
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }
}
