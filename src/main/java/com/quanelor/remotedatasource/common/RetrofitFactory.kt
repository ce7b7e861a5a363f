/*
 * Builds Retrofit service proxies for the remote data source. create() reads the service URL from
 * GetServiceUrlInteractor and builds a fresh OkHttp client with the full interceptor chain;
 * createSchoolService() uses a lighter client and a base URL read from shared preferences. Both
 * paths go through provideRetrofit, which adds a Gson converter with custom deserializers and a
 * retry call adapter. No client, Gson or Retrofit instance is kept between calls, so each service
 * gets its own stack.
 */
package com.quanelor.remotedatasource.common

import android.content.Context

import com.google.gson.GsonBuilder
import com.quanelor.crashreporting.CrashReportingService
import com.quanelor.datasource.local.refvalues.GetRefValuesVersionLocalDataSource
import com.quanelor.exception.service.factory.ServiceExceptionFactory
import com.quanelor.interactor.sociallogin.GetSocialLoginInfoInteractor
import com.quanelor.interactor.sociallogin.IsSocialLoginAvailableInteractor
import com.quanelor.interactor.urlinteractor.GetServiceUrlInteractor
import com.quanelor.remotedatasource.board.service.BoardEntityDeserializer
import com.quanelor.remotedatasource.board.service.BoardsEntity
import com.quanelor.remotedatasource.branding.preset.service.GetBrandingPresetsResponse
import com.quanelor.remotedatasource.branding.preset.service.GetBrandingPresetsResponseDeserializer
import com.quanelor.remotedatasource.branding.settings.config.service.getpictures.GetPicturesResponse
import com.quanelor.remotedatasource.branding.settings.config.service.getpictures.GetPicturesResponseDeserializer
import com.quanelor.remotedatasource.branding.settings.config.service.setpictures.SetPicturesResponse
import com.quanelor.remotedatasource.branding.settings.config.service.setpictures.SetPicturesResponseDeserializer
import com.quanelor.remotedatasource.common.retrofit.RetryCallAdapterFactory
import com.quanelor.remotedatasource.getrequests.wrapper.GetRequestDependencyWrapper
import com.quanelor.remotedatasource.interceptor.AppErrorInterceptor
import com.quanelor.remotedatasource.interceptor.BaseRequestInfoInterceptor
import com.quanelor.remotedatasource.interceptor.FirebasePerformanceInterceptor
import com.quanelor.remotedatasource.interceptor.NetworkConnectionErrorInterceptor
import com.quanelor.remotedatasource.interceptor.RequestKeyInjectorInterceptor
import com.quanelor.remotedatasource.interceptor.RequestTimeoutInterceptor
import com.quanelor.remotedatasource.interceptor.SimpleLoggerInterceptor
import com.quanelor.remotedatasource.interceptor.factory.Base64StringDecoder
import com.quanelor.remotedatasource.interceptor.factory.Base64StringEncoder
import com.quanelor.remotedatasource.interceptor.factory.CallerInfoFactory
import com.quanelor.remotedatasource.interceptor.factory.CustomerInfoFactory
import com.quanelor.remotedatasource.interceptor.factory.DeviceInfoFactory
import com.quanelor.remotedatasource.interceptor.mapper.ResponseStatusRemoteEntityMapper
import com.quanelor.remotedatasource.oauth.service.AuthorizeEntity
import com.quanelor.remotedatasource.oauth.service.AuthorizeEntityDeserializer
import com.quanelor.remotedatasource.search.map.school.service.SchoolService
import com.quanelor.remotedatasource.search.suggestion.emplacement.service.AutoCompleteEmplacementsEntity
import com.quanelor.remotedatasource.search.suggestion.emplacement.service.AutoCompleteEmplacementsEntityDeserializer
import com.quanelor.remotedatasource.version.service.GetVersionChangeResponse
import com.quanelor.remotedatasource.version.service.VersionChangeEntityDeserializer
import com.quanelor.utility.SettingsHelperWrapper

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Implements ServiceFactory. Its constructor dependencies are only handed on to the interceptors
 * and factories built for each client.
 */
