/*
 * Returns the current Board as a nullable result; the implementation here always builds one.
 */
package com.quanelor.interactor.board

import com.quanelor.data.board.Board

interface GetCurrentBoardInteractor {
    fun execute(): Board?
}
