/*
 * Shows a map that loads categories, Timy entries, zones and zone points from the server, caches
 * each set in the local database, then draws zones as half-transparent polygons and entries as
 * icon markers. Loading is a chain: PopulateCategories stores categories, starts icon downloads
 * and PopulateMarkers; PopulateMarkers stores entries and starts PopulatePlaces; PopulatePlaces
 * stores zones and points, draws, and dismisses the progress dialog. The map, entry list,
 * zone-to-points map, categories and per-category check flags live in static fields, so the static
 * redraw helpers and refreshCategories can read them. When the launching intent carries a Timy
 * under SELECTED, onCreate draws only that entry instead of starting the chain. The menu opens
 * other screens, toggles notifications and sends an SOS to the server and by SMS to stored
 * contacts.
 */
package com.cylenia.siaapp.Screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.cylenia.siaapp.Android.Database.Category;
import com.cylenia.siaapp.Android.Database.Contact;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.Android.Database.TimyDao;
import com.cylenia.siaapp.Android.Database.Zone;
import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.Helpers.AppDialog.ButtonsType;
import com.cylenia.siaapp.Helpers.Baguette;
import com.cylenia.siaapp.Helpers.CurrentLocationService;
import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Helpers.GPSTracker;
import com.cylenia.siaapp.Helpers.GeoCalculations;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered as a LocationListener in onCreate and removed in onDestroy; each fix recentres the
 * map.
 */
public class MapGraphActivity extends Activity implements LocationListener {

	/**
	 * Entries to draw as markers; replaced by PopulateMarkers and by refreshCategories, read by
	 * setMarkers.
	 */
	private static ArrayList<Timy> timys;
	/**
	 * Each zone mapped to its boundary points in load order; null until a PopulatePlaces run has
	 * built it, and refreshCategories iterates it to redraw polygons.
	 */
	private static HashMap<Zone, ArrayList<Places>> _regions;
	/**
	 * Static so the static helpers drawPolygons, setMarkers and refreshCategories can draw on it;
	 * it is never assigned when Play Services are unavailable.
	 */
	private static GoogleMap mMap;
	/**
	 * Intent extra key built from the class name; its value is a single Timy to show instead of
	 * running the full load.
	 */
	public static final String SELECTED = MapGraphActivity.class.getName()
			+ ".SELECTED";
	private SimpleDateFormat simpleDateFormat;
	private TextView txt_signIn, txt_date;
	/**
	 * Base address for category icon downloads; the icon name is appended to it as is.
	 */
	private static final String path = "http://media.example/upload/";
	/**
	 * Replaced by a new single-thread executor on every loadImageTask call, so each icon download
	 * runs on its own thread.
	 */
	private static ExecutorService executorService;
	private static int filesCounter;
	/**
	 * Private CATEGORIES directory where icons are saved under their icon names; marker icon paths
	 * are built from it, so it must be set before setMarkers runs.
	 */
	private static File folder;
	private static ArrayList<Category> categories;
	private static ListView lv_categories;
	/**
	 * One check flag per category, index-aligned with categories; all set to true after each
	 * category load.
	 */
	protected static boolean[] categoryBoxes;
	private CheckBox chkbx_selectAll;
	/**
	 * Set once PopulatePlaces has drawn the polygons so later runs do not draw them again; the
	 * date picker resets it.
	 */
	private static boolean drawOne;
	private PopulatePlaces populatePlaces;
	/**
	 * When the server's places call returns null, PopulatePlaces rebuilds the zone map from the
	 * cache only if this is true.
	 */
	private static boolean delayed;
	private PopulateCategories populateCategories;
	/**
	 * Both are sent to the Timy call, dateFilter as filterid and timyFilter as datedate;
	 * dateFilter holds the number of days between the picked day and today.
	 */
	private String dateFilter, timyFilter;
	private static GPSTracker gpsTracker;
	private SOS sos;
	/**
	 * Place found when an SOS starts; may be null, so the request and the SMS text fall back to
	 * empty strings.
	 */
	private Places currentPlace;
	/**
	 * True until the first PopulateMarkers result arrives; only that first result is cut down to
	 * today's entries.
	 */
	private boolean directEnter;

