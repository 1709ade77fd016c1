/*
 * Drives the categories tab, which opens first, together with the expense and income sheets,
 * category detail, the archive, category transactions and the review, all from MainActivity.
 * seed() runs the first-run setup directly and inserts raw transaction rows that leave balances as
 * seeded. Any balance change seen afterwards therefore comes from what the app itself does. Lists
 * are laid out 1080 wide with free height, and rows are read through their view holders by adapter
 * position. Keypad keys and dialog rows are pressed by helpers. The last two tests check
 * repository rules with no screen involved.
 */
package com.zenretra.expensetracker.categories

import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.mikephil.charting.charts.PieChart
import com.zenretra.expensetracker.AppTestBase
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.categories.CategoriesDao
import com.zenretra.expensetracker.data.db.transactions.TransactionEntity
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.CheckFirstRun
import com.zenretra.expensetracker.domain.accounts.AccountsDataSource
import com.zenretra.expensetracker.domain.categories.CategoriesDataSource
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.domain.transactions.TransactionsDataSource
import com.zenretra.expensetracker.presentation.categories.CreateCategoryBottomSheetDialog
import com.zenretra.expensetracker.presentation.categories.archive.ArchivedCategoriesFragment
import com.zenretra.expensetracker.presentation.categories.archive.transactions.CategoryTransactionsFragment
import com.zenretra.expensetracker.presentation.categories.create.CreateCategoryFragment
import com.zenretra.expensetracker.presentation.categories.detail.CategoryDetailFragment
import com.zenretra.expensetracker.presentation.categories.list.CategoriesFragment
import com.zenretra.expensetracker.presentation.review.ReviewFragment
import com.zenretra.expensetracker.presentation.sheets.transactions.ExpenseBottomSheetFragment
import com.zenretra.expensetracker.presentation.sheets.transactions.IncomeBottomSheetFragment
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Categories, the expense and income sheets and the review, driven from MainActivity. */
class CategoriesTest : AppTestBase() {

    // Seeded data (CheckFirstRun): expense categories 1..7, income category 8, accounts 1..4 (balances 0, 0, 0, 250).
    private val now = LocalDateTime.now()
    /**
     * Expected balances are built as this map plus the one entry that an action changes.
     */
    private val seededBalances = mapOf(1L to 0.0, 2L to 0.0, 3L to 0.0, 4L to 250.0)

    @Test
    fun listShowsThisMonthsTotalsAndColourStrip() {
        // This month, category 1 has 10 and category 2 has 30. The 99 from last month and the 500
        // income count nowhere in the expense figures.
        seed(expense(1, 1, 10.0), expense(2, 1, 30.0), expense(1, 1, 99.0, now.minusMonths(1)), income(8, 1, 500.0))
        start()
        // substringAfter drops the name, which is the tile's first text. The third tile, category
        // 3, shows 0 this month.
        assertEquals(listOf("10 $usd", "30 $usd", "0 $usd"), tiles(R.id.rvExpenses).take(3).map { it.substringAfter(' ') })
        // Eight tiles: the seven expense categories plus the new-category tile.
        assertEquals(8, tiles(R.id.rvExpenses).size)
        assertEquals("500 $usd", tiles(R.id.rvIncomes)[0].substringAfter(' '))
        // 10 + 30 = 40, and last month's 99 is left out.
        assertEquals("40 $usd", text(R.id.tvMonthExpensesAmount))
        val month = activity.resources.getStringArray(R.array.months)[now.monthValue - 1]
        // The header starts with this month's name, with only its first letter upper case.
        assertTrue(text(R.id.tvMonthExpenses).startsWith(month.lowercase().replaceFirstChar { it.uppercase() }))
        val strip = activity.findViewById<LinearLayout>(R.id.vgExpenseStats)
        // Strip weights are category amounts: the 30 of category 2 comes before the 10 of category
        // 1.
        assertEquals(listOf(30f, 10f), (0 until strip.childCount).map { (strip.getChildAt(it).layoutParams as LinearLayout.LayoutParams).weight })
    }

