/*
 * Seeds a new install once. When the first-run flag is set, it clears the flag, adds eight
 * categories and four accounts in the stored currency, and schedules a repeating reminder. The
 * flag is cleared before anything is written, so a failure partway through is not retried on a
 * later launch. Category and account names come from string resources through the context, while
 * the reminder message comes from the resources provider.
 */
package com.zenretra.expensetracker.domain

import android.content.Context
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.SettingsPreferences
import com.zenretra.expensetracker.base.extensions.toMillis
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.accounts.AccountType
import com.zenretra.expensetracker.domain.accounts.AccountsDataSource
import com.zenretra.expensetracker.domain.app.LocalResourcesProvider
import com.zenretra.expensetracker.domain.categories.CategoriesDataSource
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.categories.CategoryType
import com.zenretra.expensetracker.domain.models.Color
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Icon
import com.zenretra.expensetracker.domain.models.Image
import com.zenretra.expensetracker.presentation.reminder.ReminderManager
import java.time.LocalDateTime

class CheckFirstRun(
    private val context: Context,
    private val settings: SettingsPreferences,
    private val categoriesDataSource: CategoriesDataSource,
    private val accountsDataSource: AccountsDataSource,
    private val resourcesProvider: LocalResourcesProvider,
    private val reminderManager: ReminderManager
) : UseCase {

    override suspend fun execute() {
        // Returns at once on every run after the first, so execute can be called on each start
        // without adding the defaults twice.
        if (!settings.isFirstRun) return
        settings.isFirstRun = false

        // The same currency is given to every seeded category and account.
        val currency = settings.currency

        // generate categories
        val categories = generateCategories(currency)
        categoriesDataSource.add(categories)

        // generate accounts
        val accounts = generateAccounts(currency)
        // Two REGULAR and two SAVINGS accounts are added, and every one except account 4 starts
        // with a zero balance and zero goal.
        accountsDataSource.add(accounts)

        // set up the repeating reminder at the stored time
        setupInitialReminder()
    }

    /**
     * Schedules the first reminder at the hour and minute already held in settings. It then stores
     * those values together with the message and marks the reminder active.
     */
    private fun setupInitialReminder() {
        val hour = settings.reminderHour
        val minute = settings.reminderMinute
        val message = resourcesProvider.getString(R.string.reminder_message)

        // set next reminder time
        val now = LocalDateTime.now()
        // withHour and withMinute keep the current seconds and nanoseconds, so the trigger falls
        // at that minute plus the present second offset.
        var nextReminderTime = now.withHour(hour).withMinute(minute)

        // Only a time strictly past the stored minute moves to tomorrow. With the reminder at
        // 20:00, a call at 20:00 keeps today, while a call at 20:01 gives 20:00 tomorrow.
        if (now.hour > hour || (now.hour == hour && now.minute > minute)) {
            // set for tomorrow
            nextReminderTime = nextReminderTime.plusDays(1)
        }

        // The trigger is passed in the milliseconds from toMillis, together with the localized
        // message.
        reminderManager.setRepeatingReminder(message, nextReminderTime.toMillis())
        // Hour and minute are written back unchanged, and the message and active flag record what
        // was just scheduled.
        settings.reminderHour = hour
        settings.reminderMinute = minute
        settings.reminderMessage = message
        settings.isActiveReminder = true
    }

    /**
     * Eight categories with fixed ids 1 to 8: ids 1 to 7 are EXPENSE and id 8 is INCOME. Ids 3 and
     * 4 take the expense_4 and expense_3 strings, so a resource number need not equal the id.
     */
    private fun generateCategories(currency: Currency) = listOf(
        Category(
            id = 1,
            name = context.getString(
                R.string.initial_category_expense_1
            ),
            type = CategoryType.EXPENSE,
            currency = currency,
            image = Image(Icon.CATEGORY_1, Color.C112),
            isArchived = false
        ),
        Category(
            id = 2,
            name = context.getString(
                R.string.initial_category_expense_2
            ),
            type = CategoryType.EXPENSE,
            currency = currency,
            image = Image(Icon.CATEGORY_11, Color.C103),
            isArchived = false
        ),
        Category(
            id = 3,
            name = context.getString(
                R.string.initial_category_expense_4
            ),
            type = CategoryType.EXPENSE,
            currency = currency,
            image = Image(Icon.CATEGORY_32, Color.C104),
            isArchived = false
        ),
        Category(
            id = 4,
            name = context.getString(
                R.string.initial_category_expense_3
            ),
            type = CategoryType.EXPENSE,
            currency = currency,
            image = Image(Icon.CATEGORY_25, Color.C103),
            isArchived = false
        ),
        Category(
            id = 5,
            name = context.getString(
                R.string.initial_category_expense_5
            ),
            type = CategoryType.EXPENSE,
            currency = currency,
            image = Image(Icon.CATEGORY_73, Color.C109),
            isArchived = false
        ),
        Category(
            id = 6,
            name = context.getString(
                R.string.initial_category_expense_6
            ),
            type = CategoryType.EXPENSE,
            currency = currency,
            image = Image(Icon.CATEGORY_56, Color.C115),
            isArchived = false
        ),
        Category(
            id = 7,
            name = context.getString(
                R.string.initial_category_expense_7
            ),
            type = CategoryType.EXPENSE,
            currency = currency,
            image = Image(Icon.CATEGORY_65, Color.C113),
            isArchived = false
        ),
        Category(
            id = 8,
            name = context.getString(
                R.string.initial_category_income_1
            ),
            type = CategoryType.INCOME,
            currency = currency,
            image = Image(Icon.CATEGORY_54, Color.C107),
            isArchived = false
        )
    )

    /**
     * Fixed ids 1 to 4, none marked default. Account 4 starts at 250 toward a goal of 699.
     */
    private fun generateAccounts(currency: Currency) = listOf(
        Account(
            id = 1,
            name = context.getString(
                R.string.initial_account_regular_1
            ),
            type = AccountType.REGULAR,
            balance = 0.0,
            goalAmount = 0.0,
            currency = currency,
            image = Image(Icon.ACCOUNT_4, Color.C106),
            isArchived = false,
            isDefault = false
        ),
        Account(
            id = 2,
            name = context.getString(
                R.string.initial_account_regular_2
            ),
            type = AccountType.REGULAR,
            balance = 0.0,
            goalAmount = 0.0,
            currency = currency,
            image = Image(Icon.ACCOUNT_11, Color.C120),
            isArchived = false,
            isDefault = false
        ),
        Account(
            id = 3,
            name = context.getString(
                R.string.initial_account_savings_1
            ),
            type = AccountType.SAVINGS,
            balance = 0.0,
            goalAmount = 0.0,
            currency = currency,
            image = Image(Icon.ACCOUNT_2, Color.C103),
            isArchived = false,
            isDefault = false
        ),
        Account(
            id = 4,
            name = context.getString(
                R.string.initial_account_savings_2
            ),
            type = AccountType.SAVINGS,
            balance = 250.0,
            goalAmount = 699.0,
            currency = currency,
            image = Image(Icon.CATEGORY_95, Color.C104),
            isArchived = false,
            isDefault = false
        )
    )
}
