/*
 * Declares the Koin definitions that wire the app's interactors, data sources, request wrapper and
 * preferences view model to their implementations. Most are single, so each Koin container shares
 * one instance. The sort filter interactors are factory, so each get() builds a new one.
 * Constructor arguments are resolved by get() from other loaded definitions by type. A type that
 * no module declares fails only when something first asks for it. Context-bound classes receive
 * androidContext() or androidApplication(), which need the container to be started with an Android
 * context.
 */
package com.alsavia.di

import com.alsavia.DefaultApp
import com.alsavia.ui.common.color.BrandingColorProvider
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.PreferencesViewModel
import com.quanelor.crashreporting.CrashReportingService
import com.quanelor.crashreporting.LogCrashReportingService
import com.quanelor.datasource.local.preferences.ListingListFormatLocalDataSource
import com.quanelor.datasource.local.preferences.SetListingListFormatInteractor
import com.quanelor.datasource.local.refvalues.CityLocalDataSource
import com.quanelor.datasource.local.refvalues.GetRefValuesVersionLocalDataSource
import com.quanelor.datasource.local.sortfilter.ListingSortFilterDirectionLabelLocalDataSource
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLabelLocalDataSource
import com.quanelor.datasource.local.sortfilter.ListingSortFilterLocalDataSource
import com.quanelor.datasource.remote.analytics.AnalyticsRemoteDataSource
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.applicationconfig.IsApplicationActiveInteractor
import com.quanelor.interactor.applicationconfig.IsPortalContentClientInteractor
import com.quanelor.interactor.applicationconfig.impl.GetCurrentApplicationConfigInteractorImpl
import com.quanelor.interactor.applicationconfig.impl.IsApplicationActiveInteractorImpl
import com.quanelor.interactor.applicationconfig.impl.IsPortalContentClientInteractorImpl
import com.quanelor.interactor.board.GetCurrentBoardInteractor
import com.quanelor.interactor.board.impl.GetCurrentBoardInteractorImpl
import com.quanelor.interactor.branding.IsMessageAvailableInteractor
import com.quanelor.interactor.branding.impl.IsMessageAvailableInteractorImpl
import com.quanelor.interactor.language.GetCurrentLanguageInteractor
import com.quanelor.interactor.language.impl.GetCurrentLanguageInteractorImpl
import com.quanelor.interactor.refvalues.applabel.GetAppLabelInteractor
import com.quanelor.interactor.refvalues.applabel.impl.GetAppLabelInteractorImpl
import com.quanelor.interactor.remoteconfig.IsMapOptionsDrawingAllowedInteractor
import com.quanelor.interactor.remoteconfig.impl.IsMapOptionsDrawingAllowedInteractorImpl
import com.quanelor.interactor.search.lastsearch.config.GetRememberLastMapSearchTypeInteractor
import com.quanelor.interactor.search.lastsearch.config.impl.GetRememberLastMapSearchTypeInteractorImpl
import com.quanelor.interactor.sociallogin.GetSocialLoginInfoInteractor
import com.quanelor.interactor.sociallogin.IsSocialLoginAvailableInteractor
import com.quanelor.interactor.sociallogin.impl.GetSocialLoginInfoInteractorImpl
import com.quanelor.interactor.sociallogin.impl.IsSocialLoginAvailableInteractorImpl
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterDirectionLabelsInteractor
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterLabelsInteractor
import com.quanelor.interactor.sortfilter.GetDefaultListingSortFilterInteractor
import com.quanelor.interactor.sortfilter.GetListingSortFilterSelectionLabelInteractor
import com.quanelor.interactor.sortfilter.impl.GetAllListingSortFilterDirectionLabelsInteractorImpl
import com.quanelor.interactor.sortfilter.impl.GetDefaultListingSortFilterInteractorImpl
import com.quanelor.interactor.sortfilter.impl.GetListingSortFilterSelectionLabelInteractorImpl
import com.quanelor.interactor.urlinteractor.GetServiceUrlInteractor
import com.quanelor.interactor.urlinteractor.impl.GetServiceUrlInteractorImpl
import com.quanelor.interactor.user.featurepermission.IsUserFeatureAllowedInteractor
import com.quanelor.interactor.user.featurepermission.impl.IsUserFeatureAllowedInteractorImpl
import com.quanelor.localdatasource.preferences.ListingListFormatLocalDataSourceImpl
import com.quanelor.localdatasource.preferences.SetListingListFormatInteractorImpl
import com.quanelor.localdatasource.refvalues.CityLocalDataSourceImpl
import com.quanelor.localdatasource.refvalues.GetRefValuesVersionLocalDataSourceImpl
import com.quanelor.localdatasource.sortfilter.ListingSortFilterDirectionLabelLocalDataSourceImpl
import com.quanelor.localdatasource.sortfilter.ListingSortFilterLabelLocalDataSourceImpl
import com.quanelor.localdatasource.sortfilter.ListingSortFilterLocalDataSourceImpl
import com.quanelor.remotedatasource.analytics.AnalyticsRemoteDataSourceImpl
import com.quanelor.remotedatasource.common.RetrofitFactory
import com.quanelor.remotedatasource.common.ServiceFactory
import com.quanelor.remotedatasource.getrequests.wrapper.GetRequestDependencyWrapper
import com.quanelor.utility.CacheHelperWrapper
import com.quanelor.utility.SettingsHelperWrapper
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The app's own definitions: configuration, settings, sort filters, the listings service and
 * the main menu screens. The screens' modules (listingInfoModule, mapModule,
 * searchResultsModule) sit beside it.
 */
