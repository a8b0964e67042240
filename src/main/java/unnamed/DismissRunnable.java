/*
 * Runnable that closes the given saved-locations dialog when run; the share action posts it one
 * second after starting the chooser.
 */
package unnamed;

final class DismissRunnable implements Runnable {
    final SavedLocationsDialog dialog;

    DismissRunnable(SavedLocationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
