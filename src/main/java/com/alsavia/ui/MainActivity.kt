/*
 * Hosts the main menu and passes back presses and activity results to it. On first creation it
 * places a client or agent menu fragment under a fixed tag, chosen from the current application
 * config. It also prepares casting. Later lifecycle callbacks find that fragment by the same tag.
 * A closed branding change dialog rebuilds it.
 */
package com.alsavia.ui

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.cast.framework.CastContext
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.alsavia.R
import com.alsavia.ui.common.OnBackPressListener
import com.alsavia.ui.mainmenu.BaseMainMenuFragment
import com.alsavia.ui.mainmenu.MainMenuAgentFragment
import com.alsavia.ui.mainmenu.MainMenuClientFragment
import org.koin.java.KoinJavaComponent

class MainActivity: ListingBottomSheetActivity() {
    override fun getActivityLayout() = R.layout.main_activity

    companion object {
        const val TAB_CONTENT_FRAG_TAG = "main_frag_content"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager has already restored the tagged fragment, so a new
        // one is added only when none exists.
        if (supportFragmentManager.findFragmentByTag(TAB_CONTENT_FRAG_TAG) == null)
            loadMainMenuFragment()

        initCasting()
    }

    private fun initCasting() {
        // getSharedInstance throws when casting cannot be set up, and the exception is swallowed
        // so the screen still opens.
        try {
            CastContext.getSharedInstance(this)
        }catch (ex: Exception) {
            //Casting is unavailable, e.g. without Google Play Services
        }
    }

    /**
     * The interactor is executed again on every call, so reloading after a branding change picks
     * up the current config; isFree true gives the client menu, otherwise the agent menu.
     */
    private fun getMainMenuFragment(): BaseMainMenuFragment =
        if (
            KoinJavaComponent.inject<GetCurrentApplicationConfigInteractor>(GetCurrentApplicationConfigInteractor::class.java).value.execute().isFree
        )
            MainMenuClientFragment()
        else
            MainMenuAgentFragment()

    private fun loadMainMenuFragment() {
        val mainMenuFragment = getMainMenuFragment().apply {
            // The launching intent's extras become the fragment's arguments.
            arguments = intent.extras
        }

        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.contentFrameLayout,
                mainMenuFragment,
                TAB_CONTENT_FRAG_TAG
            )
            .commitNowAllowingStateLoss()
    }

    override fun onBrandingChangeDialogClosed() {
        loadMainMenuFragment()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(TAB_CONTENT_FRAG_TAG)
        // The default back behaviour runs only when the fragment is not a listener or reports that
        // it did not consume the press.
        if (fragment !is OnBackPressListener || !fragment.onBackPressed())
            super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentByTag(TAB_CONTENT_FRAG_TAG)?.apply {
            onActivityResult(requestCode, resultCode, data)
        }
    }
}
