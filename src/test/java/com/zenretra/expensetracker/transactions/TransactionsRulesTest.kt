/*
 * Checks the balance arithmetic and period rules behind the transactions tab. Expense, income and
 * transfer adds, updates, duplicates and deletes are checked by reading every account's balance
 * after each step. Period queries are checked against rows inserted straight through the DAO on
 * both sides of each day, week, month and year boundary. Week ranges and labels come from
 * WeekDataHelper. Settings for the first day of the week and month are changed partway through, so
 * each assertion depends on the settings assigned before it.
 */
package com.zenretra.expensetracker.transactions

import com.zenretra.expensetracker.AppTestBase
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.data.db.transactions.TransactionEntity
import com.zenretra.expensetracker.data.db.transactions.TransactionsDao
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.accounts.AccountsDataSource
import com.zenretra.expensetracker.domain.categories.CategoriesDataSource
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.models.Day
import com.zenretra.expensetracker.domain.transactions.TransactionType
import com.zenretra.expensetracker.domain.transactions.TransactionsDataSource
import com.zenretra.expensetracker.presentation.transactions.list.PeriodType
import com.zenretra.expensetracker.presentation.utils.WeekDataHelper
import java.time.DayOfWeek
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules under the transactions tab: TransactionsRepository's balance arithmetic and period ranges, WeekDataHelper. */
class TransactionsRulesTest : AppTestBase() {

    /**
     * A getter, so every use resolves the data source through Koin again instead of holding one
     * instance.
     */
    private val repository get() = koin<TransactionsDataSource>()
    private val accounts get() = koin<AccountsDataSource>()

    /**
     * Returns balances in the order the ids are given, which is the order the expected lists use;
     * an unknown id throws on the !!.
     */
    private suspend fun balances(vararg ids: Long) = ids.map { accounts.get(it)!!.balance }

    /**
     * New regular accounts start at balance 0, which every expected list below assumes.
     */
    private suspend fun newAccount(name: String) = accounts.add(name, AccountType.REGULAR).id

    @Test
    fun expenseAndIncomeAddUpdateDuplicateDeleteBalances() = io {
        val a = newAccount("a")
        val b = newAccount("b")
        val food = koin<CategoriesDataSource>().add("food", CategoryType.EXPENSE)
        val pay = koin<CategoriesDataSource>().add("pay", CategoryType.INCOME)

        // An expense lowers the source account and an income raises the target account: 0 - 10 +
        // 100 = 90 on a.
        val expense = repository.addExpense(food, accounts.get(a)!!, 10.0, LocalDateTime.now(), "")
        val income = repository.addIncome(pay, accounts.get(a)!!, 100.0, LocalDateTime.now(), "")
        assertEquals(listOf(90.0, 0.0), balances(a, b))

        // Each update passes a copy of the objects first returned, so the result is measured
        // against the stored amounts: 60 - 25 = 35.
        repository.update(expense.copy(amount = 25.0))
        repository.update(income.copy(amount = 60.0))
        assertEquals(listOf(35.0, 0.0), balances(a, b))
        // Amounts moving down also work: 80 - 5 = 75.
        repository.update(expense.copy(amount = 5.0))
        repository.update(income.copy(amount = 80.0))
        assertEquals(listOf(75.0, 0.0), balances(a, b))

        // Moving both transactions to b restores a to 0 and gives b 80 - 5 = 75.
        repository.update(expense.copy(amount = 5.0, accountFrom = accounts.get(b)))
        repository.update(income.copy(amount = 80.0, accountTo = accounts.get(b)))
        assertEquals(listOf(0.0, 75.0), balances(a, b))
        // Amount and account changed at once: the old account gets the old amount back, the new one the new amount.
        repository.update(repository.get(expense.id)!!.copy(amount = 15.0, accountFrom = accounts.get(a)))
        // A fresh get is needed because the earlier copies still point at account a; a ends at 40
        // - 15 = 25 and b at 0.
        repository.update(repository.get(income.id)!!.copy(amount = 40.0, accountTo = accounts.get(a)))
        assertEquals(listOf(25.0, 0.0), balances(a, b))
        repository.update(repository.get(expense.id)!!.copy(amount = 5.0, accountFrom = accounts.get(b)))
        repository.update(repository.get(income.id)!!.copy(amount = 80.0, accountTo = accounts.get(b)))
        assertEquals(listOf(0.0, 75.0), balances(a, b))

        val moved = repository.get(expense.id)!!
        // A duplicate applies the same effect again, so b goes from 75 to 150.
        repository.duplicate(moved)
        repository.duplicate(repository.get(income.id)!!)
        assertEquals(listOf(0.0, 150.0), balances(a, b))
        // Deleting the originals reverses only their share, leaving the duplicates' 75 on b.
        repository.delete(moved)
        repository.delete(repository.get(income.id)!!)
        assertEquals(listOf(0.0, 75.0), balances(a, b))
        // Only the duplicated rows remain, with the last amounts 5 and 80.
        assertEquals(listOf(5.0, 80.0), koin<TransactionsDao>().getAll().map { it.amount })
    }

