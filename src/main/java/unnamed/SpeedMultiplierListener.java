package unnamed;

import com.lorrabex.fakegps.Settings;

/**
 * Change listener of the speed multiplier: the change reaches the running service like the shared
 * listener's.
 */
public final class SpeedMultiplierListener extends SettingsPreferenceChangeListener {
    public SpeedMultiplierListener(final Settings settings) {
        super(settings);
    }
}
