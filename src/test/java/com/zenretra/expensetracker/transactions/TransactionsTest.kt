/*
 * Drives the transactions tab of the running app under Robolectric. openTab starts the app, waits
 * for the seeded accounts and categories, adds transactions through the add use cases and opens
 * the tab. Tests then click rows, amount sheets, dialogs and menus, and check the on-screen texts,
 * the stored rows and the account balances. Clicks are spaced by sleeps because of a click guard,
 * and each change is awaited with waitUntil or idle before asserting. The list helpers lay out the
 * RecyclerView so its view holders can be found by position.
 */
package com.zenretra.expensetracker.transactions

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zenretra.expensetracker.AppTestBase
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.categories.CategoriesDao
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.accounts.AccountsDataSource
import com.zenretra.expensetracker.domain.categories.CategoriesDataSource
import com.zenretra.expensetracker.domain.transactions.AddExpenseTransaction
import com.zenretra.expensetracker.domain.transactions.AddIncomeTransaction
import com.zenretra.expensetracker.domain.transactions.AddTransferTransaction
import com.zenretra.expensetracker.presentation.dialogs.DatePickerFragment
import com.zenretra.expensetracker.presentation.sheets.AmountBottomSheetFragment
import com.zenretra.expensetracker.presentation.transactions.detail.ExpenseTransactionDetailFragment
import com.zenretra.expensetracker.presentation.transactions.detail.IncomeTransactionDetailFragment
import com.zenretra.expensetracker.presentation.transactions.detail.TransactionDetailFragment
import com.zenretra.expensetracker.presentation.transactions.detail.TransferTransactionDetailFragment
import com.zenretra.expensetracker.presentation.transactions.list.Item
import com.zenretra.expensetracker.presentation.transactions.list.TransactionsAdapter
import com.zenretra.expensetracker.presentation.transactions.list.TransactionsFragment
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The transactions tab, driven from MainActivity with seeded accounts 1-4 (balance 0). */
class TransactionsTest : AppTestBase() {

    /**
     * Throws on the !! if the seeded account with this id does not exist, so it is only called
     * after openTab's seed wait.
     */
    private suspend fun account(id: Long) = koin<AccountsDataSource>().get(id)!!

    /**
     * Reads the balance fresh each call so waitUntil can poll it until a save lands.
     */
    private fun balance(id: Long) = io { account(id).balance }

    private fun stored() = io { koin<TransactionsDao>().getAll() }

    /**
     * Expenses use category 1 and account 1, incomes category 8 and account 2, and transfers go
     * from account 1 to account 2; later balance checks rely on these ids.
     */
    private suspend fun expense(amount: Double) = koin<AddExpenseTransaction>().execute(
        AddExpenseTransaction.Params(koin<CategoriesDataSource>().get(1), account(1), amount, LocalDateTime.now(), "")
    )

    private suspend fun income(amount: Double) = koin<AddIncomeTransaction>().execute(
        AddIncomeTransaction.Params(koin<CategoriesDataSource>().get(8), account(2), amount, LocalDateTime.now(), "")
    )

    private suspend fun transfer(amount: Double) = koin<AddTransferTransaction>().execute(
        AddTransferTransaction.Params(account(1), account(2), amount, LocalDateTime.now(), "")
    )

    /**
     * Returns an empty list while the list view or its adapter is missing, so waitUntil conditions
     * stay false instead of throwing.
     */
    private fun items(): List<Any> =
        (activity.findViewById<RecyclerView>(R.id.rvTransactions)?.adapter as? TransactionsAdapter)?.items.orEmpty()

    /**
     * Measuring and laying out at a fixed 1080×4000 creates the view holders that
     * findViewHolderForAdapterPosition and findViewById look up.
     */
    private fun list(): RecyclerView = activity.findViewById<RecyclerView>(R.id.rvTransactions).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Builds the amount text the screens show, using the currency sign from the current settings.
     */
    private fun money(amount: String) =
        activity.getString(R.string.amount_with_currency, amount, activity.getString(koin<SettingsPreferences>().currency.signRes))

    /** Starts the app, waits for the seed, runs [setup] and opens the transactions tab with [rows] list items. */
    private fun openTab(rows: Int, setup: suspend () -> Unit) {
        startApp()
        // The seed must be complete before setup runs, because setup looks up accounts 1 and 2 and
        // categories 1 and 8 by id.
        waitUntil { io { koin<AccountsDao>().getAll().size == 4 && koin<CategoriesDao>().getAll().size == 8 } }
        io { setup() }
        activity.findViewById<View>(R.id.transactionsFragment).performClick()
        // Rows count every list item, including the period, info and date headers, not only
        // transactions.
        waitUntil { current() is TransactionsFragment && items().size == rows }
    }

    private fun openRow(predicate: (Any) -> Boolean): View {
        // If no item matches, the position is -1 and the view holder lookup below fails on the !!.
        val position = items().indexOfFirst(predicate)
        Thread.sleep(450) // onSingleClick drops clicks within 400 ms of the previous one
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitUntil { current() is TransactionDetailFragment }
        return current()!!.requireView()
    }