    @Test
    fun expenseFromTileLowersPickedAccountAndShowsInTileAndHeader() {
        start()
        tap(tile(R.id.rvExpenses, 0))
        // waitFor polls until the expense sheet is attached with a view.
        val sheet = waitFor { sheet<ExpenseBottomSheetFragment>() }
        // Presses 1, 2, point and 5.
        type(sheet, "12.5")
        sheet.requireView().findViewById<View>(R.id.vgFrom).performClick()
        // Picks account 2 by its stored name in the picker dialog.
        pick(io { koin<AccountsDao>().get(2) }.name)
        sheet.requireView().findViewById<View>(R.id.vgTo).performClick()
        // Picks category 3, replacing the tile's category 1, as the saved categoryId below shows.
        pick(io { koin<CategoriesDao>().get(3) }.name)
        sheet.requireView().findViewById<View>(R.id.btnNote).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { findViewById<EditText>(R.id.etNote)!!.setText("lunch") }
            .getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("12.5 $usd", sheet.requireView().findViewById<TextView>(R.id.tvAmount).text.toString())
        sheet.requireView().findViewById<View>(R.id.btnResult).performClick()

        // The header's month total shows the new expense.
        waitUntil { text(R.id.tvMonthExpensesAmount) == "12.5 $usd" }
        val t = io { koin<TransactionsDao>().getAll() }.single()
        assertEquals(listOf(12.5, 3L, 2L, "lunch"), listOf(t.amount, t.categoryId, t.accountFromId, t.note))
        // Only account 2 changes: 0 − 12.5.
        assertEquals(seededBalances + (2L to -12.5), balances())
        // Tile 2 is category 3, which now shows the expense.
        assertEquals("12.5 $usd", tiles(R.id.rvExpenses)[2].substringAfter(' '))
    }

    @Test
    fun zeroAmountAddsNothingAndNoAccountsShowsSnackbar() {
        start()
        tap(tile(R.id.rvExpenses, 0))
        // Result with the untouched amount of 0 saves nothing.
        waitFor { sheet<ExpenseBottomSheetFragment>() }.requireView().findViewById<View>(R.id.btnResult).performClick()
        // With every account removed, a tile tap shows the no-accounts error text instead of
        // saving.
        io { koin<AccountsDao>().clear() }
        tap(tile(R.id.rvExpenses, 0))
        waitUntil { activity.getString(R.string.categories_error_no_accounts) in texts() }
        assertTrue(io { koin<TransactionsDao>().getAll() }.isEmpty())
        assertEquals("0 $usd", text(R.id.tvMonthExpensesAmount))
    }

    @Test
    fun incomeFromTileRaisesAccount() {
        start()
        tap(tile(R.id.rvIncomes, 0))
        val sheet = waitFor { sheet<IncomeBottomSheetFragment>() }
        type(sheet, "100")
        sheet.requireView().findViewById<View>(R.id.btnResult).performClick()
        // The first income tile, category 8, ends with the new total.
        waitUntil { tiles(R.id.rvIncomes)[0].endsWith("100 $usd") }
        val t = io { koin<TransactionsDao>().getAll() }.single()
        assertEquals(listOf(TransactionType.INCOME, 8L), listOf(t.type, t.categoryId))
        // The test reads which account the sheet used from the saved row; that account alone rises
        // by 100.
        assertEquals(seededBalances + (t.accountToId!! to seededBalances.getValue(t.accountToId!!) + 100), balances())
        // An income leaves the month's expenses at 0.
        assertEquals("0 $usd", text(R.id.tvMonthExpensesAmount))
    }

