package com.quanelor.remotedatasource.getrequests.wrapper

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.quanelor.data.AuthorizationInfo
import com.quanelor.data.board.Board
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.board.GetCurrentBoardInteractor
import com.quanelor.interactor.urlinteractor.GetServiceUrlInteractor

/**
 * What the request info interceptor puts in each request about the app, the device and the
 * user. appId, versionName and versionCode are the app's build values. currentUserInfo and
 * currentAuthorizationInfo hold the signed-in user, null while nobody is signed in.
 */
class GetRequestDependencyWrapper(
    private val context: Context,
    private val getCurrentApplicationConfigInteractor: GetCurrentApplicationConfigInteractor,
    private val getCurrentBoardInteractor: GetCurrentBoardInteractor,
    private val getServiceUrlInteractor: GetServiceUrlInteractor,
    val appId: String,
    private val versionName: String,
    private val versionCode: Int,
) {
    /** The Base64 key that signs the requests: the "token_key" setting, null when the app has none. */
    val tokenKey: String?
        get() = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("token_key", null)

    var currentUserInfo: CurrentUserInfo? = null

    var currentAuthorizationInfo: AuthorizationInfo? = null

    val isFree: Boolean
        get() = getCurrentApplicationConfigInteractor.execute().isFree

    val serviceProtocol: String = SERVICE_PROTOCOL

    val deviceOSVersion: String
        get() = Build.VERSION.RELEASE

    val deviceHardware: String
        get() = Build.MODEL

    val isTablet: Boolean
        get() = context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP

    val deviceIdentifier: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /**
     * The service URL, as the requests are sent to it.
     */
    val baseUrl: String
        get() = getServiceUrlInteractor.execute()

    val selectedBoard: Board?
        get() = getCurrentBoardInteractor.execute()

    /**
     * The version name, followed by ".<version code>" when withVersionCode is true.
     */
    fun getAppVersion(withVersionCode: Boolean): String =
        if (withVersionCode) "$versionName.$versionCode" else versionName

    companion object {
        private const val SERVICE_PROTOCOL = "1"
        private const val TABLET_MIN_WIDTH_DP = 600
    }
}
