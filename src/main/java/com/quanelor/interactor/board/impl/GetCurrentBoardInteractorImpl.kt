package com.quanelor.interactor.board.impl

import com.quanelor.data.board.Board
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.board.GetCurrentBoardInteractor

/**
 * Each config serves one board, whose id is the config's name (SABOR).
 */
class GetCurrentBoardInteractorImpl(
    private val getCurrentApplicationConfigInteractor: GetCurrentApplicationConfigInteractor
) : GetCurrentBoardInteractor {
    override fun execute(): Board? = Board(getCurrentApplicationConfigInteractor.execute().name)
}
