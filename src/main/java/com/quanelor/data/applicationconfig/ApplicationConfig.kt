package com.quanelor.data.applicationconfig

/**
 * An app flavour. Free configs serve public clients; comScoreCustomerC2 is the comScore publisher
 * id (C2), null when the config does not report to comScore.
 */
enum class ApplicationConfig(val isFree: Boolean, val comScoreCustomerC2: String?) {
    SABOR(isFree = true, comScoreCustomerC2 = null),
    SABOR_AGENT(isFree = false, comScoreCustomerC2 = null)
}
