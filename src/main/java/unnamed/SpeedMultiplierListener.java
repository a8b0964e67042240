package unnamed;

import android.preference.Preference;

import com.lorrabex.fakegps.Settings;

/**
 * Change listener of the speed multiplier: the change reaches the running service through the
 * shared listener's broadcast.
 */
public final class SpeedMultiplierListener implements Preference.OnPreferenceChangeListener {
    final Preference.OnPreferenceChangeListener changeListener;

    public SpeedMultiplierListener(final Settings settings) {
        this.changeListener = new SettingsPreferenceChangeListener(settings);
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        return this.changeListener.onPreferenceChange(preference, newValue);
    }
}
