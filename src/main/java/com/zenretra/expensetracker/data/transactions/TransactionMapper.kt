/*
 * Converts between the domain Transaction and the Room TransactionEntity, rounding the amount to 2
 * decimals in both directions. The entity keeps only the ids of its category and accounts. The
 * caller must therefore load those objects, and the currency, to rebuild a Transaction.
 */
package com.zenretra.expensetracker.data.transactions

import com.zenretra.expensetracker.base.extensions.round
import com.zenretra.expensetracker.data.db.transactions.TransactionEntity
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.transactions.Transaction

class TransactionMapper {

    /**
     * A missing category or account is stored as a null id, not as the entity's default of 0.
     */
    fun toEntity(transaction: Transaction) = TransactionEntity(
        id = transaction.id,
        amount = round(transaction.amount, 2),
        note = transaction.note,
        date = transaction.localDateTime,
        type = transaction.type,
        categoryId = transaction.category?.id,
        accountFromId = transaction.accountFrom?.id,
        accountToId = transaction.accountTo?.id
    )

    /**
     * A null entity id, as for a row that was never inserted, becomes 0 in the domain model.
     */
    fun toTransaction(
        entity: TransactionEntity,
        currency: Currency,
        category: Category? = null,
        accountFrom: Account? = null,
        accountTo: Account? = null
    ) = Transaction(
        id = entity.id ?: 0,
        amount = round(entity.amount, 2),
        note = entity.note,
        localDateTime = entity.date,
        type = entity.type,
        currency = currency,
        category = category,
        accountFrom = accountFrom,
        accountTo = accountTo
    )
}
