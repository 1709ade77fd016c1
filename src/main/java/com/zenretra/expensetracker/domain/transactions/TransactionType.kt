package com.zenretra.expensetracker.domain.transactions

/**
 * Значения для типов транзакций
 * [EXPENSE] - 1
 * [INCOME] - 2
 * [TRANSFER] - 3
 */
enum class TransactionType(val type: Int) {
    EXPENSE(1), INCOME(2), TRANSFER(3);

    companion object {
        /**
         * Unknown ids fall back to EXPENSE instead of throwing.
         */
        fun parse(id: Int): TransactionType {
            return values().find { it.type == id } ?: EXPENSE
        }
    }
}
