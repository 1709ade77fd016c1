/*
 * Checks repository and keypad rules without starting the activity. Accounts are built with
 * account(), stored and changed through the Koin AccountsDataSource inside io(), and read back raw
 * through AccountsDao. Transactions for the delete rule go straight into TransactionsDao. The
 * keypad tests use AmountEditor alone.
 */
package com.zenretra.expensetracker.accounts

import com.zenretra.expensetracker.AppTestBase
import com.zenretra.expensetracker.data.db.accounts.AccountsDao
import com.zenretra.expensetracker.data.db.transactions.TransactionEntity
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.accounts.AccountsDataSource
import com.zenretra.expensetracker.domain.accounts.GetAccountWithExclude
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.models.Image
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.presentation.utils.AmountEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDateTime

/** The rules the accounts screens rest on: default, archive and delete in the repository, and the amount keypad. */
class AccountsRulesTest : AppTestBase() {

    /**
     * A getter, so each use resolves the data source again from the running Koin context.
     */
    private val accounts get() = koin<AccountsDataSource>()

    /**
     * Fixes the name as "A" plus the id, a REGULAR type, the dollar currency and one image, so
     * only the id and the two flags vary between accounts.
     */
    private fun account(id: Long, isDefault: Boolean = false, isArchived: Boolean = false) = Account(
        id, "A$id", AccountType.REGULAR, 0.0, 0.0, Currency.DOLLAR_US, Image(Icon.ACCOUNT_1, Color.C101), isDefault, isArchived
    )

    /** Ids of the stored accounts that hold the default flag, archived ones included. */
    private fun defaults() = io { koin<AccountsDao>().getAll() }.filter { it.isDefault }.map { it.id }

    @Test
    fun makeDefaultClearsEveryOtherDefaultArchivedOnesToo() {
        // Before the call, accounts 1 and 3 are both default, and 3 is also archived. Afterwards
        // only 2 holds the flag.
        io { accounts.add(listOf(account(1, isDefault = true), account(2), account(3, isDefault = true, isArchived = true))) }
        io { accounts.makeDefault(account(2, isDefault = true)) }
        assertEquals(listOf(2L), defaults())
    }

    @Test
    fun archiveHandsDefaultToFirstActiveAccountAndRestoreTakesItBack() {
        io { accounts.add(listOf(account(1, isDefault = true), account(2), account(3))) }

        // Archiving account 1, the default, leaves 2 and 3 active, and the flag moves to 2, the
        // first of them.
        io { accounts.archive(account(1, isArchived = true), needNewDefault = true) }
        assertEquals(listOf(2L, 3L), io { accounts.getAllActive() }.map { it.id })
        assertEquals(listOf(2L), defaults())

        // With needNewDefault false and a non-default account archived, the default stays on 2.
        io { accounts.archive(account(3, isArchived = true), needNewDefault = false) }
        assertEquals(listOf(2L), defaults())

        // Restoring 1 with needRestoreDefault makes it active again and the only default, so 2
        // loses the flag.
        io { accounts.restore(account(1, isDefault = true), needRestoreDefault = true) }
        assertEquals(listOf(1L, 2L), io { accounts.getAllActive() }.map { it.id })
        assertEquals(listOf(1L), defaults())

        // Archiving the last default with no other active account leaves no default, and no error.
        io { accounts.archive(account(2, isArchived = true), needNewDefault = false) }
        // Account 3 is already archived, so once 2 goes, 1 is the only active account and no other
        // can take its default.
        io { accounts.archive(account(1, isArchived = true), needNewDefault = true) }
        assertEquals(emptyList<Long>(), defaults())
    }