    @Test
    fun newCategoryTileCreatesAndRenamesCategory() {
        start()
        // Tile 7 is the new-category tile.
        tap(tile(R.id.rvExpenses, 7))
        val dialog = waitFor { sheet<CreateCategoryBottomSheetDialog>() }
        dialog.requireView().findViewById<EditText>(R.id.etName).setText("Pet")
        dialog.requireView().findViewById<View>(R.id.btnSend).performClick()
        // A ninth category is stored, and the create screen is shown.
        waitUntil { screen() is CreateCategoryFragment && io { koin<CategoriesDao>().getAll() }.size == 9 }
        activity.findViewById<View>(R.id.tvCategoryName).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { findViewById<EditText>(R.id.etCategoryName)!!.setText("Pets") }
            .getButton(BUTTON_POSITIVE).performClick()
        // The test takes the DAO's last row to be the new category.
        waitUntil { io { koin<CategoriesDao>().getAll() }.last().name == "Pets" }
        up()
        waitUntil { tiles(R.id.rvExpenses).size == 9 }
        // The new tile takes index 7, ahead of the new-category tile.
        assertTrue(tiles(R.id.rvExpenses)[7].startsWith("Pets "))
        val pets = io { koin<CategoriesDao>().getAll() }.last()
        assertEquals(listOf("Pets", CategoryType.EXPENSE, false), listOf(pets.name, pets.type, pets.isArchived))
    }

    @Test
    fun detailRenamesAndRecoloursCategory() {
        start()
        openDetail(0)
        activity.findViewById<View>(R.id.tvCategoryName).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { findViewById<EditText>(R.id.etCategoryName)!!.setText("Food") }
            .getButton(BUTTON_POSITIVE).performClick()
        activity.findViewById<View>(R.id.ivCategoryIcon).performClick()
        val iconDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Page 1 holds the colours; false switches pages without smooth scrolling.
        iconDialog.findViewById<ViewPager2>(R.id.vpCategory)!!.setCurrentItem(1, false)
        // Lays out the dialog on each poll until the colour list has more than five children, so
        // position 5 has a view holder.
        val colors = waitFor { layout(iconDialog.window!!.decorView); iconDialog.findViewById<RecyclerView>(R.id.rvColors)?.takeIf { it.childCount > 5 } }
        tap(colors.findViewHolderForAdapterPosition(5)!!.itemView)
        iconDialog.getButton(BUTTON_POSITIVE).performClick()
        // Position 5 in the list is stored as the sixth value of Color.
        waitUntil { io { koin<CategoriesDao>().get(1) }.color == Color.values()[5] }
        assertEquals("Food", io { koin<CategoriesDao>().get(1) }.name)
        up()
        waitUntil { screen() is CategoriesFragment && tiles(R.id.rvExpenses)[0].startsWith("Food ") }
    }

    @Test
    fun archiveFromDetailThenRestoreFromArchivedList() {
        // The expense is a year old, so it never appears in this month's tile totals.
        seed(expense(2, 1, 40.0, now.minusYears(1)))
        start()
        val name = io { koin<CategoriesDao>().get(2) }.name
        openDetail(1)
        screen().onOptionsItemSelected(RoboMenuItem(R.id.archive))
        // Seven tiles remain: six active categories and the new-category tile.
        waitUntil { screen() is CategoriesFragment && tiles(R.id.rvExpenses).size == 7 }
        assertTrue(io { koin<CategoriesDao>().get(2) }.isArchived)
        assertFalse(tiles(R.id.rvExpenses).any { it.startsWith("$name ") })

        screen().onOptionsItemSelected(RoboMenuItem(R.id.archiveCategories))
        // Two items: the expenses header and the archived category.
        waitUntil { screen() is ArchivedCategoriesFragment && adapterCount(R.id.rvArchivedCategories) == 2 }
        // The archived row shows the year-old 40, so its total is not limited to this month.
        assertEquals(listOf(activity.getString(R.string.categories_expenses), "$name 40 $usd"), rows(R.id.rvArchivedCategories))
        tap(laidOut(R.id.rvArchivedCategories).findViewHolderForAdapterPosition(1)!!.itemView)
        waitUntil { screen() is CategoryDetailFragment && screen().view != null }
        // Unarchiving returns to the archived list, now empty.
        screen().onOptionsItemSelected(RoboMenuItem(R.id.unarchive))
        waitUntil { screen() is ArchivedCategoriesFragment && activity.findViewById<View>(R.id.tvEmptyState)?.visibility == View.VISIBLE }
        assertFalse(io { koin<CategoriesDao>().get(2) }.isArchived)
        up()
        // Back on the tab, the restored category brings the count back to eight tiles.
        waitUntil { screen() is CategoriesFragment && tiles(R.id.rvExpenses).size == 8 }
    }

