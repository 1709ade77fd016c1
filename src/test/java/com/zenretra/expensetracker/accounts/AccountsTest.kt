/*
 * Drives the accounts screens the way a user would, starting from a fresh app. openAccounts waits
 * for the four seeded accounts, switches the bottom bar to the accounts tab and waits for seven
 * list items. It returns the list laid out at 1000×5000 so that its rows are attached children.
 * Screens are read through current() and view(), and sheets and alerts are found through the
 * fragment manager and ShadowDialog. Stored results are read off the main thread through io(). The
 * shared view model's update event is used to know that an edit has reached the list.
 */
package com.zenretra.expensetracker.accounts

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenretra.expensetracker.AppTestBase
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.transactions.TransactionEntity
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.presentation.accounts.create.CreateAccountFragment
import com.zenretra.expensetracker.presentation.accounts.detail.AccountDetailFragment
import com.zenretra.expensetracker.presentation.accounts.list.AccountSharedViewModel
import com.zenretra.expensetracker.presentation.accounts.list.AccountsFragment
import com.zenretra.expensetracker.presentation.accounts.list.CreateAccountBottomSheetDialog
import com.zenretra.expensetracker.presentation.accounts.transactions.AccountTransactionsFragment
import com.zenretra.expensetracker.presentation.sheets.AmountBottomSheetFragment
import com.zenretra.expensetracker.presentation.sheets.transactions.TransferBottomSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDateTime

/** The accounts screens, each reached from the app's start through the accounts tab. */
class AccountsTest : AppTestBase() {

    // --- helpers: the user's taps, and the database read off the main thread ---
    private fun accounts() = io { koin<AccountsDao>().getAll() }.associateBy { it.id!! }
    /**
     * getValue throws NoSuchElementException for an id that is not stored, for example after a
     * delete.
     */
    private fun account(id: Long) = accounts().getValue(id)

    /** The last account an edit sent to the list through the screens' shared view model, once sent. */
    private fun shared() = ViewModelProvider(activity).get(AccountSharedViewModel::class.java)
    /**
     * Null until an edit has posted an update to the shared view model.
     */
    private fun lastUpdated() = shared().onAccountUpdatedLiveData.value?.peekContent()

    private fun openAccounts(): RecyclerView {
        startApp()
        // Seeding runs in the background on first start, so the tab is switched only once all four
        // accounts are stored.
        waitUntil { accounts().size == 4 }
        // Setting selectedItemId selects the item as a user's tap would, which navigates to the
        // accounts screen.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavBar).selectedItemId = R.id.accountsFragment
        // Seven items: the regular header, Cash, Card, the savings header, Savings, Deposit and
        // the new-account row.
        waitUntil { current() is AccountsFragment && list().adapter!!.itemCount == 7 }
        return list()
    }

    private fun layOut(view: View) {
        // Robolectric does no layout pass by itself. An exact 1000×5000 size gives the list room
        // to attach all the rows these tests hold, so its children match its items.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 5000)
    }

    /**
     * Laid out again on every call, so the children reflect the adapter's latest data.
     */
    private fun list(): RecyclerView = activity.findViewById<RecyclerView>(R.id.rvAccounts).also { layOut(it) }

