package unnamed;

/**
 * Runs once the Google map exists.
 */
final class GoogleMapReadyListener implements MapReadyListener {
    final GoogleMapProvider provider;

    GoogleMapReadyListener(final GoogleMapProvider provider) {
        this.provider = provider;
    }

    @Override // unnamed.MapReadyListener
    public final void onMapReady(final GoogleMapDelegate map) {
        // The map is stored before the restore so setter calls made during it reach the map.
        this.provider.map = map;
        if (this.provider.host != null) {
            this.provider.host.restoreMapState();
        }
    }
}
