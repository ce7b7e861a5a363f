package com.quanelor.interactor.board.impl

import com.quanelor.data.board.Board
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.board.GetCurrentBoardInteractor
import com.quanelor.utility.SettingsHelperWrapper

/**
 * Each config serves one board, whose id is the config's name (SABOR); how it signs agents'
 * requests is a setting.
 */
class GetCurrentBoardInteractorImpl(
    private val getCurrentApplicationConfigInteractor: GetCurrentApplicationConfigInteractor,
    private val settingsHelperWrapper: SettingsHelperWrapper
) : GetCurrentBoardInteractor {
    override fun execute(): Board? =
        Board(getCurrentApplicationConfigInteractor.execute().name, settingsHelperWrapper.boardEncryptionAlgo)
}
