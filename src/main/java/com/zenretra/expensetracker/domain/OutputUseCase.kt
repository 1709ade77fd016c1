/*
 * Contract for a suspending use case with no input, returning output.
 */
package com.zenretra.expensetracker.domain

interface OutputUseCase<OutputT> {

    suspend fun execute(): OutputT
}
