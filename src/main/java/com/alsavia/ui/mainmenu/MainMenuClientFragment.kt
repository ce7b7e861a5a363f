/*
 * Supplies the client menu and the content fragment for each of its tabs to BaseMainMenuFragment.
 */
package com.alsavia.ui.mainmenu

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.quanelor.data.search.SearchMode
import com.alsavia.R
import com.alsavia.ui.search.results.SearchResultsFragment

/**
 * Main menu of the free (client) app: map search, favorites and settings.
 */
class MainMenuClientFragment : BaseMainMenuFragment() {

    override val tabsMenuRes: Int = R.menu.main_menu_client_tabs

    /**
     * Called once per tab, on its first selection; settings is a navigation host, and any id not
     * matched below gets the map search.
     */
    override fun createTabFragment(itemId: Int): Fragment =
        when (itemId) {
            R.id.main_menu_tab_favorites -> SearchResultsFragment.newInstance(SearchMode.FAVORITES)
            R.id.main_menu_tab_settings -> NavHostFragment.create(R.navigation.settings_nav_graph)
            else -> SearchResultsFragment.newInstance(SearchMode.MAP)
        }
}
