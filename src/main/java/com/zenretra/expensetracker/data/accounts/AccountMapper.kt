/*
 * Converts accounts between the domain model and the database row. Balance and goal amount pass
 * through round(value, 2) in both directions. Currency is not stored on the row, so callers supply
 * it when reading, and the image is split into separate icon and color columns.
 */
package com.zenretra.expensetracker.data.accounts

import com.zenretra.expensetracker.base.extensions.round
import com.zenretra.expensetracker.data.db.accounts.AccountEntity
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Image

internal class AccountMapper {

    /**
     * The id is copied as is. A new account's id therefore reaches the row unchanged, and it is
     * the caller's job to insert rather than update it.
     */
    fun toEntity(account: Account): AccountEntity =
        AccountEntity(
            id = account.id,
            name = account.name,
            type = account.type,
            balance = round(account.balance, 2),
            goalAmount = round(account.goalAmount, 2),
            icon = account.image.icon,
            color = account.image.color,
            isDefault = account.isDefault,
            isArchived = account.isArchived
        )

    /**
     * A row without an id maps to 0, so the domain account always has a non-null id.
     */
    fun toAccount(entity: AccountEntity, currency: Currency): Account =
        Account(
            id = entity.id ?: 0,
            name = entity.name,
            type = entity.type,
            balance = round(entity.balance, 2),
            goalAmount = round(entity.goalAmount, 2),
            currency = currency,
            image = Image(
                icon = entity.icon,
                color = entity.color
            ),
            isDefault = entity.isDefault,
            isArchived = entity.isArchived
        )

}
