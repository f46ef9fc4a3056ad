/*
 * Drives the app under Robolectric the way a user would. freshApp resets the app's singletons
 * between tests, and follow builds each activity that the current one starts until the chain
 * stops. texts and shows read the visible text of a screen. All waiting goes through idleUntil,
 * which advances the paused main looper in 50 ms steps and also sleeps in real time, so that both
 * posted tasks and background threads get to finish.
 */
package com.devs.jungle.newmangapower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Runs the app as a user would: follows the activities it starts and reads what they show. */
public final class AppDriver {

    /**
     * The app keeps its preferences and database in singletons that outlive one test's
     * Application: point them at this test's and empty the database.
     */
    public static void freshApp() throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app);
        com.devs.jungle.newmangapower.manager.PrefsHelper.INSTANCE.setPreferences(prefs);
        androidx.room.InvalidationTracker tracker = com.devs.jungle.newmangapower.database.AppDatabase.getInstance(app).getInvalidationTracker();
        // Observers are gathered first and removed only after the loop over the tracker's map has
        // finished.
        List<androidx.room.InvalidationTracker.Observer> observers = new ArrayList<>();
        // What the app's start read from the last test's preferences, it reads again from these.
        try {
            java.lang.reflect.Field listener = MangaPowerApplication.class.getDeclaredField("prefChangeListener");
            listener.setAccessible(true);
            prefs.registerOnSharedPreferenceChangeListener(
                    (android.content.SharedPreferences.OnSharedPreferenceChangeListener) listener.get(app));
            java.lang.reflect.Field darkMode = MangaPowerApplication.class.getDeclaredField("darkMode");
            darkMode.setAccessible(true);
            // darkMode is static, so null is passed as the instance; it takes this test's
            // preference, or false when the preference is unset.
            darkMode.set(null, prefs.getBoolean(app.getString(R.string.pref_dark_mode_key), false));
            // The last test's screens still observe the database: they would answer this test's
            // writes, and save their manga into these preferences.
            java.lang.reflect.Field map = androidx.room.InvalidationTracker.class.getDeclaredField("mObserverMap");
            map.setAccessible(true);
            for (Object entry : (Iterable<?>) map.get(tracker)) {
                observers.add((androidx.room.InvalidationTracker.Observer) ((java.util.Map.Entry<?, ?>) entry).getKey());
            }
        } catch (ReflectiveOperationException e) {
            // The field names are library and app internals; if any lookup fails, the test stops
            // here instead of running on the last test's state.
            throw new IllegalStateException(e);
        }
        observers.forEach(tracker::removeObserver);
        // Room refuses clearAllTables on the main thread, so it runs on a helper thread, and join
        // waits until the tables are empty before the test goes on.
        Thread clear = new Thread(() -> com.devs.jungle.newmangapower.database.AppDatabase.getInstance(app).clearAllTables());
        clear.start();
        clear.join();
    }

    /** Runs the main looper, with the clock, until the check passes or about ten seconds pass. */
    public static boolean idleUntil(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Each of the 200 rounds gives 50 ms of looper time plus 50 ms of real sleep, about ten
        // seconds before giving up. The check runs after each step and never before the first. The
        // sleep lets background threads, such as page loads, make progress between looper steps.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each start is seen once; starts
        // made through the application context are looked for only when the activity itself
        // started none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Follows each activity that the current one starts, until one starts no other. */
    public static Activity follow(Activity activity) throws Exception {
        Activity current = activity;
        while (true) {
            Activity from = current;
            // A one-element array lets the lambda, which may only capture effectively final
            // locals, hand the found intent out.
            Intent[] next = new Intent[1];
            // When nothing is started within idleUntil's wait, the current activity ends the
            // chain, so follow always spends that full wait on the last screen.
            if (!idleUntil(() -> (next[0] = nextStarted(from)) != null)) {
                return current;
            }
            // The intent's component names the class to build, and setup takes the new activity to
            // the resumed state; earlier activities are left as they are, not finished.
            current = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
        }
    }

    /** Waits until the activity shows a text that passes the check. */
    public static boolean shows(Activity activity, Predicate<String> check) throws InterruptedException {
        // All texts are read again on every round, so text that appears after loading is found;
        // the answer is false after the same ten-second limit.
        return idleUntil(() -> texts(activity).stream().anyMatch(check));
    }

    /** The texts of the shown views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starts from this activity's decor view, so dialogs in their own windows are not
        // included.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown hides its whole subtree, so its children are skipped too.
        if (!view.isShown()) {
            return;
        }
        // Buttons extend TextView, so their labels count too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