    @Test
    fun deleteRemovesTheAccountAndEveryTransactionItIsSourceOrTargetOf() {
        io { accounts.add(listOf(account(1), account(2), account(3))) }
        // A fixed timestamp keeps the rows independent of the clock.
        val at = LocalDateTime.of(2021, 3, 10, 9, 0)
        // Every row uses category 1; only the account ids and the amount vary.
        fun row(type: TransactionType, from: Long?, to: Long?, amount: Double) =
            TransactionEntity(amount = amount, note = "", date = at, type = type, categoryId = 1, accountFromId = from, accountToId = to)
        io {
            koin<TransactionsDao>().insert(listOf(
                row(TransactionType.TRANSFER, 1, 2, 1.0),
                row(TransactionType.EXPENSE, 2, null, 2.0),
                row(TransactionType.INCOME, null, 2, 3.0),
                row(TransactionType.TRANSFER, 3, 1, 4.0)
            ))
        }
        // Account 2 is in the first three rows as source or target. Only the 3→1 transfer of 4.0
        // does not touch it.
        io { accounts.delete(2) }
        assertEquals(listOf(1L, 3L), io { koin<AccountsDao>().getAll() }.map { it.id })
        assertEquals(listOf(4.0), io { koin<TransactionsDao>().getAll() }.map { it.amount })
    }

    @Test
    fun addFundsSourceIsTheDefaultElseTheFirstOtherActiveAccount() {
        val source = koin<GetAccountWithExclude>()
        io { accounts.add(listOf(account(1), account(2), account(3, isDefault = true, isArchived = true), account(4))) }
        // Excluding 1 gives 2, because the only default, 3, is archived. Excluding 2 gives 1, the
        // first other active account.
        assertEquals(2L, io { source.execute(GetAccountWithExclude.Params(1)) }.id)
        assertEquals(1L, io { source.execute(GetAccountWithExclude.Params(2)) }.id)
        io { accounts.makeDefault(account(4, isDefault = true)) }
        // Once 4 is the active default, it is returned ahead of account 2.
        assertEquals(4L, io { source.execute(GetAccountWithExclude.Params(1)) }.id)
        io { accounts.delete(2); accounts.delete(4) }
        // Only 1 and archived 3 remain, so with 1 excluded nothing qualifies. runBlocking rethrows
        // the exception to runCatching.
        assertTrue(runCatching { io { source.execute(GetAccountWithExclude.Params(1)) } }.exceptionOrNull() is NoSuchElementException)
    }

    @Test
    fun keypadTypesDigitsGroupsThemAndKeepsOnePointWithTwoDecimals() {
        // Starts at 0.0 with "$" as the sign appended after the amount.
        val editor = AmountEditor(0.0, "$")
        listOf(1, 2, 3, 4).forEach { editor.addNumber(it) }
        // Thousands are grouped with a space, and the sign follows after another space.
        assertEquals("1 234 $", editor.getAmountAsString())
        // The second point is ignored.
        editor.addPoint(); editor.addPoint()
        // Only two decimals are kept, so the 7 is dropped.
        listOf(5, 6, 7).forEach { editor.addNumber(it) }
        assertEquals("1 234.56 $", editor.getAmountAsString())
        // A delta of 0.0 demands the exact double.
        assertEquals(1234.56, editor.getAmountAsDouble(), 0.0)
        // A sheet opened on an amount starts from it, without a trailing ".0".
        assertEquals("12.5 $", AmountEditor(12.5, "$").getAmountAsString())
        assertEquals("250 $", AmountEditor(250.0, "$").getAmountAsString())
    }

    @Test
    fun keypadSignAndRemove() {
        val editor = AmountEditor(0.0, "$")
        // Inverting zero shows no minus sign.
        editor.invertAmountSign()
        assertEquals("0 $", editor.getAmountAsString())
        // Removing from 0 leaves it at 0.
        editor.remove()
        assertEquals("0 $", editor.getAmountAsString())

        listOf(1, 2, 3, 4, 5, 6).forEach { editor.addNumber(it) }
        editor.invertAmountSign()
        assertEquals("-123 456 $", editor.getAmountAsString())
        assertTrue(editor.isAmountNegative())
        // Five removes take off 6, 5, 4, 3 and 2 and keep the sign, leaving -1.
        repeat(5) { editor.remove() }
        assertEquals("-1 $", editor.getAmountAsString())
        // Removing the last digit gives 0 and clears the negative state.
        editor.remove()
        assertEquals("0 $", editor.getAmountAsString())
        assertFalse(editor.isAmountNegative())
        editor.addNumber(7)
        // Two inversions cancel out, so 7 stays positive.
        editor.invertAmountSign(); editor.invertAmountSign()
        assertEquals(7.0, editor.getAmountAsDouble(), 0.0)
    }
}