class RetrofitFactory(
    private val context: Context,
    private val urlInteractor: GetServiceUrlInteractor,
    private val crashReportingService: CrashReportingService,
    private val settingsHelperWrapper: SettingsHelperWrapper,
    private val getRequestDependencyWrapper: GetRequestDependencyWrapper,
    private val getRefValuesVersionLocalDataSource: GetRefValuesVersionLocalDataSource,
    private val getSocialLoginInfoInteractor: GetSocialLoginInfoInteractor,
    private val isSocialLoginAvailableInteractor: IsSocialLoginAvailableInteractor,
) : ServiceFactory {

    companion object {
        /**
         * Fallback base URL used when the "school_service_url" entry is absent. Retrofit requires
         * a base URL ending in a slash, which this value has.
         */
        private const val PROSPECT_SCHOOL_SERVICE_API = "https://api.example/schools/"
    }

    /**
     * Each call builds a new client and interceptors, including two new HMACGeneration objects,
     * and reads the service URL again. A URL change therefore affects only services created after
     * it, not proxies already returned.
     */
    override fun <T> create(service: Class<T>): T {
        val client = provideProspectOkHttpClient()
        val serviceUrl = urlInteractor.execute()
        val retrofit = provideRetrofit(client, serviceUrl)
        return retrofit.create(service)
    }

    /**
     * Uses the "school_service_url" setting (PROSPECT_SCHOOL_SERVICE_API by default) and the plain
     * client. It has none of the request-info, app-error or key-injector interceptors, so these
     * requests carry no HMAC-signed caller or customer data.
     */
    override fun createSchoolService(): SchoolService {
        val client = provideOkHttpClient()
        // The preferences file is read at call time, so a new value in settings is picked up by
        // the next createSchoolService call.
        val retrofit = provideRetrofit(client, context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("school_service_url", PROSPECT_SCHOOL_SERVICE_API)!!)
        return retrofit.create(SchoolService::class.java)
    }

    /**
     * Retrofit asks converter factories in the order they are added, so the Gson carrying the
     * custom deserializers is asked first for every request and response body.
     */
    private fun provideRetrofit(
        okHttpClient: OkHttpClient,
        serviceUrl: String
    ) = Retrofit.Builder()
        .baseUrl(serviceUrl)
        .client(okHttpClient)
        .addConverterFactory(buildEntityTypeConverterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RetryCallAdapterFactory.create())
        .build()

    /**
     * Application interceptors run in the order added, each wrapping the ones after it. Timeout
     * and connection-error handling sit outermost, then request info, then app-error mapping and
     * key injection. The logger sits innermost, so it sees the request after the earlier
     * interceptors have changed it and sees the raw response before they do.
     */
    private fun provideProspectOkHttpClient() =
        OkHttpClient()
            .newBuilder()
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .readTimeout(15000L, TimeUnit.MILLISECONDS)
            .writeTimeout(15000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .addInterceptor(RequestTimeoutInterceptor())
            .addInterceptor(NetworkConnectionErrorInterceptor(context, crashReportingService))
            .addInterceptor(
                BaseRequestInfoInterceptor(
                    callerInfoFactory = CallerInfoFactory(
                        stringEncoder = Base64StringEncoder(),
                        stringDecoder = Base64StringDecoder(),
                        getRequestDependencyWrapper = getRequestDependencyWrapper,
                        hmacGeneration = HMACGeneration()
                    ),
                    deviceInfoFactory = DeviceInfoFactory(
                        getRequestDependencyWrapper = getRequestDependencyWrapper,
                    ),
                    customerInfoFactory = CustomerInfoFactory(
                        stringEncoder = Base64StringEncoder(),
                        stringDecoder = Base64StringDecoder(),
                        getRequestDependencyWrapper = getRequestDependencyWrapper,
                        settingsHelperWrapper = settingsHelperWrapper,
                        getSocialLoginInfoInteractor = getSocialLoginInfoInteractor,
                        isSocialLoginAvailableInteractor = isSocialLoginAvailableInteractor,
                        hmacGeneration = HMACGeneration()
                    )
                )
            )
            .addInterceptor(provideAppErrorInterceptor(getRefValuesVersionLocalDataSource))
            .addInterceptor(RequestKeyInjectorInterceptor())
            .addInterceptor(FirebasePerformanceInterceptor())
            .addInterceptor(SimpleLoggerInterceptor())
            .build()

    /**
     * Used only for the school service. It keeps the same timeouts and no-retry setting but adds
     * only timeout, performance and logging interceptors, so no request-info, key or app-error
     * handling applies.
     */
    private fun provideOkHttpClient() =
        OkHttpClient()
            .newBuilder()
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .readTimeout(15000L, TimeUnit.MILLISECONDS)
            .writeTimeout(15000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .addInterceptor(RequestTimeoutInterceptor())
            .addInterceptor(FirebasePerformanceInterceptor())
            .addInterceptor(SimpleLoggerInterceptor())
            .build()

    /**
     * Takes the local data source as a parameter that shadows the property of the same name; the
     * only caller passes that property. A new ServiceExceptionFactory and status mapper are built
     * for every client.
     */
    private fun provideAppErrorInterceptor(getRefValuesVersionLocalDataSource: GetRefValuesVersionLocalDataSource) =
        AppErrorInterceptor(
            crashReportingService = crashReportingService,
            serviceExceptionFactory = ServiceExceptionFactory(),
            statusMapper = ResponseStatusRemoteEntityMapper(),
            getRefValuesVersionLocalDataSource = getRefValuesVersionLocalDataSource
        )

    /**
     * Registers custom deserializers for seven response types. registerTypeAdapter matches only
     * the exact registered class, so every other type, subclasses included, is deserialized by
     * Gson's default reflective handling.
     */
    private fun buildEntityTypeConverterFactory(): Converter.Factory {
        val builder = GsonBuilder().apply {
            // Each deserializer instance is new per call and belongs to this Gson alone.
            registerTypeAdapter(
                BoardsEntity::class.java,
                BoardEntityDeserializer()
            )
            registerTypeAdapter(
                AuthorizeEntity::class.java,
                AuthorizeEntityDeserializer()
            )
            registerTypeAdapter(
                GetVersionChangeResponse::class.java,
                VersionChangeEntityDeserializer()
            )
            registerTypeAdapter(
                AutoCompleteEmplacementsEntity::class.java,
                AutoCompleteEmplacementsEntityDeserializer()
            )
            registerTypeAdapter(
                GetBrandingPresetsResponse::class.java,
                GetBrandingPresetsResponseDeserializer()
            )
            registerTypeAdapter(
                GetPicturesResponse::class.java,
                GetPicturesResponseDeserializer()
            )
            registerTypeAdapter(
                SetPicturesResponse::class.java,
                SetPicturesResponseDeserializer()
            )
        }
        // Builds the Gson from the configured builder and wraps it. This runs on every
        // provideRetrofit call, so each Retrofit instance gets its own Gson and deserializers.
        return GsonConverterFactory.create(builder.create())
    }
}