    @Test
    fun transferAddUpdateDuplicateDeleteBalances() = io {
        val a = newAccount("a")
        val b = newAccount("b")
        val c = newAccount("c")
        // A transfer takes from the source and adds to the target, so the sum over all accounts
        // stays 0.
        repository.addTransfer(accounts.get(a)!!, accounts.get(b)!!, 30.0, LocalDateTime.now(), "")
        assertEquals(listOf(-30.0, 30.0, 0.0), balances(a, b, c))
        // The AllTime period returns the one stored transfer, which later copies start from.
        val transfer = repository.getByPeriod(PeriodType.AllTime).single()

        repository.update(transfer.copy(amount = 50.0))
        assertEquals(listOf(-50.0, 50.0, 0.0), balances(a, b, c))
        repository.update(transfer.copy(amount = 20.0))
        assertEquals(listOf(-20.0, 20.0, 0.0), balances(a, b, c))

        // Changing only the source returns 20 to a and takes 20 from c.
        repository.update(transfer.copy(amount = 20.0, accountFrom = accounts.get(c)))
        assertEquals(listOf(0.0, 20.0, -20.0), balances(a, b, c))
        // Changing the target moves the 20 credit from b to a.
        repository.update(repository.get(transfer.id)!!.copy(accountTo = accounts.get(a)))
        assertEquals(listOf(20.0, 0.0, -20.0), balances(a, b, c))
        repository.update(repository.get(transfer.id)!!.copy(accountFrom = accounts.get(a), accountTo = accounts.get(b)))
        assertEquals(listOf(-20.0, 20.0, 0.0), balances(a, b, c))
        // Amount, source and target change together: c pays 50 and a receives 50.
        repository.update(repository.get(transfer.id)!!.copy(amount = 50.0, accountFrom = accounts.get(c), accountTo = accounts.get(a)))
        assertEquals(listOf(50.0, 0.0, -50.0), balances(a, b, c))
        repository.update(repository.get(transfer.id)!!.copy(amount = 20.0))
        assertEquals(listOf(20.0, 0.0, -20.0), balances(a, b, c))

        val current = repository.get(transfer.id)!!
        // Duplicating doubles both sides to 40 and -40, and deleting the original halves them
        // again.
        repository.duplicate(current)
        assertEquals(listOf(40.0, 0.0, -40.0), balances(a, b, c))
        repository.delete(current)
        assertEquals(listOf(20.0, 0.0, -20.0), balances(a, b, c))
        assertEquals(1, koin<TransactionsDao>().getAll().size)
    }

