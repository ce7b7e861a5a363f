package com.alsavia.di

import com.alsavia.DefaultApp
import com.alsavia.ui.common.color.BrandingColorProvider
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.PreferencesViewModel
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.applicationconfig.impl.GetCurrentApplicationConfigInteractorImpl
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterLabelsInteractor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Everything the app resolves through Koin.
 */
val appModule = module {
    single<GetCurrentApplicationConfigInteractor> {
        GetCurrentApplicationConfigInteractorImpl((androidApplication() as DefaultApp).getSupportedApplicationConfigs().orEmpty())
    }
    factory<GetAllListingSortFilterLabelsInteractor>(definition = GetAllListingSortFilterLabelsFactory)

    single { BrandingColorProvider(androidContext()) }

    viewModel { PreferencesViewModel(get(), get(), get(), get(), get()) }
}