    @Test
    fun deleteCategoryGivesAmountsBackToAccounts() {
        io {
            // Seeded here, before the app starts, because addExpense needs stored categories and
            // accounts.
            koin<CheckFirstRun>().execute()
            val food = koin<CategoriesDataSource>().get(1)
            // Unlike seed(), addExpense moves balances: account 1 ends at -20 − 3 = -23 and
            // account 4 at 250 − 5 = 245.
            koin<TransactionsDataSource>().addExpense(food, koin<AccountsDataSource>().get(1)!!, 20.0, now, "")
            koin<TransactionsDataSource>().addExpense(food, koin<AccountsDataSource>().get(4)!!, 5.0, now, "")
            koin<TransactionsDataSource>().addExpense(koin<CategoriesDataSource>().get(2), koin<AccountsDataSource>().get(1)!!, 3.0, now, "")
        }
        start()
        openDetail(0)
        screen().onOptionsItemSelected(RoboMenuItem(R.id.delete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        waitUntil { screen() is CategoriesFragment && tiles(R.id.rvExpenses).size == 7 }
        // Deleting category 1 gives back 20 to account 1 (leaving -3) and 5 to account 4 (back to
        // 250).
        assertEquals(seededBalances + (1L to -3.0), balances())
        assertEquals(listOf(2L), io { koin<TransactionsDao>().getAll() }.map { it.categoryId })
        assertFalse(io { koin<CategoriesDao>().getAll() }.any { it.id == 1L })
    }

    @Test
    fun detailOpensCategoryTransactions() {
        // Category 1 has a 7 today on account 1 and an 8 forty days ago on account 2. Category 2
        // has a 9.
        seed(expense(1, 1, 7.0), expense(1, 2, 8.0, now.minusDays(40)), expense(2, 1, 9.0))
        start()
        openDetail(0)
        activity.findViewById<View>(R.id.vgCategoryTransactions).performClick()
        waitUntil { screen() is CategoryTransactionsFragment && adapterCount(R.id.rvTransactions) == 4 }
        val shown = texts(laidOut(R.id.rvTransactions))
        // The 40-day-old 8 is listed too, so the list is not limited to this month; category 2's 9
        // is not.
        assertTrue(shown.containsAll(listOf("7 $usd", "8 $usd")))
        assertFalse("9 $usd" in shown)
    }

    @Test
    fun reviewShowsCategoriesOfPeriodWithToggleArrowsAndPeriodDialog() {
        seed(expense(1, 1, 30.0), expense(2, 1, 10.0), income(8, 1, 50.0), income(8, 1, 20.0, now.minusMonths(1)))
        start()
        activity.findViewById<View>(R.id.vgStats).performClick()
        // Two rows: categories 1 and 2, the only ones with expenses this month.
        waitUntil { screen() is ReviewFragment && adapterCount(R.id.rvCategories) == 2 }
        val (food, other) = io { koin<CategoriesDao>().getAll() }.let { it[0].name to it[1].name }
        val salary = io { koin<CategoriesDao>().get(8) }.name
        // 30 / 40 = 75% and 10 / 40 = 25%.
        assertEquals(listOf("$food 30 $usd 75%", "$other 10 $usd 25%"), rows(R.id.rvCategories))
        assertEquals("40 $usd", text(R.id.tvAmount))
        assertEquals(listOf(30f, 10f), activity.findViewById<PieChart>(R.id.pieChart).data!!.dataSet.entries.map { it.value })
        // The next-period arrow is hidden while the current month is shown.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.vgNextPeriod).visibility)

        activity.findViewById<View>(R.id.vgIncomesButton).performClick()
        // This month's incomes are only the 50, which is 100%.
        waitUntil { rows(R.id.rvCategories) == listOf("$salary 50 $usd 100%") }
        activity.findViewById<View>(R.id.vgPrevPeriod).performClick()
        // Last month's incomes are only the 20.
        waitUntil { rows(R.id.rvCategories) == listOf("$salary 20 $usd 100%") }
        assertEquals(activity.resources.getStringArray(R.array.months)[now.minusMonths(1).monthValue - 1], text(R.id.tvPeriod))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vgNextPeriod).visibility)

        // Tapping the chart opens the period dialog.
        activity.findViewById<View>(R.id.pieChart).performClick()
        pick(activity.getString(R.string.transaction_period_all_time))
        // Over all time, incomes are 50 + 20 = 70.
        waitUntil { text(R.id.tvAmount) == "70 $usd" }
        assertEquals(activity.getString(R.string.transaction_period_all_time), text(R.id.tvPeriod))
    }