val appModule = module {
    // Application configuration and user
    single<GetCurrentApplicationConfigInteractor> {
        // The application is cast to DefaultApp to read its supported configurations, and a null
        // list becomes empty. The cast throws ClassCastException if the application object is not
        // a DefaultApp.
        GetCurrentApplicationConfigInteractorImpl((androidApplication() as DefaultApp).getSupportedApplicationConfigs().orEmpty())
    }
    single<IsApplicationActiveInteractor> { IsApplicationActiveInteractorImpl() }
    // Each get() is resolved by the declared parameter type when this singleton is first
    // requested, not when the module loads.
    single<IsPortalContentClientInteractor> { IsPortalContentClientInteractorImpl(get(), get()) }
    single<GetCurrentBoardInteractor> { GetCurrentBoardInteractorImpl(get(), get()) }
    single<IsMessageAvailableInteractor> { IsMessageAvailableInteractorImpl(get(), get()) }
    single<IsUserFeatureAllowedInteractor> { IsUserFeatureAllowedInteractorImpl(get()) }
    single<IsMapOptionsDrawingAllowedInteractor> { IsMapOptionsDrawingAllowedInteractorImpl() }
    single<GetCurrentLanguageInteractor> { GetCurrentLanguageInteractorImpl(get()) }
    single<GetAppLabelInteractor> { GetAppLabelInteractorImpl(get()) }
    // androidContext() is the context the Koin container was started with.
    single<GetRememberLastMapSearchTypeInteractor> { GetRememberLastMapSearchTypeInteractorImpl(androidContext()) }
    // Registered by its concrete class with no interface binding, so consumers must ask for
    // SettingsHelperWrapper itself.
    single { SettingsHelperWrapper(androidContext()) }
    single { CacheHelperWrapper(androidContext()) }
    single<CityLocalDataSource> { CityLocalDataSourceImpl(get()) }

    // List format
    single<ListingListFormatLocalDataSource> { ListingListFormatLocalDataSourceImpl(androidContext()) }
    single<AnalyticsRemoteDataSource> { AnalyticsRemoteDataSourceImpl() }
    single<SetListingListFormatInteractor> { SetListingListFormatInteractorImpl(get(), get()) }

    // Sort filters
    single<ListingSortFilterLocalDataSource> { ListingSortFilterLocalDataSourceImpl(androidContext()) }
    single<ListingSortFilterLabelLocalDataSource> { ListingSortFilterLabelLocalDataSourceImpl(androidContext()) }
    single<ListingSortFilterDirectionLabelLocalDataSource> { ListingSortFilterDirectionLabelLocalDataSourceImpl(androidContext()) }
    // Takes a named definition instead of an inline block. As a factory, that definition runs
    // again on every request.
    factory<GetAllListingSortFilterLabelsInteractor>(definition = GetAllListingSortFilterLabelsFactory)
    factory<GetAllListingSortFilterDirectionLabelsInteractor> { GetAllListingSortFilterDirectionLabelsInteractorImpl(get()) }
    // Koin matches the three get() calls by type, so each call yields whatever definition is bound
    // to the matching parameter type.
    factory<GetDefaultListingSortFilterInteractor> { GetDefaultListingSortFilterInteractorImpl(get(), get(), get()) }
    factory<GetListingSortFilterSelectionLabelInteractor> { GetListingSortFilterSelectionLabelInteractorImpl(get(), get()) }

    // Listings service
    single<GetServiceUrlInteractor> { GetServiceUrlInteractorImpl(androidContext()) }
    single<CrashReportingService> { LogCrashReportingService() }
    single<GetRefValuesVersionLocalDataSource> { GetRefValuesVersionLocalDataSourceImpl() }
    single<GetSocialLoginInfoInteractor> { GetSocialLoginInfoInteractorImpl(get()) }
    single<IsSocialLoginAvailableInteractor> { IsSocialLoginAvailableInteractorImpl(get()) }
    single {
        // The cast to DefaultApp is needed for getVersionCode, and it throws ClassCastException if
        // the application is another class.
        val app = androidApplication() as DefaultApp
        // appId is the package name, and versionName becomes empty when the package info has none.
        // getPackageInfo with flags 0 asks for no extra package data.
        GetRequestDependencyWrapper(
            context = androidContext(),
            getCurrentApplicationConfigInteractor = get(),
            getCurrentBoardInteractor = get(),
            getServiceUrlInteractor = get(),
            appId = app.packageName,
            versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty(),
            versionCode = app.getVersionCode()
        )
    }
    // Seven dependencies are resolved by RetrofitFactory's parameter types. Because this is a
    // single, a missing type surfaces only when ServiceFactory is first requested.
    single<ServiceFactory> { RetrofitFactory(androidContext(), get(), get(), get(), get(), get(), get(), get()) }

    // Main menu
    single { BrandingColorProvider(androidContext()) }
    // viewModel ties each instance to the requesting ViewModelStoreOwner instead of sharing one
    // across the app like single does.
    viewModel { PreferencesViewModel(get(), get(), get(), get(), get(), get()) }
}
