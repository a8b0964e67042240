package unnamed;

/**
 * Preference keys shared by the settings screen, its listeners, the service and the activities.
 */
public final class PrefKeys {
    /** The system's mock-location name: App builds the app-op and the secure setting from it. */
    public static final String MOCK_LOCATION = "mock_location";
    /** The address-notification checkbox, held by Settings as notifyCheckBox. */
    public static final String NOTIFY_ON_UPDATE = MOCK_LOCATION;
    public static final String USE_ALTITUDE = "use_altitude";
    public static final String ALTITUDE = "altitude";
    public static final String ACCURACY = "accuracy";
    public static final String ACCURACY_MODE = "accuracy_mode";
    public static final String SPECIAL_OPTION = ACCURACY_MODE;
    public static final String SHOW_ICON = "show_icon";
    public static final String START_ON_BOOT = "start_on_boot";
    public static final String UPDATE_INTERVAL = "update_interval";
    public static final String USE_SECONDARY_PROVIDER = "use_secondary_provider";
    public static final String SPEED_MULTIPLIER = "speed_multiplier";
}