    // --- rules the screens rest on

    @Test
    fun deletingCategoryGivesAmountsBackPerAccountAndKeepsOthers() {
        // Seeded balances start at 0, 0, 0 and 250. Removing category 1 gives back 10 + 5.5 = 15.5
        // to account 1 and 4 to account 2, the two-year-old row included. Removing income category
        // 8 takes its 100 from account 3, leaving -100. Category 2's 7 stays and moves nothing.
        seed(expense(1, 1, 10.0), expense(1, 1, 5.5), expense(1, 2, 4.0, now.minusYears(2)), income(8, 3, 100.0), expense(2, 1, 7.0))
        io {
            val categories = koin<CategoriesDataSource>()
            categories.delete(categories.get(1))
            categories.delete(categories.get(8))
        }
        assertEquals(mapOf(1L to 15.5, 2L to 4.0, 3L to -100.0, 4L to 250.0), balances())
        assertEquals(listOf(2L), io { koin<TransactionsDao>().getAll() }.map { it.categoryId })
        // Categories 1 and 8 are gone, leaving 2 to 7.
        assertEquals((2L..7L).toList(), io { koin<CategoriesDao>().getAll() }.map { it.id })
    }

    @Test
    fun reviewSumsPerCategoryWithPercentsOfWholeTotal() {
        // Archived category 4 still counts; an expense of no known category counts in the total only;
        // incomes, other months and categories without expenses are left out.
        seed(
            expense(1, 1, 10.0), expense(1, 2, 10.0), expense(2, 1, 40.0), expense(4, 1, 15.0), expense(99, 1, 15.0),
            expense(3, 1, 60.0, now.minusMonths(1)), income(8, 1, 1000.0)
        )
        // Category 4 is archived before the review is opened.
        io { koin<CategoriesDao>().run { update(get(4).copy(isArchived = true)) } }
        start()
        activity.findViewById<View>(R.id.vgStats).performClick()
        // Three rows: categories 2, 1 and 4. Category 99 has no row.
        waitUntil { screen() is ReviewFragment && adapterCount(R.id.rvCategories) == 3 }
        val names = io { koin<CategoriesDao>().getAll() }.associate { it.id to it.name }
        assertEquals(
            listOf("${names[2]} 40 $usd 44%", "${names[1]} 20 $usd 22%", "${names[4]} 15 $usd 17%"),
            rows(R.id.rvCategories)
        )
        assertEquals("90 $usd", text(R.id.tvAmount))
    }

    // --- helpers

    private val usd get() = activity.getString(Currency.DOLLAR_US.signRes)

    /**
     * An expense takes money from accountFromId; income() below puts it into accountToId.
     */
    private fun expense(category: Long, account: Long, amount: Double, date: LocalDateTime = now) =
        TransactionEntity(amount = amount, note = "", date = date, type = TransactionType.EXPENSE, categoryId = category, accountFromId = account)

