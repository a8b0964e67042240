package com.lorrabex;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service, which Robolectric leaves out: it answers every lookup with the
 * addresses a test sets, or fails with the test's error, and keeps the last query.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    public static volatile List<Address> answers = new ArrayList<Address>();
    public static volatile String error;
    public static volatile String lastQuery;
    /** While set, lookups wait for it, as for a slow network. */
    public static volatile java.util.concurrent.CountDownLatch gate;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        lastQuery = locationName;
        return answer(maxResults);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        lastQuery = latitude + "," + longitude;
        return answer(maxResults);
    }

    private static List<Address> answer(int maxResults) throws IOException {
        try {
            if (gate != null) gate.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (error != null) throw new IOException(error);
        return new ArrayList<Address>(answers.subList(0, Math.min(maxResults, answers.size())));
    }

    @Resetter
    public static void reset() {
        answers = new ArrayList<Address>();
        error = null;
        lastQuery = null;
        gate = null;
    }
}
