/*
 * Main screen of a mock-location app: it shows a map and hands the map center to a bound
 * FakeGPSService to start or stop mocking. onCreate binds to the service, registers the settings
 * and status receivers, wires the toolbar, drawer and start/stop buttons, and turns an incoming
 * shared or viewed text into a geocode search. onStart checks mock permission and storage, picks
 * the map provider and starts the service. onStop saves the map position and stops the service
 * unless mocking is running, and onDestroy releases the database, the receivers and the binding.
 * Helper classes reach the private state through the static accessors near the end, which take the
 * activity as an argument.
 */
package com.lorrabex.fakegps.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.lorrabex.App;
import com.lorrabex.fakegps.FakeGPSService;
import com.lorrabex.fakegps.Settings;
import com.lorrabex.fakegpsdonatf.R;

import org.osmdroid.api.IGeoPoint;

import unnamed.BaseActivity;
import unnamed.DrawerToggle;
import unnamed.GeocodeTask;
import unnamed.GoogleMapProvider;
import unnamed.InputDialog;
import unnamed.Links;
import unnamed.LocationHelper;
import unnamed.LocationSettingsClickListener;
import unnamed.LocationsDbHelper;
import unnamed.MainMapInitializer;
import unnamed.MainReceiver;
import unnamed.ServiceStatusReceiver;
import unnamed.FakeGpsServiceConnection;
import unnamed.MapOptions;
import unnamed.MapProvider;
import unnamed.MapTypes;
import unnamed.MemoryCardSettingsClickListener;
import unnamed.MenuHelper;
import unnamed.OpenSettingsListener;
import unnamed.OsmMapProvider;
import unnamed.PendingIntentClickListener;
import unnamed.PlayServices;
import unnamed.PrefKeys;
import unnamed.ProviderSelectClickListener;
import unnamed.GeocodeProgressCallback;
import unnamed.SearchMenuListener;
import unnamed.SearchQueryListener;
import unnamed.SaveLocationListener;
import unnamed.GotoCoordinatesListener;
import unnamed.RateDialog;
import unnamed.RateCancelListener;
import unnamed.SavedLocationsDialog;
import unnamed.GeoPoint;

