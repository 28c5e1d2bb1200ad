// Stand-in for AMap location's AMapLocationClient. There is no positioning service: the location
// is the one the Java system property "amap.location" gives, as "latitude,longitude[,city[,address]]"
// (e.g. "31.23,121.47,Shanghai,1 Main Road"). Without it (or with an unreadable value) every fix
// fails with error code 12. Fixes are delivered on the main thread, once or every interval
// milliseconds as the option says, until stopLocation or onDestroy.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** The code a failed fix carries: no location available. */
    private static final int ERROR_NO_LOCATION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readLocation();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (option.onceLocation) {
                started = false;
            } else if (started) {
                handler.postDelayed(this, Math.max(1000, option.interval));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readLocation() {
        String value = System.getProperty("amap.location");
        if (value != null) {
            String[] parts = value.split(",", 4);
            if (parts.length >= 2) {
                try {
                    double latitude = Double.parseDouble(parts[0].trim());
                    double longitude = Double.parseDouble(parts[1].trim());
                    String city = parts.length > 2 ? parts[2].trim() : "";
                    String address = option.needAddress && parts.length > 3 ? parts[3].trim() : "";
                    return new AMapLocation(0, latitude, longitude, city, address);
                } catch (NumberFormatException ignored) {
                    // falls through to the failed fix
                }
            }
        }
        return new AMapLocation(ERROR_NO_LOCATION, 0, 0, null, null);
    }
}
