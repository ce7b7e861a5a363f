/*
 * Sends getRefValues through the app's ServiceFactory and inspects the caller and customer objects
 * of the request body that the replacement server recorded, as the settings change between calls.
 * The default test runs on TestAppSabor. The agent test swaps in AgentApp through @Config;
 * AgentApp starts its own replacement, kept in the companion's server, and tearDown stops and
 * clears it. Each send asserts that the answer was parsed, then picks its own request by the
 * marker language "xx".
 */
package com.quanelor.remotedatasource.common

import android.content.Context
import android.os.Build
import com.alsavia.DefaultApp
import com.google.gson.JsonObject
import com.ixrorel.TestAppSabor
import com.quanelor.data.AuthorizationInfo
import com.quanelor.data.applicationconfig.ApplicationConfig
import com.quanelor.remotedatasource.getrequests.wrapper.GetRequestDependencyWrapper
import com.quanelor.remotedatasource.refvalues.GetRefValuesRequest
import com.quanelor.remotedatasource.refvalues.RefValuesService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import replacement.listings.ListingsReplacementServer

@RunWith(RobolectricTestRunner::class)
class RetrofitFactoryTest {

    /** An app build whose config is not free (an agent app), on its own replacement. */
    class AgentApp : DefaultApp() {
        override fun getOauthIntent(): String? = null
        override fun getSupportedApplicationConfigs() = listOf(ApplicationConfig.SABOR_AGENT)
        override fun getVersionCode() = 2291
        /**
         * The server is started and service_url is written before super.onCreate(), so the app's
         * start already talks to this replacement.
         */
        override fun onCreate() {
            server = ListingsReplacementServer.fromFile().start()
            getSharedPreferences("settings", MODE_PRIVATE).edit().putString("service_url", server!!.url).commit()
            super.onCreate()
        }
    }

    companion object {
        /**
         * Stays null in tests that run on TestAppSabor, so tearDown only stops a server that
         * AgentApp started.
         */
        var server: ListingsReplacementServer? = null
    }

    @After
    fun tearDown() {
        stopKoin()
        server?.stop()
        // Cleared so that a later test does not stop the same server a second time.
        server = null
    }

    /**
     * A getter, so the Context comes from the current test's Koin graph.
     */
    private val settings get() = get(Context::class.java).getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** Sends a getRefValues request through the app's ServiceFactory; gives the request object the replacement received. */
    private fun send(replacement: ListingsReplacementServer): JsonObject {
        val answer = runBlocking {
            get(ServiceFactory::class.java).create(RefValuesService::class.java)
                .getRefValues(GetRefValuesRequest(GetRefValuesRequest.Parameters("xx")))
        }
        assertEquals("Price", answer.sortFilters.first().label)
        // The replacement records requests on its own threads, hence the lock. Matching the "xx"
        // language skips the requests the app sent at start.
        return synchronized(replacement.requests) {
            replacement.requests.last { it.getAsJsonObject("getRefValues")?.get("language")?.asString == "xx" }
        }.getAsJsonObject("getRefValues")
    }

    private fun JsonObject.obj(name: String) = getAsJsonObject(name)

    @Test
    fun freeAppSignsAsConsumerWithTheCustomerInTheCodeOrderAndSchoolsGoUnsigned() {
        val replacement = TestAppSabor.server!!
        var body = send(replacement)
        // There is no token_key yet, so the caller carries no token.
        assertNull(body.obj("caller")["token"])
        assertEquals("com.ixrorel", body.obj("caller")["appId"].asString)
        assertEquals("${Build.MODEL}(${Build.VERSION.RELEASE})", body.obj("caller")["hardware"].asString)
        assertEquals("android_phone", body.obj("device")["type"].asString)
        assertEquals(Build.VERSION.RELEASE, body.obj("device")["osVersion"].asString)
        // With no settings at all, customer holds only boardId and language.
        assertEquals(setOf("boardId", "language"), body.obj("customer").keySet())

        settings.edit().putString("token_key", "c2EagyO6ZUrhjF==").putString("language", "en")
            .putBoolean("social_login_available", true).putString("prospects_auth_token", "sso-1").commit()
        // Once token_key is set the caller is signed, and social_login_available together with
        // prospects_auth_token adds ssoToken to customer.
        body = send(replacement)
        val token = body.obj("caller")["token"].asString
        // The token passes only if it ends with "$1.0" and is longer than 40 characters.
        assertTrue(token, token.endsWith("$1.0") && token.length > 40)
        assertEquals("SABOR", body.obj("customer")["boardId"].asString)
        assertEquals("en", body.obj("customer")["language"].asString)
        assertEquals("sso-1", body.obj("customer")["ssoToken"].asString)

        settings.edit().putString("public_client_agent_id", "AG1").commit()
        // Setting an agent id adds agentId beside boardId and language.
        assertEquals(setOf("boardId", "agentId", "language"), send(replacement).obj("customer").keySet())
        settings.edit().putString("public_client_lead_id", "L1").commit()
        assertEquals("L1", send(replacement).obj("customer")["leadId"].asString)
        settings.edit().putString("public_client_contact_id", "C1").commit()
        // With a contact id set, customer sends contactId and agentId, and leadId disappears even
        // though L1 is still stored.
        body = send(replacement).obj("customer")
        assertEquals("C1", body["contactId"].asString)
        assertEquals("AG1", body["agentId"].asString)
        assertFalse(body.has("leadId"))

        // The school service stays a plain GET: a signed request would have become a POST the replacement does not answer.
        settings.edit().putString("school_service_url", "${replacement.url}schools/").commit()
        // The schools come back parsed from the replacement's data for this region, with no
        // signing added to the request.
        val schools = runBlocking { get(ServiceFactory::class.java).createSchoolService().getSchools("29.40x-98.50,29.50x-98.40") }
        assertTrue(schools.any { it.name == "Brackenridge High School" })
    }

    @Test
    @Config(application = AgentApp::class)
    fun agentAppSendsItsLoginOrAnOauthTokenForAnOauthBoard() {
        settings.edit().putString("token_key", "c2EagyO6ZUrhjF==").putString("login", "agent7").putString("password", "pw").commit()
        var body = send(server!!)
        // In the agent build, token_key alone does not sign the caller. Instead, login and
        // password go into customer.
        assertNull(body.obj("caller")["token"])
        assertEquals("com.ixrorel", body.obj("caller")["appId"].asString)
        assertEquals("SABOR_AGENT", body.obj("customer")["boardId"].asString)
        assertEquals("agent7", body.obj("customer")["login"].asString)
        assertEquals("pw", body.obj("customer")["password"].asString)

        // The oauth algorithm works together with the authorization info set on the shared
        // wrapper, which supplies userCode and the token.
        settings.edit().putString("board_encryption_algo", "oauth").commit()
        get(GetRequestDependencyWrapper::class.java).currentAuthorizationInfo = AuthorizationInfo("U7", "nonce-1")
        body = send(server!!).obj("customer")
        assertEquals("oauth", body["encryptionAlgo"].asString)
        assertEquals("U7", body["userCode"].asString)
        assertTrue(body["token"].asString.length > 40)
        // With oauth, login is left out of customer.
        assertFalse(body.has("login"))
    }
}
