/*
 * Contract for a suspending action that takes no input and returns nothing.
 */
package com.zenretra.expensetracker.domain

interface UseCase {

    suspend fun execute()
}