public class Main extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Zero means no click is waiting; onClick sets it while gpsService is still null and resets it
	 * to zero once a click has been handled with the service bound.
	 */
	private int pendingViewId = 0; // id of the view clicked before the service was bound
	private SearchView searchView;
	private MenuItem searchItem;
	//----------------------------
	private LocationsDbHelper dbHelper;
	/**
	 * Compiled once in onCreate and reused for every favorites limit check; onDestroy closes it
	 * before closing dbHelper, which owns the database it was compiled against.
	 */
	private SQLiteStatement favoritesCountStatement;
	//----------------------------
	private FakeGPSService gpsService; 
	private FloatingActionButton startButton, stopButton;
	//----------------------------
	private MapProvider mapController;
	private MapOptions mapOptions;
	/**
	 * Read from "PREF_MM" in onCreate with a default of 1, overwritten with 256 in
	 * updateMapFragment when Play Services are unavailable, and written back in onStop.
	 */
	private int mapType;
	private Handler handler = new Handler();

	// Receivers
	private BroadcastReceiver settingsReceiver = new MainReceiver(this);
	//--------------------------
	private BroadcastReceiver gpsReceiver = new ServiceStatusReceiver(this);

	/**
	 * The options are fixed here, before any map exists, because updateMapFragment passes this
	 * same object to every fragment it creates.
	 */
	public Main() {
		MapOptions options = new MapOptions();
		options.showCompass = false;
		options.zoomControls = true;
		options.multiTouchControls = true;
		mapOptions = options;
	}

	//--------------------------
	@Override
	public void onClick(View v) { 
		// v is start/stop button, test if service is still here
		if(gpsService == null) pendingViewId = v.getId();
		else { // service is bound
			// Only reached with the service bound, so a start or stop click acts right away
			// instead of being parked in pendingViewId.
			switch (v.getId()) {
			case R.id.action_start:
				if(gpsService != null) {
					setStopButtonVisible(true);
					IGeoPoint pos = mapController.getCenter();
					// The map reports microdegrees as integers; for example a latitudeE6 of
					// 48858370 divided by 1E6 gives 48.85837. startMocking takes longitude first,
					// then latitude.
					double lat = pos.getLatitudeE6() / 1E6;
					double lng = pos.getLongitudeE6() / 1E6;
					gpsService.startMocking(lng, lat, true);

					// increment start count
					SharedPreferences prefs = getPreferences(MODE_PRIVATE);
					// "PSC" counts successful starts; onStart reads the same counter to decide
					// when to offer the rating dialog.
					int val = prefs.getInt("PSC", 0);
					val += 1;
					prefs.edit().putInt("PSC", val).apply();

					// Closing the screen does not end mocking, because onStop only stops the
					// service when isRunning reports false.
					finish();
				}
				break;
			case R.id.action_stop:
				gpsService.stopMocking();
				setStopButtonVisible(false);
				break;
			}
			// Any earlier click that was parked while unbound is dropped once a click has been
			// handled.
			pendingViewId = 0;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // required

		//-------------------------------------------------------------------------------------
		dbHelper = new LocationsDbHelper(this);
		//-------------------------------------------------------------------------------------
		// bind to the service
		bindService(new Intent(this, FakeGPSService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		setContentView(R.layout.main_activity);

		//-------------------------------------------------------------------------------------
		SharedPreferences pref = this.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag lives in the activity's private preferences while the accuracy mode lives in
		// the default preferences. It is set whatever the stored mode was, so the migration check
		// runs only once per install.
		if(!pref.getBoolean("ACCURACY_UPDATED", false)) {
			if(defaultPref.getString(PrefKeys.ACCURACY_MODE, "0").equals("0")) {
				// one-time migration of the accuracy mode from "0" to "1"
				SharedPreferences.Editor prefs = defaultPref.edit();
				prefs.putString(PrefKeys.ACCURACY_MODE, "1");
				prefs.commit();
			}
			SharedPreferences.Editor prefs = pref.edit();
			prefs.putBoolean("ACCURACY_UPDATED", true);
			prefs.commit();
		}

		// The same key is written in onStop, so the last map type survives restarts.
		mapType = getPreferences(MODE_PRIVATE).getInt("PREF_MM", 1);
		//-------------------------------------------------------------------------------------
		favoritesCountStatement = dbHelper.getReadableDatabase().compileStatement("select count(*) from favorites");
		//-------------------------------------------------------------------------------------
		IntentFilter ACTIONS = new IntentFilter();
		ACTIONS.addAction(Settings.settingsChangedAction);
		// Paired with the unregister call in onDestroy; the receiver holds this activity.
		registerReceiver(settingsReceiver, ACTIONS);
		//=====================================================================================


		// Toolbar

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		getToolbarHelper().setToolbar(toolbar);
		//=====================================================================================
		// FAB start/stop buttons

		startButton = (FloatingActionButton)findViewById(R.id.action_start);
		startButton.setOnClickListener(this);

		stopButton = (FloatingActionButton)findViewById(R.id.action_stop);
		stopButton.setOnClickListener(this);
		//=====================================================================================
		// Navigation drawer

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle is registered as the drawer listener and synced so the toolbar icon matches
		// the drawer's state after creation.
		DrawerToggle toggle = new DrawerToggle(this, drawer, toolbar);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		//=====================================================================================
		// ACTION_SEND, VIEW

		String query = null;
		Intent intent = getIntent();
		String action = intent.getAction();
		if("com.htc.laputa.map.action.REVERSE_ADDR_ON_MAP".equals(action)) { // HTC address intent
			Bundle b = intent.getBundleExtra("REVERSE_ADDR_ON_MAP_BUNDLE");
			if(b != null) query = b.getString("Address");
		} else if(Intent.ACTION_SEND.equals(action)) { // shared text, cut before any link
			query = intent.getStringExtra(Intent.EXTRA_TEXT);
			if(query != null) {
				int idx = query.indexOf("http:");
				if(idx > 0) query = query.substring(0, idx - 1);
			}
		} else if (Intent.ACTION_VIEW.equals(action)) { // query of the viewed URI without its key
			Uri data = intent.getData();
			if (data != null && data.getQuery() != null) {
				// Only a leading run of letters and its equals sign are removed: "q=Paris" becomes
				// "Paris", while any later parameters stay in the query.
				query = data.getQuery().replaceFirst("^[a-zA-Z]+=", "");
			}
		}

		if(query != null) {
			// The search starts here in onCreate, before onStart has created the map provider.
			searchLocation(query);
		}

		//=====================================================================================

		registerReceiver(gpsReceiver, new IntentFilter(FakeGPSService.statusAction));

		// Only a warning: the screen stays usable, and the button opens the location settings.
		if (!LocationHelper.isGpsEnabled()) {
			new AlertDialog.Builder(this).setTitle(R.string.err_gps_disabled)
			.setMessage(R.string.err_gps_disabled_msg)
			.setPositiveButton(R.string.location_settings, new LocationSettingsClickListener(this))
			.show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_overflow, menu);

		// Associate searchable configuration with the SearchView 
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The search item and its view are stored so the search key, onSearchRequested and the
		// helper listeners can open and read them later.
		searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchItem.getActionView();

		MenuHelper.setOnActionExpandListener(searchItem, new SearchMenuListener(this));
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings and the rating test return at once; the two mock dialog tests break out so the
		// superclass also sees the item.
		switch (item.getItemId()) {
		//=============================================================================
		case R.id.action_settings:
			startActivity(new Intent(this, Settings.class));
			return true;
		case R.id.test_rate_us:
			showRateDialog();
			return true;
		case R.id.test_allow_mock_4:
			showMockLocationDialog(false);
			break;
		case R.id.test_allow_mock_5:
			showMockLocationDialog(true);
			break;
		}
		return super.onOptionsItemSelected(item);  
	}

	@Override
	public void onStart() {
		super.onStart();  // Always call the superclass method first

		// Without mock permission the start button is disabled, and the explanation dialog uses
		// the 5.x text and image on API 21 and above, the 4.x ones below.
		boolean enabled = App.checkMockPermission(this);
		startButton.setEnabled(enabled);
		if(!enabled) {
			showMockLocationDialog(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		}

		// check to see if external storage is available
		String state = Environment.getExternalStorageState();
		// Any state other than mounted, read-only included, triggers the dialog.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			new AlertDialog.Builder(this)
			.setMessage(R.string.err_media_not_mounted)
			.setPositiveButton(android.R.string.ok, new MemoryCardSettingsClickListener(this))
			.show();
		}

		// Runs on every start, so a map type or Play Services change made while the screen was
		// hidden takes effect on return.
		updateMapFragment();

		// Started as well as bound, so the service can outlive the binding; onStop stops it again
		// when mocking is not running.
		startService(new Intent(this, FakeGPSService.class));

		//------------------'marketing'----------------------------------------- 
		// prompt user for rating after using it a certain number of times
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		boolean hasRated = prefs.getBoolean("PRR", false);
		int count = prefs.getInt("PSC", 0);
		// With the counter from onClick, the prompt fires only at start counts 7, 77 and 147,
		// since 217 is past the cap of 200, and never once "PRR" is true.
		if(!hasRated && count % 70 == 7 && count < 200)
			showRateDialog();
	}

	/**
	 * Builds a custom dialog from its own layout; the button is found by a Play Services resource
	 * id and gets OpenSettingsListener, which is given the dialog along with the activity.
	 */
	private void showMockLocationDialog(final boolean islolli) {
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.check_mock_location_dialog, null); 
		TextView tv = (TextView)v.findViewById(R.id.title);
		tv.setText(R.string.err_mock_loc_title);
		tv = (TextView)v.findViewById(R.id.message);
		tv.setText(islolli ? R.string.err_mock_loc_descr_5x : R.string.err_mock_loc_descr_4x);
		tv = (TextView)v.findViewById(com.google.android.gms.R.id.button);
		tv.setText(R.string.open_settings);
		ImageView img = (ImageView)v.findViewById(R.id.image);
		img.setImageResource(islolli ? R.drawable.allow_mock_locations_5x : R.drawable.allow_mock_locations_4x);
		v.findViewById(R.id.image).setVisibility(View.VISIBLE);
		final Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.setContentView(v);
		View button = v.findViewById(com.google.android.gms.R.id.button);
		button.setOnClickListener(new OpenSettingsListener(this, dialog));
		dialog.show();
	}



	/**
	 * The RateDialog gets the activity and binds to the dialog's views; cancelling the dialog is
	 * passed to it through RateCancelListener.
	 */
	private void showRateDialog() {
		RateDialog rate = new RateDialog();
		rate.activity = this;
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.rate_us);
		dialog.setContentView(R.layout.dialog_like);
		rate.bind(dialog); 
		dialog.setOnCancelListener(new RateCancelListener(rate));
		dialog.show();
	}


	private void setStopButtonVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		stopButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	// Manages the service life cycle
	ServiceConnection serviceConnection = new FakeGpsServiceConnection(this);


	@Override
	public void finish() {
		// clear the window before finishing when the OSM map is shown
		if(MapTypes.isOsmType(mapType)) {
			((ViewGroup) getWindow().getDecorView()).removeAllViews();
		}
		// The superclass finish runs in every case, after the optional view removal.
		super.finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// All writes sit inside the try with a single apply, so any failure reading the map, for
		// example a null mapController, skips saving all four values.
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		try{
			IGeoPoint center = mapController.getCenter();
			editor.putInt("PREF_LONG", center.getLongitudeE6());
			editor.putInt("PREF_LAT", center.getLatitudeE6());
			editor.putInt("PREF_ZOOM", mapController.getZoom());
			editor.putInt("PREF_MM", mapType); 
			editor.apply();
		} catch(Throwable ex) { /* failed to retrieve position  */ }
		// Stop the service only if mock location is no longer running
		if(gpsService != null && !gpsService.isRunning()) { 
			stopService(new Intent(this, FakeGPSService.class));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the search action view and consumes the event; every other key goes
		// to the superclass.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH: 
			MenuHelper.showSearch(searchItem);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onSearchRequested() {
		MenuHelper.showSearch(searchItem);
		return true;
	}

	@Override
	public void onDestroy() {
		// Teardown mirrors onCreate: the compiled statement before its database helper, both
		// receivers registered there, and the binding from bindService.
		super.onDestroy();
		//--------------------------------------------------------------------------------------------
		favoritesCountStatement.close();
		dbHelper.close();
		//--------------------------------------------------------------------------------------------
		unregisterReceiver(settingsReceiver); 
		unregisterReceiver(gpsReceiver);
		//-------------------
		unbindService(serviceConnection);
	}




	/**
	 * A new provider and fragment are built only when there is none yet or the current provider
	 * class does not match the map type; otherwise the existing provider just switches its map
	 * type. The Google provider is chosen only when the type is a Google type and Play Services
	 * are available.
	 */
	private void updateMapFragment() {
		// Play Services count as usable only on SUCCESS. The same test gates the map type menu.
		boolean hasPlayServices = PlayServices.getInstance().isAvailable(this) == ConnectionResult.SUCCESS;
		if(!hasPlayServices) {
			// Without Play Services the stored type is replaced, and onStop will save this value
			// under "PREF_MM".
			mapType = 256;
		}
		if(mapController == null || 
				(MapTypes.isGoogleType(mapType) && mapController instanceof OsmMapProvider) ||
				(MapTypes.isOsmType(mapType) && mapController instanceof GoogleMapProvider)) {
			MainMapInitializer initializer = new MainMapInitializer(this);
			if(MapTypes.isGoogleType(mapType) && hasPlayServices) {
				mapController = new GoogleMapProvider(initializer);
			} else {
				mapController = new OsmMapProvider(initializer);
			}		
			// The new fragment replaces whatever map fragment the container held, so an old
			// provider's map view is discarded with it.
			Fragment fragment = mapController.createFragment(mapOptions);
			getFragmentManager().beginTransaction()
			.replace(R.id.map_container, fragment).commit();
		} else if(mapController != null) {
			mapController.setMapType(mapType);
		}
	}
	/**
	 * The static accessors below let the connection, receivers and listeners read and change this
	 * activity's private state; each takes the activity explicitly.
	 */
	public static FakeGPSService getGpsService(Main activity) {
		return activity.gpsService;
	}

	public static void setGpsService(Main activity, FakeGPSService service) {
		activity.gpsService = service;
	}

	public static void updateStopButton(Main activity, boolean visible) {
		activity.setStopButtonVisible(visible);
	}

	public static int getPendingViewId(Main activity) {
		return activity.pendingViewId;
	}

	public static MapProvider getMapController(Main activity) {
		return activity.mapController;
	}

	public static int getMapType(Main activity) {
		return activity.mapType;
	}

	public static void setMapType(Main activity, int mapType) {
		activity.mapType = mapType;
	}

	/**
	 * Reruns the same provider selection as onStart, for callers that changed the map type.
	 */
	public static void refreshMap(Main activity) {
		activity.updateMapFragment();
	}

	public static SearchView getSearchView(Main activity) {
		return activity.searchView;
	}

	public static MenuItem getSearchItem(Main activity) {
		return activity.searchItem;
	}

	public static LocationsDbHelper getDbHelper(Main activity) {
		return activity.dbHelper;
	}

	/**
	 * Only for Google map types: it moves the view with id 1 to the top end corner, using
	 * ALIGN_PARENT_END on API 17 and above so right-to-left layouts mirror it. The margins are set
	 * after setLayoutParams on the same params object that the view now holds. Any exception
	 * leaves the controls where they were.
	 */
	public static void adjustZoomControls(Main activity) {
		if(MapTypes.isGoogleType(activity.mapType)) {
			try {
				View v = activity.findViewById(1); // the map's zoom controls
				if (v != null && v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
					zoomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					zoomParams.addRule(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? 
							RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_RIGHT);
					v.setLayoutParams(zoomParams);
					int padding = activity.getResources().getDimensionPixelSize(R.dimen.zoom_control_margin);
					zoomParams.setMargins(padding, padding, padding, padding);
				}
			} catch (Exception ex) {
				/* ignored */
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer and only leaves the screen when the drawer is already
		// closed.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final boolean onNavigationItemSelected(MenuItem item) {
		// Read up front for the add-favorite case; this call needs mapController to be set, which
		// happens in onStart.
		IGeoPoint center = mapController.getCenter();			

		switch(item.getItemId()) {
		case R.id.menu_history:
			new SavedLocationsDialog(this, false).show();
			break;
		case R.id.menu_favorite:
			new SavedLocationsDialog(this, true).show();
			break;
		case R.id.menu_add_favorite:
			// If we're over the limit, don't let them save
			if(favoritesCountStatement.simpleQueryForLong() >= 10000) {
				showMessage(getString(R.string.err_favorites_limit, 10000));
			} else { 
				InputDialog editDialog = new InputDialog(this, new SaveLocationListener(this, center));
				editDialog.titleResId = R.string.dialog_add_favorite_title;
				editDialog.hintResId = R.string.dialog_edit_hint;
				editDialog.show();
			}
			break;
		case R.id.menu_goto_location:
			// The numeric key listener restricts typing to what a coordinate needs before
			// GotoCoordinatesListener parses it.
			InputDialog editDialog = new InputDialog(this, new GotoCoordinatesListener(this));
			editDialog.titleResId = R.string.dialog_goto_title;
			editDialog.hintResId = R.string.dialog_goto_hint;
			editDialog.keyListener = new InputDialog.NumericKeyListener();
			editDialog.show();
			break;
		case R.id.menu_map_type:
			PlayServices services = PlayServices.getInstance();
			int result = services.isAvailable(this);
			if(result == ConnectionResult.SUCCESS) {
				// The picker opens only when Play Services report SUCCESS, the same test that
				// updateMapFragment uses, and MapTypes.positionOf picks the checked row for the
				// current type.
				new AlertDialog.Builder(this)
				.setTitle(R.string.set_map_type)
				.setSingleChoiceItems(R.array.map_types, MapTypes.positionOf(mapType), new ProviderSelectClickListener(this))
				.show();
			} else {
				try {
					// When the service reports no fix intent, only the OK button is shown; any
					// exception here drops the dialog without a message.
					String errText = services.getErrorString(result);
					PendingIntent errIntent = services.getErrorIntent(this, result, 0);

					AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.gmaps_problem_title)
					.setMessage(getString(R.string.gmaps_problem_msg, errText))
					.setPositiveButton(android.R.string.ok, null);

					if(errIntent != null) {
						builder.setNegativeButton(R.string.gmaps_fix_problem, new PendingIntentClickListener(this, errIntent)); 
					}
					builder.show();
				} catch (Exception ex) { /* ignored */ }
			}
			break;
		case R.id.menu_settings:
			startActivity(new Intent(this, Settings.class));

			break;
		case R.id.menu_faq:
			startActivity(new Intent(Intent.ACTION_VIEW, Links.FAQ_URI));
			break;
		}
		((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
		// Every item, known or not, closes the drawer and is reported as handled.
		return true;
	}

	// Moves the map to the given coordinates
	public final void moveMapTo(double lat, double lng, int zoom) {
		setMapPosition(new GeoPoint(lat, lng), zoom);
	}

	public final void setMapPosition(GeoPoint pos, int zoom) {
		mapController.setCenter(pos);
		// The zoom is applied only from 1 to 24; a zoom of 0, for example, moves the center but
		// keeps the current zoom.
		if(zoom > 0 && zoom < 25) mapController.setZoom(zoom);
	}

	public final void showMessage(CharSequence message) {
		new AlertDialog.Builder(this).setMessage(message)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}

	public final void searchLocation(String input) {
		// The dialog is indeterminate and cancelable, and it is handed to the geocode callback
		// together with the activity.
		ProgressDialog progress = ProgressDialog.show(this, null, "Searching", true, true);
		GeocodeTask.execute(input, new GeocodeProgressCallback(this, progress));
	}
}