	/**
	 * Sets up the date label, the day picker, the map and location updates, and the action bar,
	 * then either starts the load chain or draws the single SELECTED entry.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		timyFilter = "0";
		dateFilter = "0";

		filesCounter = 0;

		drawOne = false;

		directEnter = true;

	
		txt_date = (TextView) findViewById(R.id.txt_full_date);
		// Pattern for the header: short day name, two-digit day, short month name and four-digit
		// year, shown first for today.
		simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
		txt_date.setText(simpleDateFormat.format(Calendar.getInstance()
				.getTime()));

		lv_categories = (ListView) findViewById(R.id.drawer_list);

		chkbx_selectAll = (CheckBox) findViewById(R.id.chkbx_select_all);

		findViewById(R.id.calendar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Today with the hour, minute, second and millisecond fields zeroed; the picked
				// day is zeroed the same way, so picking today compares equal.
				final Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				AppDialog.getInstance().displayDatePicker(
						MapGraphActivity.this, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), 0, true, false,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar calendar2 = Calendar.getInstance();
								calendar2.set(Calendar.YEAR, year);
								calendar2.set(Calendar.MONTH, monthOfYear);
								calendar2.set(Calendar.DATE, dayOfMonth);
								calendar2.set(Calendar.HOUR, 0);
								calendar2.set(Calendar.MINUTE, 0);
								calendar2.set(Calendar.SECOND, 0);
								calendar2.set(Calendar.MILLISECOND, 0);

								txt_date.setText(simpleDateFormat
										.format(calendar2.getTime()));

								// Only today or an earlier day changes the filter; a future day
								// updates the label and nothing else.
								if (calendar2.before(calendar)
										|| calendar2.equals(calendar)) {
									// Whole days back from today: a day picked three days earlier
									// gives 259200000 ms / 86400000 = 3, so dateFilter becomes
									// "3"; today gives "0".
									dateFilter = String
											.valueOf((calendar.getTimeInMillis() - calendar2
													.getTimeInMillis())
													/ (24 * 60 * 60 * 1000));

									// We dont want to load this if the app is
									// called by an intent
									  if (getIntent().getSerializableExtra(SELECTED) ==
											  null) { populateCategories(); drawOne = false;
									  }
									 
								}

							}
						});
			}
		});

		try {

			// The map is only set up when Play Services report SUCCESS; otherwise the library's
			// error dialog is shown and mMap stays unassigned.
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getBaseContext());

			if (status != ConnectionResult.SUCCESS) { // Google Play Services
														// are not available
				int requestCode = 10;
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
						this, requestCode);
				dialog.show();
			} else { // Google Play Services are available
				mMap = ((MapFragment) getFragmentManager().findFragmentById(
						R.id.map)).getMap();

				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				// Starting camera at fixed coordinates and zoom 8, until a location fix moves it.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(33, 35), 8));

				mMap.setMyLocationEnabled(true);

				// with no location provider enabled, the rest of the screen is set up all the same
				try {
					// Getting LocationManager object from System Service
					// LOCATION_SERVICE
					LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

					// Creating a criteria object to retrieve provider
					Criteria criteria = new Criteria();

					// Getting the name of the best provider
					String provider = locationManager
							.getBestProvider(criteria, true);

					// Getting Current Location
					Location location = locationManager
							.getLastKnownLocation(provider);

					// The last known fix is applied at once so the camera does not wait for the
					// first update.
					if (location != null) {
						onLocationChanged(location);
					}
					// Asks for updates at most every 20000 ms with no minimum distance; each one
					// arrives in onLocationChanged.
					locationManager.requestLocationUpdates(provider, 20000, 0, this);
				} catch (Exception e) {
				}
			}

			filesCounter = 0;
			// Same directory loadImageTask writes to, so markers can find the downloaded icons by
			// name.
			folder = getDir("CATEGORIES", MODE_PRIVATE);

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);

			LayoutInflater mInflater = LayoutInflater.from(this);

			View mCustomView = mInflater
					.inflate(R.layout.custom_action_bar, null);
			ImageView imgView = (ImageView) mCustomView
					.findViewById(R.id.logo_btn);

			imgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MapGraphActivity.this.finish();
				}
			});

			txt_signIn = (TextView) mCustomView.findViewById(R.id.txt_sign_in);

			// The signed state is the stored string "YES"; null or any other value counts as
			// signed out.
			if (DatabaseUtils.getSigned(MapGraphActivity.this) != null
					&& DatabaseUtils.getSigned(MapGraphActivity.this).equals(
							"YES")) {
				txt_signIn.setText("SIGN OUT");
			} else {
				txt_signIn.setText("SIGN IN");
			}

			txt_signIn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DatabaseUtils.getSigned(MapGraphActivity.this) != null
							&& DatabaseUtils.getSigned(MapGraphActivity.this)
									.equals("YES")) {
						// Signing out stores "NO" and returns result 500, which onActivityResult
						// of a calling screen of this kind also treats as finish-and-pass-on.
						DatabaseUtils.setSigned(MapGraphActivity.this, "NO");
						setResult(500);
						finish();
					} else {

						// Let's sign in to enable marker features
						startActivityForResult(new Intent(
								MapGraphActivity.this, SignInActivity.class), 0);

					}
				}
			});

			mActionBar.setCustomView(mCustomView);
			mCustomView.setLayoutParams(new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setHomeButtonEnabled(true);

			  // Without a SELECTED entry the full chain starts and the single-entry branch below
			  // is skipped.
			  if (getIntent().getSerializableExtra(SELECTED) == null) { populateCategories(); return; }
			
			try {
				// If mMap was never assigned this throws and the catch lets the remaining steps
				// run.
				mMap.clear();
			} catch (Exception e) {
			}

			try {
				// The extra must be a Timy with numeric latitude and longitude strings; any
				// failure leaves the map without a marker.
				Timy t = (Timy) getIntent().getSerializableExtra(SELECTED);

				MarkerOptions mo = new MarkerOptions();

				mo.title(t.getTitle());
				mo.icon(BitmapDescriptorFactory.fromPath(new File(folder, t
						.getIcons()).getAbsolutePath()));
				mo.position(new LatLng(Double.valueOf(t.getLatitude()), Double
						.valueOf(t.getLongitude())));

				mMap.addMarker(mo);
			} catch (Exception e) {
			}

			try {
				GetCurrentLocation(this);
			} catch (Exception e) {
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// User has signed in.
		if (resultCode == 101) {

			txt_signIn.setText("SIGN OUT");
		} else if (resultCode == 100) {// User has signed out

			txt_signIn.setText("SIGN IN");
		}
		// We are done
		if (resultCode == 500) {
			setResult(500);

			DatabaseUtils.setSigned(MapGraphActivity.this, "NO");
			finish();
		}
	}

	/**
	 * Kept so the notification dialog can rebuild the submenu after the setting changes.
	 */
	private Menu menu;

