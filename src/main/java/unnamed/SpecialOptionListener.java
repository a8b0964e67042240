package unnamed;

import com.lorrabex.fakegps.Settings;

/**
 * Change listener of the special option: the change reaches the running service like the shared
 * listener's.
 */
public final class SpecialOptionListener extends SettingsPreferenceChangeListener {
    public SpecialOptionListener(final Settings settings) {
        super(settings);
    }
}