    private fun rows(): List<List<String>> = list().let { rv -> (0 until rv.childCount).map { texts(rv.getChildAt(it)) } }
    /**
     * single throws unless exactly one row contains the name.
     */
    private fun row(name: String): View = list().let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.single { texts(it).contains(name) }
    }

    private fun openDetail(name: String): AccountDetailFragment {
        // Tapping an account row opens its detail screen.
        tap(row(name))
        waitUntil { current() is AccountDetailFragment }
        return current() as AccountDetailFragment
    }

    private fun back(): RecyclerView {
        // Pops one screen, from detail back to the list.
        activity.onBackPressed()
        waitUntil { current() is AccountsFragment }
        return list()
    }

    /**
     * Throws when no screen is shown or the id is not in the current screen's view.
     */
    private fun view(id: Int): View = current()!!.requireView().findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /** The bottom sheet of type T that the current screen shows as its child. */
    private inline fun <reified T : DialogFragment> sheet(): T {
        // Waits until a sheet of type T is attached and its dialog is showing. last picks the
        // newest if an earlier one is still attached.
        waitUntil { current()!!.childFragmentManager.fragments.any { it is T && it.dialog?.isShowing == true } }
        return current()!!.childFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /**
     * Taps the ids in order, each through tap() and so with its 450 ms wait.
     */
    private fun DialogFragment.press(vararg ids: Int) = ids.forEach { tap(dialog!!.findViewById(it)) }

    /**
     * The cast fails if the newest dialog is not an AlertDialog, for example while a bottom sheet
     * is on top.
     */
    private fun alert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Clicks directly, without tap()'s wait, and then runs the looper.
     */
    private fun AlertDialog.press(which: Int) { getButton(which).performClick(); idle() }

    /**
     * Transfers carry no category and are inserted raw, so stored balances stay as they are.
     */
    private fun transfer(from: Long, to: Long, amount: Double, date: LocalDateTime) = TransactionEntity(
        amount = amount, note = "", date = date, type = TransactionType.TRANSFER, categoryId = null, accountFromId = from, accountToId = to
    )

    @Test
    fun listGroupsSeededAccountsByTypeThenNewAccountRow() {
        openAccounts()
        val rows = rows()
        // A header row holds only its title text.
        assertEquals(listOf("Regular accounts"), rows[0])
        assertEquals("Cash", rows[1][0])
        assertEquals("Card", rows[2][0])
        assertEquals(listOf("Savings accounts"), rows[3])
        assertEquals("Savings", rows[4][0])
        // Deposit: 250 of a 699 goal, shown as a 36 % ring.
        assertTrue(rows[5].toString(), rows[5].containsAll(listOf("Deposit", "36%")) && rows[5].any { it.startsWith("250 ") })
        assertEquals(7, rows.size)
        // The seeded Cash row shows no star badge.
        assertTrue(list().getChildAt(1).findViewById<View>(R.id.vStarBadge).visibility != View.VISIBLE)
    }

    @Test
    fun createSavingsAccountFromNewAccountRowAndSetItsBalance() {
        val rv = openAccounts()
        // Child 6 is the new-account row, the last of the seven.
        tap(rv.getChildAt(6))
        val create = sheet<CreateAccountBottomSheetDialog>()
        create.dialog!!.findViewById<EditText>(R.id.etName).setText("Holiday")
        create.dialog!!.findViewById<RadioButton>(R.id.rbSavings).isChecked = true
        create.press(R.id.btnSend)

        // Sending the sheet opens CreateAccountFragment, and a fifth account is stored.
        waitUntil { current() is CreateAccountFragment && accounts().size == 5 }
        val created = accounts().values.single { it.name == "Holiday" }
        assertEquals(AccountType.SAVINGS, created.type)
        assertEquals(0.0, created.balance, 0.0)
        // The new account gets Icon.DEFAULT and Color.C103.
        assertEquals(Icon.DEFAULT to Color.C103, created.icon to created.color)
        assertEquals("Holiday", text(R.id.tvAccountName))
        assertEquals("Savings", text(R.id.tvAccountType))
        // The new account's balance is set on the same screen, through its amount sheet.
        tap(view(R.id.tvBalance))
        // Keys 3 then result set the balance to 3.0.
        sheet<AmountBottomSheetFragment>().press(R.id.btnNumber3, R.id.btnResult)
        // Waits for both the stored balance and the created event, so the list has the new value
        // when the test goes back.
        waitUntil { accounts().getValue(created.id!!).balance == 3.0 && shared().onAccountCreatedLiveData.value?.peekContent()?.balance == 3.0 }

        back()
        // The new account joins the savings group ahead of the new-account row, giving eight rows
        // with Holiday at index 6.
        waitUntil { rows().size == 8 }
        assertEquals("Holiday", rows()[6][0])
        assertTrue(rows()[6].toString(), rows()[6].any { it.startsWith("3 ") })
    }

    @Test
    fun blankNameInCreateSheetCreatesNothing() {
        val rv = openAccounts()
        tap(rv.getChildAt(6))
        val create = sheet<CreateAccountBottomSheetDialog>()
        create.dialog!!.findViewById<EditText>(R.id.etName).setText("   ")
        create.press(R.id.btnSend)
        // The dialog is dismissed or already gone.
        waitUntil { create.dialog == null || !create.dialog!!.isShowing }

        assertTrue(current() is AccountsFragment)
        // Nothing is stored, and the list keeps its seven items.
        assertEquals(4, accounts().size)
        assertEquals(7, list().adapter!!.itemCount)
    }

    @Test
    fun editNameBalanceTypeAndGoalOnDetail() {
        openAccounts()
        openDetail("Card")

        tap(view(R.id.tvAccountName))
        alert().findViewById<EditText>(R.id.etAccountName)!!.setText("Bank card")
        alert().press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { account(2).name == "Bank card" }

        tap(view(R.id.tvBalance))
        // 1, 2, plus-minus, then result give -12.
        sheet<AmountBottomSheetFragment>().press(R.id.btnNumber1, R.id.btnNumber2, R.id.btnPlusMinus, R.id.btnResult)
        waitUntil { account(2).balance == -12.0 }
        assertTrue(text(R.id.tvBalance).startsWith("-12 "))

        tap(view(R.id.vgAccountType))
        // Picks the second option in the type list, which the wait below shows to be SAVINGS.
        alert().listView.performItemClick(null, 1, 1)
        alert().press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { account(2).type == AccountType.SAVINGS }
        // The goal row appears once the type is savings.
        assertEquals(View.VISIBLE, view(R.id.vgGoal).visibility)

        tap(view(R.id.vgGoal))
        // 5, 0, 0 set a goal of 500.
        sheet<AmountBottomSheetFragment>().press(R.id.btnNumber5, R.id.btnNumber0, R.id.btnNumber0, R.id.btnResult)
        waitUntil { account(2).goalAmount == 500.0 && lastUpdated()?.goalAmount == 500.0 }

        back()
        // A balance of -12 against a goal of 500 shows 0%, and Card now sits in the savings group.
        waitUntil { rows().any { "Bank card" in it && "0%" in it && it.any { t -> t.startsWith("-12 ") } } }
        assertEquals(listOf("Regular accounts", "Cash", "Savings accounts", "Bank card", "Savings", "Deposit"),
            rows().take(6).map { it[0] })
    }

    @Test
    fun editIconAndColourOnDetail() {
        openAccounts()
        openDetail("Cash")
        tap(view(R.id.ivIcon))
        val dialog = alert()
        // Page 0 of this pager holds the icon list and page 1 the colour list.
        val pager = dialog.findViewById<ViewPager2>(R.id.vpNewAccount)!!
        fun pick(page: Int, rvId: Int) {
            pager.currentItem = page
            // After the page changes, the pager is laid out, the looper is run and the pager is
            // laid out again, so the new page's fragment is attached and measured before its list
            // is searched.
            layOut(pager); idle(); layOut(pager)
            // The page fragments are in the activity's fragment manager; the newest one holding
            // the list id is used.
            val rv = activity.supportFragmentManager.fragments.last { it.view?.findViewById<View>(rvId) != null }
                .requireView().findViewById<RecyclerView>(rvId)
            layOut(rv)
            // Picks the first entry of each list.
            tap(rv.getChildAt(0))
        }
        pick(0, R.id.rvIcons)
        pick(1, R.id.rvColors)
        dialog.press(DialogInterface.BUTTON_POSITIVE)
        // An image other than ACCOUNT_4 with C106 is taken as the picked one having reached the
        // shared view model.
        waitUntil { lastUpdated()?.image?.let { it.icon != Icon.ACCOUNT_4 && it.color != Color.C106 } == true }
        val saved = account(1)
        assertEquals(lastUpdated()!!.image.icon to lastUpdated()!!.image.color, saved.icon to saved.color)
        // createdFromResId gives the resource the shown drawable was loaded from.
        assertEquals(saved.icon.drawable, shadowOf((view(R.id.vIcon) as ImageView).drawable).createdFromResId)
        back()
        waitUntil { shadowOf(row("Cash").findViewById<ImageView>(R.id.vIcon).drawable).createdFromResId == saved.icon.drawable }
        // The pager's pages stay with the activity, which the system re-creates on rotation.
        controller.recreate()
        // After the re-creation, the list must show Cash again.
        waitUntil { rows().any { "Cash" in it } }
    }

    @Test
    fun starMakesTheOnlyDefaultAccount() {
        openAccounts()
        openDetail("Cash")
        tap(view(R.id.vgStar))
        // Starring Cash stores it as default and sends it as the updated account.
        waitUntil { account(1).isDefault && lastUpdated()?.isDefault == true }
        back()
        openDetail("Savings")
        tap(view(R.id.vgStar))
        // Savings has id 3.
        waitUntil { account(3).isDefault && lastUpdated()?.id == 3L }

        // Starring a second account leaves it as the only stored default.
        assertEquals(listOf(3L), accounts().values.filter { it.isDefault }.map { it.id })
        back()
        // Collects the first text of each row whose star badge is visible.
        fun starred() = list().let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            .filter { it.findViewById<View>(R.id.vStarBadge)?.visibility == View.VISIBLE }.map { texts(it)[0] }
        waitUntil { starred() == listOf("Savings") }
    }

    @Test
    fun addFundsTransfersFromFirstOtherAccount() {
        openAccounts()
        openDetail("Savings")
        tap(view(R.id.vgAccountAddFunds))
        val transfer = sheet<TransferBottomSheetFragment>()
        // With no default set, the source is the first other active account, Cash, as the
        // repository rule in AccountsRulesTest expects.
        assertEquals("Cash", transfer.dialog!!.findViewById<TextView>(R.id.tvFromName).text.toString())
        // 4, 0, result transfer 40.
        transfer.press(R.id.btnNumber4, R.id.btnNumber0, R.id.btnResult)

        waitUntil { account(3).balance == 40.0 }
        // Cash goes from 0 to -40.
        assertEquals(-40.0, account(1).balance, 0.0)
        val saved = io { koin<TransactionsDao>().getAll() }.single()
        assertEquals(listOf(TransactionType.TRANSFER, 1L, 3L, 40.0), listOf(saved.type, saved.accountFromId, saved.accountToId, saved.amount))
        // The detail screen shows the new balance.
        waitUntil { text(R.id.tvBalance).startsWith("40 ") }

        back()
        waitUntil { rows().single { "Cash" in it }.any { it.startsWith("-40 ") } }
        // A negative balance is drawn in red_F44336.
        assertEquals(activity.getColor(R.color.red_F44336), row("Cash").findViewById<TextView>(R.id.tvAmount).currentTextColor)
        assertTrue(rows().single { "Savings" in it }.any { it.startsWith("40 ") })
    }

    @Test
    fun archiveRestoreAndArchiveFromDeleteDialog() {
        openAccounts()
        val detail = openDetail("Card")
        // The archive row toggles: the first tap archives and the second restores.
        tap(view(R.id.vgArchive))
        waitUntil { account(2).isArchived }
        tap(view(R.id.vgArchive))
        waitUntil { !account(2).isArchived }

        // Menu delete opens a dialog whose neutral button archives the account instead of deleting
        // it.
        detail.onOptionsItemSelected(RoboMenuItem(R.id.delete))
        alert().press(DialogInterface.BUTTON_NEUTRAL)
        waitUntil { account(2).isArchived }

        back()
        // With Card archived, six items remain.
        waitUntil { list().adapter!!.itemCount == 6 }
        assertTrue(rows().none { "Card" in it })
    }

    @Test
    fun deleteRemovesAccountAndItsTransactions() {
        openAccounts()
        val day = LocalDateTime.of(2021, 3, 10, 12, 0)
        io {
            koin<TransactionsDao>().insert(listOf(
                transfer(1, 2, 10.0, day),
                transfer(2, 3, 5.0, day),
                transfer(1, 3, 7.0, day)
            ))
        }
        val detail = openDetail("Card")
        detail.onOptionsItemSelected(RoboMenuItem(R.id.delete))
        // The positive button confirms the delete.
        alert().press(DialogInterface.BUTTON_POSITIVE)

        waitUntil { current() is AccountsFragment && 2L !in accounts() }
        // The 10.0 and 5.0 transfers involve Card (id 2) and are removed; only the 1→3 transfer of
        // 7.0 stays.
        assertEquals(listOf(7.0), io { koin<TransactionsDao>().getAll() }.map { it.amount })
        waitUntil { list().adapter!!.itemCount == 6 }
        assertTrue(rows().none { "Card" in it })
    }

    @Test
    fun accountTransactionsGroupedByDateNewestFirst() {
        openAccounts()
        io {
            koin<TransactionsDao>().insert(listOf(
                transfer(1, 3, 10.0, LocalDateTime.of(2021, 3, 5, 9, 0)),
                transfer(2, 1, 20.0, LocalDateTime.of(2021, 3, 10, 9, 0)),
                transfer(2, 3, 30.0, LocalDateTime.of(2021, 3, 12, 9, 0))
            ))
        }
        openDetail("Cash")
        tap(view(R.id.vgAccountTransactions))
        waitUntil { current() is AccountTransactionsFragment }
        val rv = view(R.id.rvTransactions) as RecyclerView
        // Cash (id 1) is in the transfers of the 5th and the 10th, which gives two date rows and
        // two transfer rows.
        waitUntil { rv.adapter!!.itemCount == 4 }
        layOut(rv)
        // Date rows (day of month) then their transfers, newest first; the 12th (Card to Savings) is not Cash's.
        assertEquals(listOf("10", activity.getString(R.string.dash_2, "Card", "Cash"), "5", activity.getString(R.string.dash_2, "Cash", "Savings")),
            (0 until rv.childCount).map { texts(rv.getChildAt(it))[0] })

        // The first back returns to the detail screen, and back() then returns to the list.
        activity.onBackPressed()
        waitUntil { current() is AccountDetailFragment }
        back()
        openDetail("Deposit")
        tap(view(R.id.vgAccountTransactions))
        // No transfer involves Deposit, so its list shows the empty state.
        waitUntil { current() is AccountTransactionsFragment && view(R.id.tvEmptyState).visibility == View.VISIBLE }
    }
}