    private fun income(category: Long, account: Long, amount: Double, date: LocalDateTime = now) =
        TransactionEntity(amount = amount, note = "", date = date, type = TransactionType.INCOME, categoryId = category, accountToId = account)

    /** Seeds the first-run data, then stores [transactions] as they are (balances untouched). */
    private fun seed(vararg transactions: TransactionEntity) = io {
        // Runs the first-run setup synchronously, before or without the activity.
        koin<CheckFirstRun>().execute()
        koin<TransactionsDao>().insert(transactions.toList())
    }

    private fun start() {
        startApp()
        // start() returns once the income list holds two items and the month total has text.
        waitUntil { adapterCount(R.id.rvIncomes) == 2 && text(R.id.tvMonthExpensesAmount).isNotEmpty() }
    }

    /**
     * Maps each stored account id to its balance, in the shape the expected maps use.
     */
    private fun balances() = io { koin<AccountsDao>().getAll() }.associate { it.id!! to it.balance }

    /**
     * The current navigation screen; throws when none is shown.
     */
    private fun screen(): Fragment = current()!!

    private inline fun <reified T : Fragment> sheet(): T? =
        screen().childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    private fun <T : Any> waitFor(get: () -> T?): T {
        var value: T? = null
        // Keeps the last value read, so the non-null result is returned without calling get again.
        waitUntil { value = get(); value != null }
        return value!!
    }

    /**
     * An empty string for a missing view lets waits keep polling instead of throwing.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)?.text?.toString().orEmpty()

    /**
     * -1 marks a missing list or adapter, apart from an empty one.
     */
    private fun adapterCount(id: Int) = activity.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: -1

    private fun layout(view: View) {
        // An exact width with unspecified height lets the list grow to hold all its rows, so each
        // position has a view holder.
        view.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(0, UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Runs the work the layout posted.
        idle()
    }

    private fun laidOut(id: Int): RecyclerView = activity.findViewById<RecyclerView>(id).also { layout(it) }

    /** Each row's texts joined by spaces. */
    private fun rows(id: Int): List<String> = laidOut(id).let { rv ->
        (0 until rv.adapter!!.itemCount).map { texts(rv.findViewHolderForAdapterPosition(it)!!.itemView).joinToString(" ") }
    }

    private fun tiles(id: Int) = rows(id)

    /**
     * Throws unless the position has a laid-out view holder.
     */
    private fun tile(id: Int, position: Int): View = laidOut(id).findViewHolderForAdapterPosition(position)!!.itemView

    private fun openDetail(position: Int) {
        // A long click on a tile opens the category's detail.
        tile(R.id.rvExpenses, position).performLongClick()
        waitUntil { screen() is CategoryDetailFragment && screen().view != null }
    }

    private fun up() {
        // android.R.id.home is the toolbar's up button.
        screen().onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        idle()
    }

    private fun type(sheet: Fragment, amount: String) = amount.forEach { c ->
        val id = if (c == '.') R.id.btnPoint else listOf(
            R.id.btnNumber0, R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3, R.id.btnNumber4,
            R.id.btnNumber5, R.id.btnNumber6, R.id.btnNumber7, R.id.btnNumber8, R.id.btnNumber9
        )[c - '0']
        // c − '0' maps each digit to its key. Any character other than a digit or '.' falls
        // outside the list and throws.
        sheet.requireView().findViewById<View>(id).performClick()
    }

    /** Taps the row showing [label] in the newest open dialog (pickers, period dialog). */
    private fun pick(label: String) {
        // Waits for the newest alert dialog to be showing.
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        // Matches a TextView by its exact text anywhere in the dialog window.
        var row: View = find(dialog.window!!.decorView) { it is TextView && it.text.toString() == label }!!
        // Climbs to the first ancestor with a click listener, which is taken to be the row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        tap(row)
    }

    /**
     * Depth first; returns the first matching view in child order, or null.
     */
    private fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }
}