    @Test
    fun periodRangesCoverWholeDaysWeeksMonthsAndYears() = io {
        // The timestamps sit at 23:59:59 and 00:00 on each side of every boundary tested, so an
        // off-by-one range picks up or drops a neighbour.
        val stored = listOf(
            "2022-12-31T23:59:59", "2023-01-01T00:00", "2023-02-27T23:59:59", "2023-02-28T00:00",
            "2023-02-28T23:59:59", "2023-03-01T00:00", "2023-03-11T23:59:59", "2023-03-12T00:00",
            "2023-03-14T23:59:59", "2023-03-15T00:00", "2023-03-15T23:59:59", "2023-03-16T00:00",
            "2023-03-18T23:59:59", "2023-03-19T00:00", "2023-03-30T23:59:59", "2023-03-31T00:00",
            "2023-03-31T23:59:59", "2023-04-01T00:00", "2023-04-14T23:59:59", "2023-04-15T00:00",
            "2023-12-31T23:59:59", "2024-01-01T00:00",
        ).map { LocalDateTime.parse(it) }
        stored.forEach {
            // Inserting through the DAO bypasses balance updates; only the dates matter here.
            koin<TransactionsDao>().insert(TransactionEntity(amount = 1.0, note = "", date = it, type = TransactionType.EXPENSE))
        }
        val preferences = koin<SettingsPreferences>()
        fun d(text: String) = LocalDateTime.parse(text)
        // The expected rows are the stored dates inside the inclusive bounds, in list order; the
        // repository's result is sorted to match.
        suspend fun assertRange(period: PeriodType, from: String, to: String) = assertEquals(
            stored.filter { it >= d(from) && it <= d(to) },
            repository.getByPeriod(period).map { it.localDateTime }.sorted()
        )
        val midMarch = d("2023-03-15T10:30")

        assertRange(PeriodType.Day(midMarch), "2023-03-15T00:00", "2023-03-15T23:59:59")
        // With weeks starting on Sunday, Wednesday 15 March belongs to 12–18 March.
        preferences.firstDayOfWeek = Day.SUNDAY
        assertRange(PeriodType.Week(midMarch), "2023-03-12T00:00", "2023-03-18T23:59:59")
        assertRange(PeriodType.Month(midMarch), "2023-03-01T00:00", "2023-03-31T23:59:59")
        preferences.firstDayOfMonth = 15
        // The month named by the date runs from its first day to the day before it in the next month.
        assertRange(PeriodType.Month(d("2023-03-05T10:30")), "2023-03-15T00:00", "2023-04-14T23:59:59")
        // A start day of 31 does not exist in February, so the February month starts on the 28th
        // and runs to 30 March.
        preferences.firstDayOfMonth = 31
        assertRange(PeriodType.Month(d("2023-02-10T10:30")), "2023-02-28T00:00", "2023-03-30T23:59:59")
        // The year range stays the calendar year even while firstDayOfMonth is 31.
        assertRange(PeriodType.Year(midMarch), "2023-01-01T00:00", "2023-12-31T23:59:59")
        // Every stored date lies between 2000 and 2100, so AllTime must return all 22 rows.
        assertRange(PeriodType.AllTime, "2000-01-01T00:00", "2100-01-01T00:00")
    }

    @Test
    fun weekStartsOnTheChosenDayAndHoldsTheDate() {
        val helper = koin<WeekDataHelper>()
        val preferences = koin<SettingsPreferences>()
        // Seven days from Monday 13 March cover every weekday for each possible first day.
        Day.values().forEach { firstDay ->
            preferences.firstDayOfWeek = firstDay
            (0L until 7L).map { LocalDateTime.parse("2023-03-13T10:30").plusDays(it) }.forEach { date ->
                val week = helper.getWeekData(date)
                // DayOfWeek.of only accepts 1..7, so this relies on each Day's id being in that
                // range; the message names the failing combination.
                assertEquals("$firstDay $date", DayOfWeek.of(firstDay.id), week.dateTimeFrom.dayOfWeek)
                // A week is seven days: the end is the start plus six days.
                assertEquals(week.dateTimeFrom.plusDays(6), week.dateTimeTo)
                assertEquals(true, date >= week.dateTimeFrom && date <= week.dateTimeTo)
            }
        }
        // The labels cover a week within one month, a week across two months and a week across two
        // years, where each year is shown.
        preferences.firstDayOfWeek = Day.MONDAY
        assertEquals(
            listOf("13 - 19 Mar 2023", "27 Mar - 2 Apr 2023", "26 Dec 2022 - 1 Jan 2023"),
            listOf("2023-03-15T10:30", "2023-03-29T10:30", "2022-12-28T10:30")
                .map { helper.getWeekText(LocalDateTime.parse(it)) }
        )
    }
}
