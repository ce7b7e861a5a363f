/*
 * Holds the English and French label texts that the sort filter interactors compare and
 * substitute.
 */
package com.quanelor.interactor.sortfilter.impl

object HardCodedLabel {
    const val ADDED_DATE = "Added Date"
    const val ADDED_DAJOUT = "Date d'ajout"
    const val DATE_SENT = "Date Sent"
    const val DATE_DENVOI = "Date d'envoi"
}
