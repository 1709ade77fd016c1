package com.zenretra.expensetracker.domain.app

/**
 * Declares no members, so implementing it requires no methods.
 */
interface AppDataSource {

}
