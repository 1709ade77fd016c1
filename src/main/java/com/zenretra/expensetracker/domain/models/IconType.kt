/*
 * Distinguishes the two groups of Icon constants: category and account.
 */
package com.zenretra.expensetracker.domain.models

enum class IconType {
    CATEGORY, ACCOUNT
}
