package com.quanelor.data.board

/**
 * A real-estate board. encryptionAlgo names how the board's requests are signed, if it has its
 * own way.
 */
data class Board(
    val id: String,
    val encryptionAlgo: String? = null
) {
    fun isCentris(): Boolean = id.equals(CENTRIS_ID, ignoreCase = true)

    companion object {
        private const val CENTRIS_ID = "CENTRIS"
    }
}
