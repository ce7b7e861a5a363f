package com.alsavia.ui.common;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsavia.R;
import com.alsavia.ui.utils.UIUtil;

import java.lang.ref.WeakReference;

/**
 * Base of the app's activities: sets the layout given by getActivityLayout() and keeps the name
 * of the screen shown. Written in Java because Kotlin callers use isTablet and currentScreenName
 * both as properties and as methods.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    private static WeakReference<BaseAppCompatActivity> resumedActivity = new WeakReference<>(null);

    private String currentScreenName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means the subclass sets its content itself.
        int layout = getActivityLayout();
        if (layout != 0) {
            setContentView(layout);
        }
    }

    /**
     * The theme has no window action bar: a layout's R.id.toolbar becomes the action bar.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedActivity = new WeakReference<>(this);
    }

    @Override
    protected void onPause() {
        if (resumedActivity.get() == this) {
            resumedActivity = new WeakReference<>(null);
        }
        super.onPause();
    }

    /**
     * The layout set as content in onCreate.
     */
    public int getActivityLayout() {
        return 0;
    }

    /**
     * Called once the branding change dialog is closed, so the screen can reload with the new
     * branding.
     */
    public void onBrandingChangeDialogClosed() {
    }

    public boolean isTablet() {
        return UIUtil.isTablet(getResources());
    }

    @Nullable
    public String getCurrentScreenName() {
        return currentScreenName;
    }

    public void setCurrentScreenName(@Nullable String currentScreenName) {
        this.currentScreenName = currentScreenName;
    }

    /**
     * The app activity in the resumed state, or null when none is.
     */
    @Nullable
    public static BaseAppCompatActivity getResumedActivity() {
        return resumedActivity.get();
    }
}
