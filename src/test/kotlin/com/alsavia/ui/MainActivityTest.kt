/*
 * Starts MainActivity under Robolectric and checks three things: its tab content fragment is the
 * main menu, the bottom navigation has three titled tabs, and switching tabs shows the matching
 * child fragment. The test takes the shown tab to be the one visible fragment in the menu's child
 * manager, so each tab switch must run the main looper before that read.
 */
package com.alsavia.ui

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.alsavia.R
import com.alsavia.ui.mainmenu.MainMenuClientFragment
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.PreferencesFragment
import com.alsavia.ui.search.results.SearchResultsFragment
import com.alsavia.ui.search.results.map.MapFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quanelor.data.search.SearchMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Stops the global Koin context after each test so that the next activity start can register
     * its modules again.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun showsTheSaborMainMenuAndItsTabsOpenMapSearchAndSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = activity.supportFragmentManager.findFragmentByTag(MainActivity.TAB_CONTENT_FRAG_TAG)
        assertTrue(menu is MainMenuClientFragment)
        val tabs = activity.findViewById<BottomNavigationView>(R.id.mainMenuBottomNavigationView)
        assertEquals(listOf("Map", "Favorites", "Settings"), (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() })
        // single throws unless exactly one child fragment is visible, so each call also checks
        // that the hidden tabs stay hidden.
        fun shownTab(): Fragment = menu!!.childFragmentManager.fragments.single { it.isVisible }

        val map = shownTab() as SearchResultsFragment
        assertEquals(SearchMode.MAP, map.requireArguments().getSerializable(SearchResultsFragment.ArgumentKey.VIEWMODE.key))
        assertTrue(map.childFragmentManager.fragments.any { it is MapFragment && it.isVisible })

        tabs.selectedItemId = R.id.main_menu_tab_settings
        // Runs the queued main-looper work of the tab switch before the fragment checks.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shownTab() as NavHostFragment
        assertTrue(settings.childFragmentManager.primaryNavigationFragment is PreferencesFragment)

        tabs.selectedItemId = R.id.main_menu_tab_map
        shadowOf(Looper.getMainLooper()).idle()
        // Identity check: returning to the map tab reuses the first fragment rather than building
        // a new one.
        assertTrue(shownTab() === map)
    }
}
