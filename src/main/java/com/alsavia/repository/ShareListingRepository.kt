/*
 * Each of three public getters fixes a channel (email or SMS) and an app (client or agent) and
 * calls getShareContent. getShareContent builds the request, calls ShareListingService in a
 * MainScope coroutine, and hands the subject and content to success. sendListingsByEmail has the
 * service send the email itself and reports only that it finished. The two client-app getters
 * never pass a language, so they always fall back to the device locale.
 */
package com.alsavia.repository

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.quanelor.remotedatasource.common.ServiceFactory
import com.quanelor.remotedatasource.share.GetShareContentRequest
import com.quanelor.remotedatasource.share.SendListingsByEmailRequest
import com.quanelor.remotedatasource.share.ShareListingService
import com.alsavia.data.ShareListingData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Gets from the listings service the content to share listings by email or SMS. The callbacks
 * run on the main thread. Without a language, the content is in the app's language.
 */
class ShareListingRepository(private val context: Context) {

    /**
     * The service is built on first use from the ServiceFactory held by Koin.
     */
    private val service: ShareListingService by lazy {
        KoinJavaComponent.get(ServiceFactory::class.java).create(ShareListingService::class.java)
    }

    fun getEmailContentForClientAppListing(listingIds: List<String>, success: (ShareListingData) -> Unit, error: (Throwable) -> Unit) =
        getShareContent(listingIds, CHANNEL_EMAIL, APP_CLIENT, null, success, error)

    fun getSmsContentForClientAppListing(listingIds: List<String>, success: (ShareListingData) -> Unit, error: (Throwable) -> Unit) =
        getShareContent(listingIds, CHANNEL_SMS, APP_CLIENT, null, success, error)

    /**
     * Only the agent SMS getter takes a language; when it is null, the device locale is used as
     * for the other getters.
     */
    fun getSmsContentForAgentAppListing(listingIds: List<String>, language: String?, success: (ShareListingData) -> Unit, error: (Throwable) -> Unit) =
        getShareContent(listingIds, CHANNEL_SMS, APP_AGENT, language, success, error)

    /**
     * success takes no value, and any result from the service is not used.
     */
    fun sendListingsByEmail(listingIds: List<String>, to: String, subject: String, message: String, success: () -> Unit, error: (Throwable) -> Unit) {
        MainScope().launch {
            try {
                service.sendListingsByEmail(SendListingsByEmailRequest(SendListingsByEmailRequest.Parameters(listingIds, to, subject, message)))
            } catch (e: Exception) {
                error(e)
                // Leaving the coroutine keeps success from running after error.
                return@launch
            }
            success()
        }
    }

    private fun getShareContent(
        listingIds: List<String>,
        channel: String,
        app: String,
        language: String?,
        success: (ShareListingData) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // The request, including the locale lookup, is built before the coroutine starts, so the
        // configuration is read on the calling thread.
        val request = GetShareContentRequest(
            GetShareContentRequest.Parameters(listingIds, channel, app, language ?: appLanguage())
        )
        MainScope().launch {
            val result = try {
                service.getShareContent(request)
            } catch (e: Exception) {
                error(e)
                return@launch
            }
            // A null subject or content becomes an empty string.
            success(ShareListingData(result.subject.orEmpty(), result.content.orEmpty()))
        }
    }

    /**
     * Takes the language code of the first locale in the context's current configuration, such as
     * "fr" for a French locale.
     */
    private fun appLanguage(): String = ConfigurationCompat.getLocales(context.resources.configuration)[0].language

    /**
     * These strings are the channel and app values sent in the share request.
     */
    companion object {
        private const val CHANNEL_EMAIL = "email"
        private const val CHANNEL_SMS = "sms"
        private const val APP_CLIENT = "client"
        private const val APP_AGENT = "agent"
    }
}
