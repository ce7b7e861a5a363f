/*
 * Supplies the agent menu and the content fragment for each of its tabs to BaseMainMenuFragment.
 */
package com.alsavia.ui.mainmenu

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.quanelor.data.search.SearchMode
import com.alsavia.R
import com.alsavia.ui.search.results.SearchResultsFragment

/**
 * Main menu of the agent app: map search, the agent's listings and settings.
 */
class MainMenuAgentFragment : BaseMainMenuFragment() {

    override val tabsMenuRes: Int = R.menu.main_menu_agent_tabs

    /**
     * Called once per tab, on its first selection; any id not matched below gets the map search.
     */
    override fun createTabFragment(itemId: Int): Fragment =
        when (itemId) {
            R.id.main_menu_tab_my_listings -> SearchResultsFragment.newInstance(SearchMode.MY_LISTINGS)
            R.id.main_menu_tab_settings -> NavHostFragment.create(R.navigation.settings_nav_graph)
            else -> SearchResultsFragment.newInstance(SearchMode.MAP)
        }
}
