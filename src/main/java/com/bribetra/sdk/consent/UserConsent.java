/*
 * Asks the user for consent through a lazily created singleton that connects a ConsentAsker to the
 * shared adapter factory, network registry and report source. ask() first passes the activity to
 * ContextGuard. If it is called off the main looper, it reposts itself to the main thread and
 * returns. On the main thread it checks the activity, initialises the advertising info store with
 * it and hands off to the asker. No error leaves ask(): SDK errors are logged, and any other
 * throwable is sent to CrashReporter and wrapped in an UnknownError before logging.
 */
package com.bribetra.sdk.consent;

import android.app.Activity;
import android.os.Looper;

import com.bribetra.sdk.error.standard.ActivityNullError;
import com.bribetra.sdk.error.standard.BribeTraError;
import com.bribetra.sdk.error.standard.UnknownError;
import com.bribetra.sdk.advertising.AdvertisingInfoManager;
import com.bribetra.sdk.manager.network.AdapterFactory;
import com.bribetra.sdk.manager.network.NetworkRegistry;
import com.bribetra.sdk.manager.network.ReportSource;
import com.bribetra.sdk.manager.network.consent.ConsentAsker;
import com.bribetra.sdk.util.ContextGuard;
import com.bribetra.sdk.util.CrashReporter;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.MainThread;

/**
 * This class allow SDK to ask for user consent when needed.
 */
public class UserConsent {

    //region Singleton
    private static volatile UserConsent instance;

    public static UserConsent getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see a fully built
        // instance.
        if (UserConsent.instance == null) {
            synchronized (UserConsent.class) {
                if (UserConsent.instance == null) {
                    UserConsent.instance = new UserConsent();
                }
            }
        }
        return UserConsent.instance;
    }

    /**
     * Use {@link #getInstance()} to get the instance
     */
    private UserConsent() {
        AdapterFactory adapterFactory = AdapterFactory.getInstance();
        NetworkRegistry networkInitializer = NetworkRegistry.getInstance();

        this.store = AdvertisingInfoManager.getInstance();
        ReportSource reportSource = ReportSource.getInstance();
        this.asker = new ConsentAsker(adapterFactory, networkInitializer, reportSource);
    }
    //endregion

    //region Fields
    private AdvertisingInfoManager store;
    public ConsentAsker asker;
    //endregion

    //region API
    /**
     * Ask for user consent
     *
     * @param activity the current activity
     */
    public final void ask(final Activity activity) {
        BribeTraError errorToPrint = null;

        try {
            ContextGuard.init(activity);

            // A background call runs ContextGuard.init here and again when the reposted call
            // arrives, so it runs once on each thread.
            if (!Looper.getMainLooper().equals(Looper.myLooper())) {
                this.askOnMainThread(activity);
                return;
            }

            Logger.logApiCall("BribeTra.UserConsent.ask()");

            // This check comes after the thread hop, so a null activity from a background thread
            // is reported only on the main thread.
            if (activity == null) {
                throw new ActivityNullError("ask()");
            }

            this.store.init(activity);

            this.asker.ask(activity);

        } catch (BribeTraError error) {
            errorToPrint = error;
        } catch (Throwable e) {
            CrashReporter.report("BribeTraUserConsent.ask", e);
            errorToPrint = new UnknownError(e);
        }

        if (errorToPrint != null) {
            // Always logged at ERROR, whatever getSeverity() of the error returns.
            UserConsent.printAskError(errorToPrint, Logger.LogLevel.ERROR);
        }
    }
    //endregion

    //region Util
    private static void printAskError(BribeTraError error, Logger.LogLevel logLevel) {
        try {
            // Failures while logging are swallowed, so the public ask() call never throws.
            error.log(logLevel);
        } catch (Throwable e) {
            Logger.error("BribeTraUserConsent.printAskError", e);
            CrashReporter.report("BribeTraUserConsent.printAskError", e);
        }
    }
    //endregion

    //region Internal Util
    private void askOnMainThread(final Activity activity) {
        MainThread.post(new Runnable() {
            @Override
            public final void run() {
                // Re-entering ask() applies the same checks and error handling, now on the main
                // thread.
                UserConsent.this.ask(activity);
            }
        });
    }
    //endregion
}