	/**
	 * Rebuilds the settings submenu on every call, so items do not pile up: About us always, the
	 * rest only when signed in. Item ids match onOptionsItemSelected; the third argument is
	 * display order, so Hot Lines (order 3) shows before Buddy Buddy (4) and SOS (5).
	 */
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		this.menu = menu;
		try {
			MenuItem settingsMenuItem = menu.findItem(R.id.action_settings);
			settingsMenuItem.getSubMenu().clear();
			settingsMenuItem.getSubMenu().add(0, 0, 0, "About us");

			if (DatabaseUtils.getSigned(this) != null
					&& DatabaseUtils.getSigned(this).equals("YES")) {
				settingsMenuItem.getSubMenu().add(0, 1, 1, "Interactive Map");
				settingsMenuItem.getSubMenu().add(0, 2, 2, "Security Updates");
				settingsMenuItem.getSubMenu().add(0, 5, 4, "Buddy Buddy");
				settingsMenuItem.getSubMenu().add(0, 6, 5, "SOS");
				settingsMenuItem.getSubMenu().add(0, 3, 3, "Hot Lines");
				// The label shows the current state: "Notification OFF" when the stored value is
				// "NO", otherwise "Notification ON".
				settingsMenuItem
						.getSubMenu()
						.add(0,
								4,
								6,
								DatabaseUtils.getNotification(this).equals("NO") ? "Notification OFF"
										: "Notification ON");
			}
		} catch (Exception e) {
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids come from onPrepareOptionsMenu: 0 About, 1 reload the map, 2 news, 3 hot lines,
		// 5 buddy list, 6 SOS, 4 notification toggle.
		if (item.getItemId() == 0) {
			startActivityForResult(
					new Intent(MapGraphActivity.this, WelcomeActivity.class), 0);
		} else if (item.getItemId() == 1) {
			// Restarts the whole chain from categories, with the current date filter.
			populateCategories();
		} else if (item.getItemId() == 2) {
			startActivityForResult(new Intent(MapGraphActivity.this,
					LatestNewsActivity.class), 0);
		} else if (item.getItemId() == 3) {
			startActivityForResult(new Intent(MapGraphActivity.this,
					HotLineActivity.class), 0);
		} else if (item.getItemId() == 5) {
			startActivityForResult(new Intent(MapGraphActivity.this,
					BuddyBuddyActivity.class), 0);
		} else if (item.getItemId() == 6) {
			// A new SOS task each time, since an AsyncTask instance can run only once.
			sos = new SOS();
			sos.execute();
		} else if (item.getItemId() == 4) {
			AppDialog.getInstance().displayAlert(
					MapGraphActivity.this,
					"Notification Settings",
					DatabaseUtils.getNotification(MapGraphActivity.this)
							.equals("NO") ? "Do you want to turn On Notification?"
							: "Do you want to turn off Notifications?",
					ButtonsType.YesNo, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button flips the stored value; any other button
							// leaves it as it is.
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								if (DatabaseUtils.getNotification(
										MapGraphActivity.this).equals("NO")) {
									DatabaseUtils.setNotification(
											MapGraphActivity.this, "YES");
								} else {
									DatabaseUtils.setNotification(
											MapGraphActivity.this, "NO");
								}
								// Rebuilds the submenu so the toggle label shows the new state.
								onPrepareOptionsMenu(menu);

								break;
							}
						}
					});
		}
		return super.onOptionsItemSelected(item);
	}

	private PopulateMarkers populateMarkers;

	private void populateMarkers() {
		populateMarkers = new PopulateMarkers();
		populateMarkers.execute();
	}

	/**
	 * Second step of the chain: fetches entries for the current filters, replaces the cached Timy
	 * table, reloads it into timys and starts PopulatePlaces.
	 */
	private class PopulateMarkers extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... params) {
			HashMap<String, String> arguments = new HashMap<String, String>();
			// categoryid is always "0" here; filtering by category happens locally in
			// refreshCategories.
			arguments.put("categoryid", "0");
			arguments.put("datedate", timyFilter);
			arguments.put("filterid", dateFilter);
			return Parser.parse(SyncData.call("Timy", arguments), "Timy");
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

			// Delete and inserts share one transaction: if anything outside the per-row catch
			// throws, such as a null result, setTransactionSuccessful is skipped and
			// endTransaction rolls back, so the old rows stay.
			try {
				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().beginTransaction();

				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getTimyDao().deleteAll();

				for (HashMap<String, String> m : result) {
					// A row whose id is missing or not a number makes Long.valueOf throw, and only
					// that row is skipped.
					try {
						DatabaseUtils
								.getInstance(MapGraphActivity.this)
								.getDaoSession()
								.getTimyDao()
								.insert(new Timy(Long.valueOf(m.get("id")), m
										.get("title"), m.get("news"), m
										.get("longitude"), m.get("latitude"), m
										.get("datedate"), m.get("category_id"),
										m.get("is_red"), m.get("is_active"), m
												.get("Category"), m
												.get("icons")));
					} catch (Exception e) {
						continue;
					}
				}

				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().setTransactionSuccessful();

			} catch (Exception e) {
				// Error in between database transaction
			} finally {
				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().endTransaction();
			}

			// Entries are read back from the database, so cached rows are shown even when the
			// fetch failed.
			timys = new ArrayList<Timy>();
			timys.addAll(DatabaseUtils.getInstance(MapGraphActivity.this)
					.getDaoSession().getTimyDao().loadAll());

			// On the first load only today's entries are kept
			if (directEnter) {
				directEnter = false;
				// Keeps entries whose datedate begins with today's date in yyyy-MM-dd form, so a
				// value with a time appended after the date still matches.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String today = sdf.format(Calendar.getInstance().getTime());
				ArrayList<Timy> temp = new ArrayList<Timy>();
				for (Timy t : timys) {
					// an entry with no date is not today's
					if (String.valueOf(t.getDatedate()).startsWith(today)) {
						temp.add(t);
					}
				}
				timys = new ArrayList<Timy>();
				timys.addAll(temp);
			}

			// The places step starts only after entries are in timys, because it ends by drawing
			// markers from them.
			populatePlaces();
		}
	}

	@Override
	public void onBackPressed() {
		// Closes any open dialog from this screen before leaving it.
		AppDialog.getInstance().dismiss();
		super.onBackPressed();
	}

	private void populateCategories() {
		populateCategories = new PopulateCategories();
		populateCategories.execute();
	}

	/**
	 * First step of the chain: shows a progress dialog, fetches categories, replaces the cached
	 * table, starts icon downloads and PopulateMarkers, then resets the category drawer.
	 */
	private class PopulateCategories extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			try {
				// This dialog is dismissed at the end of PopulatePlaces.onPostExecute, when the
				// whole chain has finished.
				AppDialog.getInstance().displayProgress(MapGraphActivity.this,
						"", "Loading Data...");
			} catch (Exception e) {
			}
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... params) {
			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("Category", "0");
			return Parser.parse(SyncData.call("Category", arguments),
					"Category");
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

			// Same transaction pattern as the entry load: a failure outside a row rolls back and
			// the previous categories remain.
			try {
				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().beginTransaction();

				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getCategoryDao().deleteAll();

				for (HashMap<String, String> m : result) {
					try {
						DatabaseUtils
								.getInstance(MapGraphActivity.this)
								.getDaoSession()
								.getCategoryDao()
								.insert(new Category(Long.valueOf(m.get("id")),
										m.get("title"), m.get("icons")));
					} catch (Exception e) {
						continue;
					}
				}

				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().setTransactionSuccessful();

			} catch (Exception e) {
				// Error in between database transaction
			} finally {
				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().endTransaction();
			}

			categories = new ArrayList<Category>();
			categories.addAll(DatabaseUtils
					.getInstance(MapGraphActivity.this).getDaoSession()
					.getCategoryDao().loadAll());

			// One download per category icon; files already present in the folder are kept.
			for (Category cat : categories) {
				loadImageTask(cat.getIcons());
			}

			populateMarkers();

			// Sized to the freshly loaded categories and all set to true, matching the select-all
			// box checked below.
			categoryBoxes = new boolean[categories.size()];

			for (int i = 0; i < categoryBoxes.length; i++) {
				categoryBoxes[i] = true;
			}

			lv_categories.setAdapter(new CategoriesAdapter(
					MapGraphActivity.this, R.layout.category_item, categories));

			findViewById(R.id.iv_close_categories).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							((DrawerLayout) findViewById(R.id.drawer_layout))
									.closeDrawer(Gravity.END);
						}
					});

			// Set before the new listener is attached, so this call does not trigger the redraw in
			// that listener.
			chkbx_selectAll.setChecked(true);
			chkbx_selectAll
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Sets every category to the select-all state, refreshes the list and
							// redraws markers for the checked ones.
							for (int i = 0; i < categoryBoxes.length; i++) {
								categoryBoxes[i] = isChecked;
							}

							((BaseAdapter) lv_categories.getAdapter())
									.notifyDataSetChanged();

							refreshCategories(MapGraphActivity.this);
						}
					});

			// Runs on the main thread before PopulateMarkers' onPostExecute, which is queued on
			// the same thread, so earlier shapes and markers go before new ones are drawn.
			mMap.clear();

			GetCurrentLocation(MapGraphActivity.this);
	
			
		}
	}

	/**
	 * Redraws from the cache: clears the map, draws every zone's polygon, then collects entries
	 * whose Category_id equals the id of each checked category. With categories of ids 4 and 9 and
	 * flags {true, false}, only entries with category_id "4" get markers. Any exception ends the
	 * redraw at that point.
	 */
	public static void refreshCategories(Context context) {
		try {
			mMap.clear();

			for (Zone zone : _regions.keySet()) {
				drawPolygons(zone, _regions.get(zone));
			}

			timys = new ArrayList<Timy>();

			for (int x = 0; x < categoryBoxes.length; x++) {
				if (categoryBoxes[x]) {
					timys.addAll(DatabaseUtils
							.getInstance(context)
							.getDaoSession()
							.getTimyDao()
							.queryBuilder()
							.where(TimyDao.Properties.Category_id
									.eq(String.valueOf(categories.get(x).getId()))).list());
				}
			}

			setMarkers(context);
		} catch (Exception e) {
		}
	}

	/**
	 * Downloads one icon by name into the CATEGORIES directory on a new single-thread executor;
	 * the connection is opened first, and nothing is written when the file resolves outside the
	 * directory or already exists.
	 */
	public void loadImageTask(final String code) {
		executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = null;
					try {
						URL url = new URL(path + code);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						is = conn.getInputStream();

						File folder = getDir("CATEGORIES", MODE_PRIVATE);
						File file = new File(folder, code);

						if (!isInsideFolder(folder, file))
							return;

						if (file.exists())
							return;

						OutputStream output = null;
						try {
							output = new FileOutputStream(file);
							// Copies in chunks of up to 1024 bytes until read returns -1 at the
							// end of the stream.
							byte[] buffer = new byte[1024];
							int read;
							while ((read = is.read(buffer)) != -1) {
								output.write(buffer, 0, read);
							}
							output.flush();
						} finally {
							try {
								// If opening the file failed, output is still null here and the
								// exception from close is caught and printed.
								output.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} finally {
						// Close input stream
						try {
							if (is != null)
								is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Compares canonical paths with a separator appended to the base. For base B, a name "pin.png"
	 * resolves to B/pin.png and passes; "../pin.png" resolves to B's parent and fails; the
	 * separator also keeps a sibling like B2 from matching the prefix.
	 */
	private static boolean isInsideFolder(File base, File file)
			throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Adds one marker per entry with its title, the icon file named by getIcons in folder, and the
	 * parsed latitude and longitude. A failing entry, such as one with a non-numeric coordinate,
	 * ends the loop there, keeping markers already added.
	 */
	public static void setMarkers(Context context) {
		try {
			for (Timy t : timys) {

				MarkerOptions mo = new MarkerOptions();
				mo.title(t.getTitle());
				mo.icon(BitmapDescriptorFactory.fromPath(new File(folder, t
						.getIcons()).getAbsolutePath()));
				mo.position(new LatLng(Double.valueOf(t.getLatitude()), Double
						.valueOf(t.getLongitude())));

				mMap.addMarker(mo);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Creates a GPSTracker and reads its location; when none is available, fixed coordinates are
	 * taken instead.
	 */
	private static void GetCurrentLocation(Context context) {
		try {
			double[] d = new double[2];

			gpsTracker = new GPSTracker(context);
			Location mylocation = gpsTracker.getLocation();

			if (gpsTracker.isLocationAvailable) {
				// Getting latitude of the Current location
				d[0] = mylocation.getLatitude();

				// Getting longitude of the Current location
				d[1] = mylocation.getLongitude();
			} else {

				d[0] = 33.8869;
				d[1] = 35.5131;
			}
		} catch (Exception e) {
		}
	}

	
	private void populatePlaces() {
		populatePlaces = new PopulatePlaces();
		populatePlaces.execute();
	}

	/**
	 * Last step of the chain: in the background it replaces the cached zones and asks the server
	 * for the points of all cached zone ids; on the main thread it replaces the cached points,
	 * groups them by zone, draws polygons once and markers, and dismisses the progress dialog.
	 */
	private class PopulatePlaces extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... params) {

			ArrayList<HashMap<String, String>> z = Parser.parse(
					SyncData.call("zone", new HashMap<String, String>()), "zone");

			// Zones are written from the background thread in one transaction; with no per-row
			// catch here, one bad row rolls back every zone change.
			try {
				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().beginTransaction();

				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getZoneDao().deleteAll();

				for (HashMap<String, String> m : z) {

					DatabaseUtils
							.getInstance(MapGraphActivity.this)
							.getDaoSession()
							.getZoneDao()
							.insert(new Zone(Long.valueOf(m.get("id")), m
									.get("zone"), m.get("color"), m
									.get("message"), m.get("mileage"), Boolean
									.valueOf(m.get("sendpush"))));
				}

				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().setTransactionSuccessful();

			} catch (Exception e) {
				// Error in between database transaction
			} finally {
				DatabaseUtils.getInstance(MapGraphActivity.this).getDaoSession()
						.getDatabase().endTransaction();
			}

			HashMap<String, String> arguments = new HashMap<String, String>();

			ArrayList<Zone> zones = new ArrayList<Zone>();
			ArrayList<String> keys = new ArrayList<String>();
			// Ids come from the database, so cached zones are used when the zone fetch failed.
			zones.addAll(DatabaseUtils.getInstance(MapGraphActivity.this)
					.getDaoSession().getZoneDao().loadAll());

			for (Zone zone : zones) {
				keys.add(zone.getId() + "");
			}

			// Joins the ids with commas and drops the trailing one: ids 3, 7 and 12 give "3,7,12";
			// no zones gives "0".
			String list = "";

			for (int i = 0; i < keys.size(); i++) {
				list += keys.get(i) + ",";
			}
			if (list.length() > 0) {
				list = list.substring(0, list.length() - 1);
			} else {
				list = "0";
			}

			arguments.put("list", list);

			return Parser.parse(SyncData.call("list", arguments), "list");
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

			// A non-null result replaces the cached points before grouping; a null result regroups
			// from the cache only when delayed is true.
			if (result != null) {

				ArrayList<Zone> zones = new ArrayList<Zone>();
				zones.addAll(DatabaseUtils.getInstance(MapGraphActivity.this)
						.getDaoSession().getZoneDao().loadAll());

				try {
					DatabaseUtils.getInstance(MapGraphActivity.this)
							.getDaoSession().getDatabase().beginTransaction();

					DatabaseUtils.getInstance(MapGraphActivity.this)
							.getDaoSession().getPlacesDao().deleteAll();

					for (HashMap<String, String> m : result) {

						DatabaseUtils
								.getInstance(MapGraphActivity.this)
								.getDaoSession()
								.getPlacesDao()
								.insert(new Places(Long.valueOf(m.get("id")), m
										.get("longitude"), m.get("latitude"), m
										.get("zone_id")));

					}

					DatabaseUtils.getInstance(MapGraphActivity.this)
							.getDaoSession().getDatabase()
							.setTransactionSuccessful();

				} catch (Exception e) {
					// Error in between database transaction
				} finally {
					DatabaseUtils.getInstance(MapGraphActivity.this)
							.getDaoSession().getDatabase().endTransaction();
				}

				_regions = new HashMap<Zone, ArrayList<Places>>();

				ArrayList<Places> places = new ArrayList<Places>();

				places.addAll(DatabaseUtils.getInstance(MapGraphActivity.this)
						.getDaoSession().getPlacesDao().loadAll());

				for (Places place : places) {

					Zone z = null;

					// Linear search for the zone whose id matches the point's zone_id; points with
					// no matching zone are left out of the map.
					for (int i = 0; i < zones.size(); i++) {

						if (zones.get(i).getId() == Long.valueOf(place
								.getZone_id())) {
							z = zones.get(i);
							break;
						}

					}

					if (z != null) {

						// Points are appended in the order loaded, and drawPolygons uses that
						// order for the polygon's vertices.
						if (_regions.containsKey(z)) {
							_regions.get(z).add(place);
						} else {
							ArrayList<Places> temp = new ArrayList<Places>();
							temp.add(place);
							_regions.put(z, temp);
						}
					}

				}

			} else if (result == null && delayed) {

				ArrayList<Zone> zones = new ArrayList<Zone>();
				zones.addAll(DatabaseUtils.getInstance(MapGraphActivity.this)
						.getDaoSession().getZoneDao().loadAll());

				_regions = new HashMap<Zone, ArrayList<Places>>();

				ArrayList<Places> places = new ArrayList<Places>();

				places.addAll(DatabaseUtils.getInstance(MapGraphActivity.this)
						.getDaoSession().getPlacesDao().loadAll());

				for (Places place : places) {

					Zone z = null;

					for (int i = 0; i < zones.size(); i++) {

						if (zones.get(i).getId() == Long.valueOf(place
								.getZone_id())) {
							z = zones.get(i);
							break;
						}

					}

					if (z != null) {

						if (_regions.containsKey(z)) {
							_regions.get(z).add(place);
						} else {
							ArrayList<Places> temp = new ArrayList<Places>();
							temp.add(place);
							_regions.put(z, temp);
						}
					}

				}
			}

			// Polygons are drawn only on the first run after drawOne was reset; markers are drawn
			// on every run.
			if (!drawOne) {

				for (Zone zone : _regions.keySet()) {
					drawPolygons(zone, _regions.get(zone));
				}
				drawOne = true;
			}

			setMarkers(MapGraphActivity.this);

			// The drawer button is wired only after the first load finishes, so the category list
			// can be opened only once it is filled.
			findViewById(R.id.iv_open_categories).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							((DrawerLayout) findViewById(R.id.drawer_layout))
									.openDrawer(Gravity.END);
						}
					});

			AppDialog.getInstance().dismiss();
		}
	}

	/**
	 * Builds one polygon from a zone's points, in list order, and adds it to the map.
	 */
	private static void drawPolygons(Zone zone, ArrayList<Places> places) {

		PolygonOptions p = new PolygonOptions();
		String colorString = null;
		try {
			colorString = zone.getColor();
		} catch (Exception e) {
		}

		// With no colour, the polygon gets the library's default style.
		if (colorString != null) {
			// Parses the hex colour after removing '#': "#FF8800" gives 0xFF8800, so R 255, G 136,
			// B 0, drawn with alpha 128 for a half-transparent fill. Only the low 24 bits are
			// used.
			int color = Integer.parseInt(colorString.replace("#", ""), 16);

			int colorR = (color >> 16) & 0xFF;

			int colorG = (color >> 8) & 0xFF;

			int colorB = (color >> 0) & 0xFF;

			p.fillColor(Color.argb(128, colorR, colorG, colorB)); // 128 is alpha
			p.strokeColor(Color.BLACK);
			p.strokeWidth(2.0f);

		}
		for (int i = 0; i < places.size(); i++) {
			// Points are parsed as float before becoming LatLng values.
			p.add(new LatLng(Float.valueOf(places.get(i).getLatitude()),
					Float.valueOf(places.get(i).getLongitude())));
		}
		mMap.addPolygon(p);
	}

	/**
	 * Called for every update and once from onCreate with the last known fix: centres the camera,
	 * zooms to level 15, then passes the fix to CurrentLocationService.checkLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
		double latitude = location.getLatitude();

		double longitude = location.getLongitude();

		LatLng latLng = new LatLng(latitude, longitude);

		// Showing the current location in Google Map
		mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

		// Zoom in the Google Map
		mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

		CurrentLocationService g = new CurrentLocationService();
		g.checkLocation(this, new LatLng(latitude, longitude));
	}

	/**
	 * onPreExecute finds the current place and shows progress; doInBackground sends the member id,
	 * position and UTC time to the server; onPostExecute texts every stored contact whether or not
	 * the server answered.
	 */
	private class SOS extends AsyncTask<Void, Void, Void> {

		Calendar date = Calendar.getInstance();
		// the time sent is marked Z: formatted in UTC
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// the server's answer: none when the call failed
		String answer;

		@Override
		protected void onPreExecute() {
			// The zone is set before doInBackground first formats a time, so the sent time and the
			// SMS time are both in UTC.
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			currentPlace = new GeoCalculations(getBaseContext()).getCurrentLoaction();
			AppDialog.getInstance().displayProgress(MapGraphActivity.this, null,
					"Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Taken again at send time; the same value goes into the SMS text, so both show the
			// same time.
			date = Calendar.getInstance();

			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("membership_id",
					DatabaseUtils.getMember(getBaseContext()));
			arguments.put("longitude", currentPlace != null ? currentPlace.getLongitude() : "");
			arguments.put("latitude", currentPlace != null ? currentPlace.getLatitude() : "");
			arguments.put("datedate",
					utc.format(date.getTime()));

			try {
				answer = SyncData.call("sos", arguments);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			AppDialog.getInstance().dismiss();
			// A red message tells the user the server call failed; the SMS step below still runs.
			if (answer == null)
				Baguette.showText(MapGraphActivity.this, "SOS could not reach the server",
						Baguette.BackgroundColor.RED);
			// Contacts come from the local database; with no contacts, no SMS is sent.
			ArrayList<Contact> contacts = new ArrayList<Contact>();
			contacts.addAll(DatabaseUtils.getInstance(getBaseContext())
					.getDaoSession().getContactDao().loadAll());

			for (Contact contact : contacts) {
				sendSMS(
						getBaseContext(),
						contact.getContactNumber(),
						String.format(
								"Hello,\nYour Buddy %s\nSOS\nLongitude: %s\nLatitude: %s\nDate: %s\n"
										+ "URGENT Your Buddy has send you a distress message. He needs "
										+ "your immediate attention, please locate your buddy (with the help of the lat and longitude position). "
										+ "Please notify local Authorities as this could mean the difference between life and death. "
										+ "PLEASE Download the tutorial for more information. www.buddy-help.example/tutorial "
										+ "Thank You. Best Regards www.buddy-help.example",
								DatabaseUtils.getMemberName(getBaseContext()),
								currentPlace != null ? currentPlace
										.getLongitude() : "",
								currentPlace != null ? currentPlace
										.getLatitude() : "",
								utc.format(date.getTime())));
			}
		}

		/**
		 * Registers one receiver for the send report and one for the delivery report, then sends
		 * the text, split into parts, to one number.
		 */
		private void sendSMS(Context context, String phoneNumber, String message) {
			String SENT = "SMS_SENT";
			String DELIVERED = "SMS_DELIVERED";

			// Broadcasts with these two actions carry the send and delivery results back to the
			// receivers registered below.
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
					new Intent(SENT), 0);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
					new Intent(DELIVERED), 0);

			// ---when the SMS has been sent---
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					// one report for each message: no receiver is left behind
					context.unregisterReceiver(this);
					// Known result codes each show a toast; any other code shows nothing.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(context, "SMS sent", Toast.LENGTH_SHORT)
								.show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(context, "Generic failure",
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(context, "No service",
								Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT)
								.show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
			}, new IntentFilter(SENT));

			// ---when the SMS has been delivered---
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					context.unregisterReceiver(this);
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(context, "SMS delivered",
								Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(context, "SMS not delivered",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}, new IntentFilter(DELIVERED));

			SmsManager sms = SmsManager.getDefault();

			// divideMessage splits the long text into parts that fit in single messages; each
			// report list holds one PendingIntent.
			ArrayList<String> parts = sms.divideMessage(message);
			ArrayList<PendingIntent> sent = new ArrayList<PendingIntent>();
			sent.add(sentPI);
			ArrayList<PendingIntent> deliver = new ArrayList<PendingIntent>();
			deliver.add(deliveredPI);
			sms.sendMultipartTextMessage(phoneNumber, null, parts, sent,
					deliver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	/**
	 * Provider and status changes are ignored; only location fixes are used.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
