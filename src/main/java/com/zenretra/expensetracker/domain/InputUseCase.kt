/*
 * Contract for a suspending use case that takes input, returning nothing.
 */
package com.zenretra.expensetracker.domain

interface InputUseCase<InputT> {

    suspend fun execute(params: InputT)
}
