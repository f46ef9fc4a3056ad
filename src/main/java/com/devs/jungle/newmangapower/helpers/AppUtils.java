/*
 * Static helpers for Android UI and device state: hiding the keyboard and system bars, screen
 * width and brightness, network and running-service checks, app version lookup, opening the store,
 * tinting drawables and cutting a tall bitmap into strips. The only shared state is a
 * ConnectivityManager that getActiveNetworkInfo caches on first use; both network checks read
 * through it.
 */
package com.devs.jungle.newmangapower.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class AppUtils {

    /**
     * Taken from the first Context passed in and kept for the life of the process.
     */
    private static ConnectivityManager connectivityManager;

    public static long getCurrentTimeSeconds() {
        // Integer division truncates, so 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000;
    }

    public static void hideKeyboard(final Activity context) {
        InputMethodManager mgr =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input service or no focused view there is no keyboard window to hide, so the
        // method returns quietly.
        if (mgr == null) return;
        View view = context.getCurrentFocus();
        if (view == null) return;
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it open.
        int flag = InputMethodManager.HIDE_NOT_ALWAYS;
        mgr.hideSoftInputFromWindow(view.getWindowToken(), flag);
    }

    /**
     * Get the network info
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        if (connectivityManager == null) {
            connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the areas taken by system bars, so the result is the full display
        // width in the current orientation.
        display.getRealSize(size);
        return size.x;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // A connection that is still being set up counts as connected here, unlike getNetworkType,
        // which requires isConnected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static void hideSystemUi(Activity context) {
        // The flags replace any visibility flags set earlier. With IMMERSIVE_STICKY, a swipe shows
        // the bars briefly and they hide again without app action.
        context.getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                // Hide nav bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service, using Integer.MAX_VALUE as the limit, and matches on the
        // fully qualified class name. A matching service that is not in the foreground still
        // yields false.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            String name = service.getName();
            String serviceClass = serviceInfo.service.getClassName();
            if (name
                    .equals(serviceClass) && serviceInfo.foreground) {
                return true;
            }
        }
        return false;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // Returns a ConnectivityManager type constant, or -1 when there is no active network or
        // the network is only connecting.
        return activeNetwork != null && activeNetwork.isConnected() ?
                activeNetwork.getType() : -1;
    }

    public static String getAppVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the stack trace is printed and the fixed default is
        // returned instead of null.
        return pInfo != null ? pInfo.versionName : "1.0";
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        // Values from 0 to 1 override the window's brightness; a negative value returns to the
        // user's preferred brightness.
        layout.screenBrightness = brightness;
        activity.getWindow().setAttributes(layout);
    }

    public static ArrayList<Bitmap> splitBitmap(Bitmap bitmapToSplit, int pieceHeight) {
        int completeHeight = bitmapToSplit.getHeight();
        int imageWidth = bitmapToSplit.getWidth();
        ArrayList<Bitmap> slicesList = new ArrayList<>();
        // Cuts strips from the top down at full width; x counts the slices and y stays 0 as the
        // left edge. pieceHeight must be positive, or completeHeight never shrinks. Example:
        // height 250 with pieceHeight 100 gives offsets 0, 100 and 200. On the third pass
        // completeHeight drops to -50, so pieceHeight becomes 50 and the last slice covers rows
        // 200 to 249.
        int x = 0, y = 0;
        while (completeHeight > 0) {
            int h = pieceHeight * x;
            completeHeight -= pieceHeight;
            // Only the final slice can be shorter, because the loop ends right after pieceHeight
            // is reduced. With height 200 and pieceHeight 100, it is restored to 100.
            if(completeHeight <= 0)
            {
                pieceHeight = completeHeight + pieceHeight; //add back so we dont go over
            }
            Bitmap bitmap = Bitmap.createBitmap(bitmapToSplit, y, h, imageWidth, pieceHeight);
            slicesList.add(bitmap);
            x++;
        }
        return slicesList;
    }

    public static boolean openPlayStore(Activity activity, String packageName) {
        try {
            // Tries the store app's market scheme first. If no activity handles it, the method
            // opens the store's web page instead, and only if that also fails does it log to
            // Crashlytics and return false.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
            return true;
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + packageName)));
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                Crashlytics.logException(e);
                return false;
            }
        }
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // Callers must use the returned drawable, since the tint is set on the wrapper and not
        // necessarily on the argument.
        Drawable wrapDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
        androidx.core.graphics.drawable.DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }
}
