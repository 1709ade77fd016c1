/*
 * Declares an empty interface, so implementing it requires no members.
 */
package com.zenretra.expensetracker.domain.app

interface AppDataSource {

}
