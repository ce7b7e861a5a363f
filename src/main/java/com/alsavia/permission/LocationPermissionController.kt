package com.alsavia.permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.alsavia.R

/**
 * Asks for the location permission and publishes the outcome in permissionResult.
 *
 * When the system would show a rationale, the rationale text is shown first. When the permission
 * is permanently denied, the user is offered the app settings (opened with settingsRequestCode;
 * the caller passes that result back to onActivityResult), and the unavailable-feature text is
 * shown if the user declines.
 */
class LocationPermissionController(
    private val activity: FragmentActivity,
    private val rationaleRes: Int,
    private val rationaleDontAskAgainRes: Int,
    private val unavailableFeatureRes: Int,
    private val settingsRequestCode: Int
) {
    private val _permissionResult = MutableLiveData<PermissionResult>()
    val permissionResult: LiveData<PermissionResult> = _permissionResult

    // One key per controller: a screen can hold several controllers in the same activity.
    private val launcher = activity.activityResultRegistry.register(
        "$REGISTRY_KEY_PREFIX${System.identityHashCode(this)}",
        ActivityResultContracts.RequestPermission()
    ) { granted -> onPermissionAnswered(granted) }

    fun askPermission() {
        when {
            isGranted() -> _permissionResult.value = PermissionResult.GRANTED
            ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION) ->
                MaterialAlertDialogBuilder(activity)
                    .setMessage(rationaleRes)
                    .setPositiveButton(R.string.common_ok) { _, _ -> launcher.launch(PERMISSION) }
                    .setNegativeButton(R.string.common_cancel) { _, _ -> _permissionResult.value = PermissionResult.DENIED }
                    .show()
            else -> launcher.launch(PERMISSION)
        }
    }

    /**
     * Back from the app settings: the permission is granted there or stays permanently denied.
     */
    fun onActivityResult(requestCode: Int) {
        if (requestCode != settingsRequestCode) return
        _permissionResult.value = if (isGranted()) PermissionResult.GRANTED else PermissionResult.PERMANENTLY_DENIED
    }

    private fun onPermissionAnswered(granted: Boolean) {
        when {
            granted -> _permissionResult.value = PermissionResult.GRANTED
            // Without a rationale after a refusal, the system no longer asks: "don't ask again".
            !ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION) -> {
                _permissionResult.value = PermissionResult.PERMANENTLY_DENIED
                showDontAskAgainDialog()
            }
            else -> _permissionResult.value = PermissionResult.DENIED
        }
    }

    private fun showDontAskAgainDialog() {
        MaterialAlertDialogBuilder(activity)
            .setMessage(rationaleDontAskAgainRes)
            .setPositiveButton(R.string.common_ok) { _, _ -> openAppSettings() }
            .setNegativeButton(R.string.common_cancel) { _, _ -> showUnavailableFeatureDialog() }
            .show()
    }

    private fun showUnavailableFeatureDialog() {
        MaterialAlertDialogBuilder(activity)
            .setMessage(unavailableFeatureRes)
            .setPositiveButton(R.string.common_ok, null)
            .show()
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivityForResult(intent, settingsRequestCode)
    }

    private fun isGranted() =
        ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED

    companion object {
        private const val PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
        private const val REGISTRY_KEY_PREFIX = "location_permission_"
    }
}
