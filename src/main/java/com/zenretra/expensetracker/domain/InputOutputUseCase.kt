/*
 * Contract for a suspending use case taking input and returning output.
 */
package com.zenretra.expensetracker.domain

interface InputOutputUseCase<InputT, OutputT> {

    suspend fun execute(params: InputT): OutputT
}
