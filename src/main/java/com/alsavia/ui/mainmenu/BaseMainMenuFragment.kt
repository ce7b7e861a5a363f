package com.alsavia.ui.mainmenu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alsavia.R
import com.alsavia.ui.common.OnBackPressListener

/**
 * The main menu: one tab per item of tabsMenuRes, in a bottom navigation bar. Each tab's content
 * fragment is made once, on first selection, and kept (hidden) while another tab shows, so a tab
 * keeps its state. Back presses and activity results go to the tab shown.
 */
abstract class BaseMainMenuFragment : Fragment(), OnBackPressListener {

    protected abstract val tabsMenuRes: Int

    /**
     * The content fragment of the tab with this menu item id.
     */
    protected abstract fun createTabFragment(itemId: Int): Fragment

    private lateinit var bottomNavigationView: BottomNavigationView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.main_menu_frag, container, false)
        bottomNavigationView = view.findViewById(R.id.mainMenuBottomNavigationView)
        bottomNavigationView.inflateMenu(tabsMenuRes)
        bottomNavigationView.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the fragment manager restores the tabs itself.
        if (savedInstanceState == null) showTab(bottomNavigationView.selectedItemId)
    }

    private fun showTab(itemId: Int) {
        val tag = tabTag(itemId)
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments
            .filter { it.tag?.startsWith(TAB_TAG_PREFIX) == true && it.tag != tag }
            .forEach { transaction.hide(it) }
        val tabFragment = childFragmentManager.findFragmentByTag(tag)
        if (tabFragment == null) {
            transaction.add(R.id.mainMenuTabContentFrameLayout, createTabFragment(itemId), tag)
        } else {
            transaction.show(tabFragment)
        }
        transaction.commitNow()
    }

    private fun currentTabFragment(): Fragment? =
        childFragmentManager.findFragmentByTag(tabTag(bottomNavigationView.selectedItemId))

    /**
     * The tab handles back: a listener tab itself, a navigation tab by going back in its own stack
     * (not past its first screen).
     */
    override fun onBackPressed(): Boolean =
        when (val tab = currentTabFragment()) {
            is OnBackPressListener -> tab.onBackPressed()
            is NavHostFragment -> tab.navController.previousBackStackEntry != null && tab.navController.popBackStack()
            else -> false
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentTabFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    private fun tabTag(itemId: Int) = TAB_TAG_PREFIX + itemId

    companion object {
        private const val TAB_TAG_PREFIX = "main_menu_tab_"
    }
}
