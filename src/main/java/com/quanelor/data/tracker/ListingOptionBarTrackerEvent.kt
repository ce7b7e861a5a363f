/*
 * Listing option bar actions for tracking: email, SMS or message sending.
 */
package com.quanelor.data.tracker

enum class ListingOptionBarTrackerEvent {
    SEND_BY_EMAIL,
    SEND_BY_SMS,
    SEND_TO_MESSAGE
}
