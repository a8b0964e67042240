package unnamed;

import com.lorrabex.fakegps.FakeGPSService;

/**
 * Shows the found address of the started point in the service's notification.
 */
public final class AddressNotifier implements GeocodeTask.GeocodeCallback {
    final FakeGPSService service;

    public AddressNotifier(final FakeGPSService service) {
        this.service = service;
    }

    @Override // unnamed.GeocodeTask.GeocodeCallback
    public final void onResults(final GeocodeTask.GeocodeResult[] results) {
        // an address that arrives after a stop, or after the setting is turned off, is dropped
        if (results.length > 0 && service.isRunning() && FakeGPSService.notifyOnUpdate) {
            FakeGPSService.updateStatus(service, results[0].address);
        }
    }

    @Override // unnamed.GeocodeTask.GeocodeCallback
    public final void onError(final Exception e) {
    }
}
