/*
 * Sets up comScore analytics once per process. initInstance builds the single helper, and the
 * constructor reads the current application config through a Koin-injected interactor. When that
 * config has a comScore customer value, the constructor registers a publisher configuration with
 * it, sets the application name with an Android suffix, turns on implementation validation mode
 * and starts analytics. It then disables analytics if the application-active interactor returns
 * false.
 */
package com.alsavia.firebase.analytics;

import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor;
import com.quanelor.interactor.applicationconfig.IsApplicationActiveInteractor;
import com.alsavia.R;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class AnalyticsHelper {

    private static AnalyticsHelper mInstance;

    public static void initInstance(Context context) {
        // Later calls do nothing once the instance exists, so comScore is configured and started
        // at most once through this path.
        if (mInstance == null) {
            // Passes the application context rather than the caller's context, so Analytics.start
            // gets a process-wide context.
            mInstance = new AnalyticsHelper(context.getApplicationContext());
        }
    }

    private Lazy<GetCurrentApplicationConfigInteractor> getCurrentApplicationConfigInteractor;

    // Private constructor for singleton pattern
    private AnalyticsHelper(final Context context) {
        getCurrentApplicationConfigInteractor = KoinJavaComponent.inject(GetCurrentApplicationConfigInteractor.class);
        // get publisher customer ID
        String comScoreCustomerC2 = getCurrentApplicationConfigInteractor.getValue().execute().getComScoreCustomerC2();
        // With no customer value, comScore is never configured or started, and the active check
        // below is skipped.
        if (comScoreCustomerC2 != null) {
            // The app name is read from the Context that Koin provides, not from the constructor
            // argument.
            final Lazy<Context> contextLazy = KoinJavaComponent.inject(Context.class);

            // config comScore
            PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                    .publisherId(comScoreCustomerC2)
                    .build();
            // access Analytics configuration
            Analytics.getConfiguration().addClient(myPublisherConfig);
            // static metadata
            Analytics.getConfiguration().setApplicationName(contextLazy.getValue().getString(R.string.app_name) + " - Android");
            Analytics.getConfiguration().enableImplementationValidationMode();
            // Every configuration call above runs before start; disable is applied only
            // afterwards, once analytics has started.
            Analytics.start(context);

            // turn off comScore analytics if the application is not active
            if (!KoinJavaComponent.inject(IsApplicationActiveInteractor.class).getValue().execute())
                Analytics.getConfiguration().disable();
        }
    }
}
