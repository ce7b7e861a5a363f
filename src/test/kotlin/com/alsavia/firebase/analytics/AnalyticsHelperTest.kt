/*
 * Restarts the test app with and without a C2 id and checks the calls the recorder captured.
 * Without an id there are none; with one there are the client, the name and start; an inactive app
 * adds disable. Each restart stops Koin, sets SABOR's C2 by reflection and clears
 * AnalyticsHelper's singleton before onCreate, so every start runs again.
 */
package com.alsavia.firebase.analytics

import androidx.test.core.app.ApplicationProvider
import com.comscore.RecordingConfiguration
import com.ixrorel.TestAppSabor
import com.quanelor.data.applicationconfig.ApplicationConfig
import com.quanelor.interactor.applicationconfig.IsApplicationActiveInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * comScore at the app's start, recorded by RecordingConfiguration. No config of this build has a C2 id
 * (SABOR's is not known): the test gives SABOR one in memory.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsHelperTest {

    private val app = ApplicationProvider.getApplicationContext<TestAppSabor>()
    private lateinit var comScore: RecordingConfiguration

    @After
    fun tearDown() {
        // SABOR is shared across tests, so its C2 goes back to null.
        setC2(null)
        stopKoin()
    }

    @Test
    fun startsComScoreOnlyWithAC2IdAndDisablesItForAnInactiveApp() {
        // Without a C2 id nothing at all is recorded.
        restartApp(c2 = null)
        assertEquals(emptyList<String>(), comScore.calls)

        restartApp(c2 = "1000001")
        val started = listOf("addClient 1000001", "applicationName Sabor - Android", "start")
        assertEquals(started, comScore.calls)

        // override = true replaces the bound interactor, so the app reads as inactive.
        loadKoinModules(module(override = true) {
            single<IsApplicationActiveInteractor> { object : IsApplicationActiveInteractor { override fun execute() = false } }
        })
        // Clearing the singleton again makes initInstance build a new helper that sees the
        // overridden interactor.
        resetHelper()
        AnalyticsHelper.initInstance(app)
        assertEquals(started + "disable", comScore.calls)
    }

    private fun restartApp(c2: String?) {
        stopKoin()
        setC2(c2)
        resetHelper()
        app.onCreate()
    }

    /** AnalyticsHelper starts once per process; a fresh recorder for each start. */
    private fun resetHelper() {
        // mInstance is static, so set takes null as its target.
        AnalyticsHelper::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        comScore = RecordingConfiguration.install()
    }

    /**
     * The field belongs to the SABOR instance, so it is set on that object.
     */
    private fun setC2(c2: String?) =
        ApplicationConfig::class.java.getDeclaredField("comScoreCustomerC2").apply { isAccessible = true }.set(ApplicationConfig.SABOR, c2)
}
