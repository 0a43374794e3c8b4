package com.quavafen.location.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.quavafen.location.city.CityInfo;
import com.quavafen.quavafen.R;
import com.quavafen.quavafen.application.QuavafenApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's city and the located one. The position is the device's last known one, the city
 * there comes from Android's Geocoder; the city the user keeps is stored in SharedPreferences.
 */
public class LocationManager {

    public interface LocationListener {
        void onLocationChanged(LocationInfo location);
    }

    private static final String PREFS_NAME = "location_prefs";
    private static final String KEY_CITY = "city_name";

    private static LocationManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
    private CityInfo targetCity;

    /**
     * A null context, as from a fragment not yet attached, takes the application context.
     */
    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context == null ? QuavafenApplication.getAppContext()
                    : context.getApplicationContext());
        }
        return instance;
    }

    private LocationManager(Context context) {
        this.context = context;
    }

    /**
     * Adds the listener and locates the device; listeners hear of the position on the main thread.
     */
    public void registerListener(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        locate();
    }

    public void unregisterListener(LocationListener listener) {
        listeners.remove(listener);
    }

    private void locate() {
        android.location.LocationManager service = (android.location.LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : service.getProviders(true)) {
                Location location = service.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            // Without the location permission the position stays unknown.
            return;
        }
        if (last == null) {
            return;
        }
        final Location location = last;
        // The Geocoder may ask the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CityInfo city = null;
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                        city = new CityInfo(addresses.get(0).getLocality());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude(), city);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info.getCity() != null) {
                            targetCity = info.getCity();
                        }
                        for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
                            listener.onLocationChanged(info);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The city the user keeps, or the default city when none is stored.
     */
    public CityInfo getCurrentCity() {
        String name = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CITY, null);
        return new CityInfo(name != null ? name : context.getString(R.string.location_default_city));
    }

    /**
     * The city where the device was located; the kept city while that is unknown.
     */
    public CityInfo getTargetCity() {
        return targetCity != null ? targetCity : getCurrentCity();
    }

    public void setCity(CityInfo city) {
        if (city != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_CITY, city.cityName).apply();
        }
    }

    /**
     * True while the located city is unknown or is the one the user keeps.
     */
    public boolean isCityMatched() {
        return getTargetCity().equals(getCurrentCity());
    }
}
