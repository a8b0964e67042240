package com.lorrabex.fakegps;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.lorrabex.App;
import com.lorrabex.fakegpsdonatf.R;

import unnamed.PrefKeys;
import unnamed.SettingsPreferenceChangeListener;
import unnamed.SpecialOptionListener;
import unnamed.SpeedMultiplierListener;

/**
 * Preference screen loaded from R.xml.settings. Most preferences share one change listener, while
 * the special option and the speed multiplier get their own. When the screen opens, the altitude
 * value is enabled only while its checkbox is checked, and accuracy only while notify-on-update is
 * unchecked. The static accessors give code holding a Settings instance access to those two
 * preferences.
 */
public class Settings extends PreferenceActivity {
    private CheckBoxPreference notifyCheckBox;
    private Preference accuracyPref;
    private CheckBoxPreference altitudeCheckBox;
    private Preference altitudePref;
    /**
     * Read through App.getContext at class load. FakeGPSService registers its settings receiver
     * for this action.
     */
    public static final String settingsChangedAction = App.getContext().getString(R.string.i_sch);
    /**
     * Built when the activity is constructed with this instance, and shared by every preference
     * wired below.
     */
    Preference.OnPreferenceChangeListener changeListener = new SettingsPreferenceChangeListener(this);

    public static Preference getAltitudePref(Settings settings) {
        return settings.altitudePref;
    }

    public static Preference getAccuracyPref(Settings settings) {
        return settings.accuracyPref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        findPreference(PrefKeys.SHOW_ICON).setOnPreferenceChangeListener(
                changeListener);
        findPreference(PrefKeys.START_ON_BOOT).setOnPreferenceChangeListener(
                changeListener);
        findPreference(PrefKeys.UPDATE_INTERVAL).setOnPreferenceChangeListener(
                changeListener);
        findPreference(PrefKeys.USE_SECONDARY_PROVIDER).setOnPreferenceChangeListener(
                changeListener);

        // The cast requires the XML to declare this key as a CheckBoxPreference; any other type
        // throws ClassCastException.
        altitudeCheckBox = (CheckBoxPreference) findPreference(PrefKeys.USE_ALTITUDE);
        altitudeCheckBox.setOnPreferenceChangeListener(changeListener);
        altitudePref = findPreference(PrefKeys.ALTITUDE);
        altitudePref.setOnPreferenceChangeListener(changeListener);
        // Reflects the saved checkbox state, so an unchecked altitude option leaves the value
        // greyed out.
        altitudePref.setEnabled(altitudeCheckBox.isChecked());

        notifyCheckBox = (CheckBoxPreference) findPreference(PrefKeys.NOTIFY_ON_UPDATE);
        notifyCheckBox.setOnPreferenceChangeListener(changeListener);
        accuracyPref = findPreference(PrefKeys.ACCURACY);
        accuracyPref.setOnPreferenceChangeListener(changeListener);
        // The opposite rule: while notify-on-update is checked, accuracy starts disabled.
        accuracyPref.setEnabled(!notifyCheckBox.isChecked());

        findPreference(PrefKeys.SPECIAL_OPTION).setOnPreferenceChangeListener(new SpecialOptionListener(this));
        findPreference(PrefKeys.SPEED_MULTIPLIER).setOnPreferenceChangeListener(new SpeedMultiplierListener(this));
    }
}
