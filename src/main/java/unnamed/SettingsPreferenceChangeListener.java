package unnamed;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.widget.Toast;

import com.lorrabex.fakegps.Settings;
import com.lorrabex.fakegpsdonatf.R;

/**
 * Sends each accepted preference change as a broadcast, with the preference key in the "wc" extra,
 * and enables or disables the preferences that depend on it.
 */
public class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final Settings settings;

    public SettingsPreferenceChangeListener( final Settings settings )
    {
        this.settings = settings;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange( final Preference preference, final Object newValue ) {
        final String key = preference.getKey();
        // The altitude preference can be edited only while this switch is on.
        if (PrefKeys.USE_ALTITUDE.equals( key )) {
            Settings.getAltitudePref( this.settings ).setEnabled( ((Boolean) newValue).booleanValue() );
        }
        else if (PrefKeys.NOTIFY_ON_UPDATE.equals( key ))
        {
            final boolean showAddress = ((Boolean) newValue).booleanValue();
            // The accuracy preference can be edited only while the address notification is off.
            Settings.getAccuracyPref( this.settings ).setEnabled( !showAddress );
            // Turning it off broadcasts the key with no target package and returns early, so
            // the generic broadcast below is not sent for this change.
            if (!showAddress) {
                this.settings.sendBroadcast( new Intent( Settings.settingsChangedAction ).putExtra( "wc", key ) );
                return true;
            }
        }
        else if (PrefKeys.SHOW_ICON.equals(key) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Toast.makeText(this.settings, R.string.err_hide_icon_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        }
        this.settings.sendBroadcast( new Intent( Settings.settingsChangedAction ).setPackage("com.example.fakegpsdonate").putExtra( "wc", key ) );
        return true;
    }
}
