/*
 * Stands in for the device's LocationManager in Robolectric tests. Adding a test provider records
 * its name, and pushing checks that name, keeps the location in pushed and sets it as last known.
 * Removing forgets the name. Both collections are synchronized because the app pushes from its own
 * thread while the test reads them.
 */
package com.lorrabex;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Robolectric's LocationManager drops the test-provider calls. Here a test provider
 * is enabled and reports each pushed location as its last known one, as a device does.
 */
@Implements(LocationManager.class)
public class ShadowDeviceLocation extends ShadowLocationManager {
    public final Set<String> testProviders = Collections.synchronizedSet(new HashSet<String>());
    public final List<Location> pushed = Collections.synchronizedList(new ArrayList<Location>());

    @Implementation
    protected void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite,
            boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude,
            boolean supportsSpeed, boolean supportsBearing, int powerRequirement, int accuracy) {
        testProviders.add(name);
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        // A provider that was never added, or was already removed, throws
        // IllegalArgumentException, so a late push surfaces instead of being recorded.
        if (!testProviders.contains(provider)) {
            throw new IllegalArgumentException("not a test provider: " + provider);
        }
        pushed.add(location);
        setLastKnownLocation(provider, location);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        // Only the name goes; pushed and the last known location stay, so a test can still read
        // what was sent.
        testProviders.remove(provider);
    }
}