    private fun back(rows: Int) {
        activity.onBackPressed()
        waitUntil { current() is TransactionsFragment && items().size == rows }
    }

    /** Types [keys] into the detail's amount sheet, confirms it and returns the sheet's title. */
    private fun enterAmount(vararg keys: Int): String {
        // The sheet opens in the detail fragment's child fragment manager, so it is looked up
        // there.
        val detail = current()!!
        detail.requireView().findViewById<View>(R.id.tvAmount).performClick()
        waitUntil { detail.childFragmentManager.fragments.any { it is AmountBottomSheetFragment } }
        val sheet = detail.childFragmentManager.fragments.first { it is AmountBottomSheetFragment }.requireView()
        // The title is read before any key is pressed; btnResult is appended to confirm the typed
        // amount.
        val title = text(sheet, R.id.tvAmountInfo)
        (keys.toList() + R.id.btnResult).forEach { sheet.findViewById<View>(it).performClick() }
        idle()
        return title
    }

    /** Clicks the row of the latest dialog that shows [text]. */
    private fun pickInDialog(text: String) {
        // A depth-first search that returns the first clickable view whose texts contain the
        // label, so a nested text inside a clickable row still matches the row.
        fun find(view: View): View? = when {
            view.hasOnClickListeners() && texts(view).contains(text) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The same 400 ms click guard as in openRow applies to the dialog's rows.
        Thread.sleep(450)
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        idle()
    }

    @Test
    fun monthListShowsSumsTotalAndNewestFirstRows() {
        // Six rows: period, info and date headers, then the three transactions newest first.
        openTab(6) { expense(10.0); income(100.0); transfer(30.0) }
        val rv = list()
        val info = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(money("10"), text(info, R.id.tvExpenses))
        assertEquals(money("100"), text(info, R.id.tvIncomes))
        // The total is income minus expense, 100 - 10 = 90; the transfer counts in neither sum.
        assertEquals(money("90"), text(info, R.id.tvTotal))
        // The month array is indexed from 0, hence monthValue - 1.
        assertEquals(activity.resources.getStringArray(R.array.months)[LocalDateTime.now().monthValue - 1],
            text(rv, R.id.tvTransactionPeriod))
        assertEquals(listOf(Item.Period::class, Item.Info::class, Item.Date::class, Item.Transfer::class,
            Item.Income::class, Item.Expense::class), items().map { it::class })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvEmptyState).visibility)
    }

    @Test
    fun previousArrowAndPeriodDialogSwitchThePeriod() {
        // Four rows: period, info, date and the expense.
        openTab(4) { expense(10.0) }
        list().findViewById<View>(R.id.vgTransactionPrevPeriod).performClick()
        // The previous month holds no transactions, leaving only the period and info rows, with
        // the empty state shown.
        waitUntil { items().size == 2 }
        assertEquals(activity.resources.getStringArray(R.array.months)[LocalDateTime.now().minusMonths(1).monthValue - 1],
            text(list(), R.id.tvTransactionPeriod))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEmptyState).visibility)

        list().findViewById<View>(R.id.vgTransactionPeriod).performClick()
        pickInDialog(activity.getString(R.string.transaction_period_year))
        // The year period includes this month's expense again, so the list returns to four rows.
        waitUntil { items().size == 4 }
        assertEquals(LocalDateTime.now().year.toString(), text(list(), R.id.tvTransactionPeriod))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvEmptyState).visibility)

        // A day's date picker, open when the system re-creates the activity, closes: its listener is gone.
        list().findViewById<View>(R.id.vgTransactionPeriod).performClick()
        pickInDialog(activity.getString(R.string.transaction_period_day))
        // The date picker is added to the parent fragment manager of the current fragment, so it
        // is counted there.
        fun pickers() = current()!!.parentFragmentManager.fragments.filterIsInstance<DatePickerFragment>()
        assertEquals(1, pickers().size)
        controller.recreate()
        waitUntil { pickers().isEmpty() && items().size == 4 }
    }

    @Test
    fun eachRowOpensItsDetailScreen() {
        openTab(6) { expense(10.0); income(100.0); transfer(30.0) }
        listOf(
            Triple(Item.Expense::class, ExpenseTransactionDetailFragment::class, "10"),
            Triple(Item.Income::class, IncomeTransactionDetailFragment::class, "100"),
            Triple(Item.Transfer::class, TransferTransactionDetailFragment::class, "30"),
        ).forEach { (row, screen, amount) ->
            val detail = openRow { row.isInstance(it) }
            assertTrue(screen.isInstance(current()))
            assertEquals(money(amount), text(detail, R.id.tvAmount))
            // Going back after each row waits for the full six-row list, so the next row's
            // position is found in a loaded list.
            back(6)
        }
    }

    @Test
    fun editingAnExpenseAmountCategoryAndAccountSavesEach() {
        openTab(4) { expense(10.0) }
        openRow { it is Item.Expense }
        // Two removes clear "10" before 2 and 5 are typed, giving 25 and a balance of -25.
        enterAmount(R.id.btnRemove, R.id.btnRemove, R.id.btnNumber2, R.id.btnNumber5)
        waitUntil { balance(1) == -25.0 }
        current()!!.requireView().findViewById<View>(R.id.tvTransactionName).performClick()
        pickInDialog(activity.getString(R.string.initial_category_expense_2))
        waitUntil { stored().single().categoryId == 2L }

        current()!!.requireView().findViewById<View>(R.id.vgAccount).performClick()
        pickInDialog(activity.getString(R.string.initial_account_regular_2))
        // Moving the expense to account 2 gives account 1 back its 25.
        waitUntil { balance(2) == -25.0 }
        assertEquals(0.0, balance(1), 0.0)
        assertEquals(listOf(25.0 to 2L), stored().map { it.amount to it.accountFromId })

        back(4)
        // After going back, the list is waited on until it shows the new amount, account and
        // category.
        waitUntil { texts(list()).contains(money("25")) }
        assertTrue(texts(list()).containsAll(listOf(activity.getString(R.string.initial_account_regular_2),
            activity.getString(R.string.initial_category_expense_2))))
    }

    @Test
    fun zeroAmountInTheEditSheetChangesNothing() {
        openTab(4) { expense(10.0) }
        val detail = openRow { it is Item.Expense }
        // Clearing both digits leaves a zero amount, which must leave the shown amount, the stored
        // row and the balance unchanged.
        enterAmount(R.id.btnRemove, R.id.btnRemove)
        assertEquals(money("10"), text(detail, R.id.tvAmount))
        // The pause and idle give any delayed save time to run before the stored state is checked.
        Thread.sleep(300)
        idle()
        assertEquals(listOf(10.0), stored().map { it.amount })
        assertEquals(-10.0, balance(1), 0.0)
    }

    @Test
    fun editingATransferAmountSourceNoteAndDateSavesEach() {
        openTab(4) { transfer(30.0) }
        openRow { it is Item.Transfer }
        // The sheet's title names the transaction type, here the transfer label; 50 replaces 30 on
        // both sides.
        assertEquals(activity.getString(R.string.transaction_type_transfer),
            enterAmount(R.id.btnRemove, R.id.btnRemove, R.id.btnNumber5, R.id.btnNumber0))
        waitUntil { balance(1) == -50.0 && balance(2) == 50.0 }

        current()!!.requireView().findViewById<View>(R.id.vgAccountFrom).performClick()
        // The source moves to account 3, which takes the -50 while account 1 returns to 0 and
        // account 2 keeps its 50.
        pickInDialog(activity.getString(R.string.initial_account_savings_1))
        waitUntil { balance(3) == -50.0 }
        assertEquals(listOf(0.0, 50.0), listOf(balance(1), balance(2)))
        assertEquals(listOf(Triple(50.0, 3L, 2L)), stored().map { Triple(it.amount, it.accountFromId, it.accountToId) })

        current()!!.requireView().findViewById<View>(R.id.vgNote).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).run {
            findViewById<EditText>(R.id.etNote)!!.setText("rent")
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitUntil { stored().single().note == "rent" }
        current()!!.requireView().findViewById<View>(R.id.vgDate).performClick()
        idle()
        val picker = current()!!.parentFragmentManager.fragments.single { it is DatePickerFragment } as DatePickerFragment
        (picker.dialog as DatePickerDialog).run {
            // DatePickerDialog months start at 0, so 2 is March; the saved date is midnight on 5
            // March.
            updateDate(2023, 2, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitUntil { stored().single().date == LocalDateTime.of(2023, 3, 5, 0, 0) }
        assertEquals(listOf("rent", "5 March 2023"), listOf(R.id.tvNote, R.id.tvDate).map { text(current()!!.requireView(), it) })
    }

    @Test
    fun duplicatingAnExpenseDoublesItsEffect() {
        openTab(4) { expense(10.0) }
        val detail = openRow { it is Item.Expense }
        // openRow's click was just made, so the guard would drop a click on duplicate without this
        // pause.
        Thread.sleep(450)
        detail.findViewById<View>(R.id.vgDuplicate).performClick()
        waitUntil { texts().contains(activity.getString(R.string.transaction_duplicated)) }
        assertEquals(-20.0, balance(1), 0.0)
        assertEquals(listOf(10.0, 10.0), stored().map { it.amount })
        // The list now has one more expense row, five items in all.
        back(5)
    }

    @Test
    fun deletingATransferRestoresBothBalances() {
        openTab(4) { transfer(30.0) }
        openRow { it is Item.Transfer }
        // Delete is triggered through the options menu handler with a fake item, then confirmed in
        // the dialog.
        current()!!.onOptionsItemSelected(RoboMenuItem(R.id.delete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting returns to the list, where only the period and info rows remain and both
        // accounts are back at 0.
        waitUntil { current() is TransactionsFragment && items().size == 2 }
        assertEquals(listOf(0.0, 0.0), listOf(balance(1), balance(2)))
        assertTrue(stored().isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEmptyState).visibility)
    }
}
