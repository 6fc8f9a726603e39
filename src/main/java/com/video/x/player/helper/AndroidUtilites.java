/*
 * Static helpers for dp-to-pixel conversion, screen size, posting work to
 * ApplicationLoader.applicationHandler, and a connectivity check that shows a toast when offline.
 * Density is read once when the class loads, so ApplicationLoader.applicationContext must be set
 * before any member here is first used.
 */
package com.video.x.player.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class AndroidUtilites {
    /**
     * Keeps the value read in the static block; it is not read again afterwards.
     */
    public static float density = 1;
    
    static {
    	density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds up, so a small nonzero value never becomes 0 px: at density 1.5, dp(1) = ceil(1.5) =
     * 2 and dp(8) = 12; an exact 0 returns 0.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }
    
    public static int getScreenWidth() {
    	// Resources.getSystem() supplies the system display metrics, in pixels for the current
    	// orientation.
    	DisplayMetrics metrics = ApplicationLoader.applicationContext.getResources().getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
    	DisplayMetrics metrics = ApplicationLoader.applicationContext.getResources().getSystem().getDisplayMetrics();
        return metrics.heightPixels;
    }
    
    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        // A delay of 0 posts to the end of the handler's queue; otherwise the runnable runs after
        // that many milliseconds.
        if (delay == 0) {
        	ApplicationLoader.applicationHandler.post(runnable);
        } else {
        	ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
    	// Removes pending posts of this same Runnable instance; a run already in progress is not
    	// stopped.
    	ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }
    
    
    public static boolean isInternetConnected(Context mContext) {
		try {
			ConnectivityManager connect=(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connect!=null)
			{
				NetworkInfo resultMobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo resultWifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Only mobile and Wi-Fi are checked, and connecting counts as connected; every
				// false result also shows a toast.
				if((resultMobile != null && resultMobile.isConnectedOrConnecting())||(resultWifi != null && resultWifi.isConnectedOrConnecting()))
				{
					return true;
				}
				else
				{
					Toast.makeText(ApplicationLoader.applicationContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			else
			{
				Toast.makeText(ApplicationLoader.applicationContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ApplicationLoader.applicationContext, "Please connect to Internet...", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
