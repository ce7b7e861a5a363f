/*
 * Reads screen size and orientation from a Context's resources, with Fragment versions that go
 * through requireContext.
 */
package com.alsavia.ui.common.extensionfunctions

import android.content.Context
import android.content.res.Configuration
import androidx.fragment.app.Fragment

/**
 * Share of the screen height the listing photo takes while the listing sheet is collapsed.
 */
private const val COLLAPSED_PHOTO_HEIGHT_SCREEN_RATIO = 0.25

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/**
 * Any orientation other than landscape counts as portrait, including an undefined one.
 */
fun Context.isPortrait(): Boolean = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

/**
 * For example, a 2000-pixel-high screen gives 500 pixels, and toInt truncates rather than rounds.
 */
fun Context.getCollapsedPhotoHeightFromRatio(): Int = (getScreenHeight() * COLLAPSED_PHOTO_HEIGHT_SCREEN_RATIO).toInt()

/**
 * requireContext throws IllegalStateException when the fragment is not attached.
 */
fun Fragment.getScreenHeight(): Int = requireContext().getScreenHeight()

fun Fragment.getScreenWidth(): Int = requireContext().getScreenWidth()

fun Fragment.isPortrait(): Boolean = requireContext().isPortrait()

fun Fragment.getCollapsedPhotoHeightFromRatio(): Int = requireContext().getCollapsedPhotoHeightFromRatio()
