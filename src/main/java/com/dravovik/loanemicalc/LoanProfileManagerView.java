/*
 * Shows saved loan profiles as cards in a RecyclerView and lets the user start a new one. onCreate
 * creates the database helper, then initProfileData reads each row from fetchProfilesWithDetails
 * through loadProfileItems into index-aligned lists of labels, detail strings and ids plus name/id
 * maps, and setupRecyclerView hands all of these to ProfileListAdapter, attaches swipe handling
 * and builds the create-profile dialog. onResume repeats both steps, so the cards are rebuilt from
 * the database whenever the screen returns. profileDb must exist before initProfileData runs,
 * because loadProfileItems opens it.
 */
package com.dravovik.loanemicalc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravovik.loanemicalc.database.LoanProfileDb;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

/**
 * Profile list shown as cards in a RecyclerView. Swiping is handled by ProfileSwipeCallback, and
 * the button creates a profile before opening LoanPrePaymentCalc.
 */
public class LoanProfileManagerView extends AppCompatActivity {
	private FloatingActionButton fab;
	private RecyclerView recyclerView;
	private ProfileListAdapter adapter;
	public Cursor cursor;
	// Database Object
	public LoanProfileDb profileDb;
	public Dialog createProfileDialog;
	private List<String> profileNames;
	private List<String> profileDetails;
	/**
	 * Ids in the same order as profileNames and profileDetails, so index i in all three lists
	 * describes one row; loadProfileItems replaces this list on every load.
	 */
	private List<Long> profileIds;
	private RelativeLayout swipeLayout;
	private int selectedPosition;
	private String selectedSort;
	/**
	 * Because names are the keys of both bimaps, two profiles with the same label leave only the
	 * later row's id here, while idToNameMap, keyed by id, keeps every row.
	 */
	public BiMap<String, Long> nameToIdIndex;
	public Map<Long, String> idToNameMap;
	public BiMap<String, Long> nameToIdMap;
	private FirebaseAnalytics analytics;
	private FrameLayout adContainer;
	private int scrollDistance = 0;
	/**
	 * Kept as a field so the next setupRecyclerView call can detach the helper it attached.
	 */
	private ItemTouchHelper itemTouchHelper;

	/**
	 * Converts pixels to density-independent pixels and truncates, e.g. 1080 px at density 2.625
	 * gives 411 dp.
	 */
	private int getScreenWidthDp() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (dm.widthPixels / dm.density);
	}

	/**
	 * The maps are created before loadProfileItems because that method writes into these fields;
	 * fresh instances also drop rows deleted since the previous load.
	 */
	private void initProfileData() {
		nameToIdIndex = HashBiMap.create();
		idToNameMap = new LinkedHashMap<>();
		nameToIdMap = HashBiMap.create();
		Pair<List<String>, List<String>> pair = loadProfileItems();
		profileNames = pair.first;
		profileDetails = pair.second;

		// profileIds is initialized within loadProfileItems()

		selectedSort = "0";
		selectedPosition = 0;
	}

	private void setupRecyclerView()
	{
		fab = findViewById(R.id.fab_recycler_view);
		recyclerView = findViewById(R.id.recycler_view_recycler_view);
		int screenWidthDp = getScreenWidthDp();

		// grid columns depend on the screen width
		LinearLayoutManager layoutManager;
		// With 411 dp this falls through to a single-column LinearLayoutManager, 900 dp gives two
		// grid columns and 1280 dp three; GridLayoutManager extends LinearLayoutManager, so one
		// variable holds every case.
		if (screenWidthDp >= 1200) {
			layoutManager = new GridLayoutManager(this, 3);
		} else if (screenWidthDp >= 800) {
			layoutManager = new GridLayoutManager(this, 2);
		} else {
			layoutManager = new LinearLayoutManager(this);
		}
		recyclerView.setLayoutManager(layoutManager);

		// A new adapter is built on every setup and handed the lists and maps from the latest
		// load.
		adapter = new ProfileListAdapter(this);
		recyclerView.setAdapter(adapter);

		adapter.setProfileNames(profileNames);
		adapter.setProfileDetails(profileDetails);
		adapter.setProfileIds(profileIds);
		adapter.setNameToIdIndex(nameToIdIndex);
		adapter.setIdToNameMap(idToNameMap);
		adapter.setNameToIdMap(nameToIdMap);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the createProfileDialog field at click time, so it shows the dialog built
                // further down in this same setup, even though that assignment comes after this
                // listener.
                createProfileDialog.show();
            }
        });

		// The callback wraps the adapter created in this call, so swipes act on the current data.
		ProfileSwipeCallback swipeCallback = new ProfileSwipeCallback(adapter);
		// The last setup's helper is detached, so one helper handles the swipes.
		if (itemTouchHelper != null) {
			itemTouchHelper.attachToRecyclerView(null);
		}
		itemTouchHelper = new ItemTouchHelper(swipeCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);


		// Rebuilt on every setup, so each onResume replaces the dialog along with its listeners.
		createProfileDialog = new Dialog(this);
		createProfileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		createProfileDialog.setContentView(R.layout.dialog_loan_profile);
		createProfileDialog.setCancelable(true);

		createProfileDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@SuppressLint("RestrictedApi")
			@Override
			public void onCancel(DialogInterface dialog) {
				fab.setVisibility(View.VISIBLE);
			}
		});
		createProfileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@SuppressLint("RestrictedApi")
			@Override
			public void onDismiss(DialogInterface dialog) {
				fab.setVisibility(View.VISIBLE);
			}
		});

		final EditText profileNameInput=createProfileDialog.findViewById(R.id.editText1);

		profileNameInput.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("RestrictedApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the button while the name is edited; returning false leaves the touch to
				// the EditText so it still takes focus and places the cursor.
				fab.setVisibility(View.GONE);
				return false;
			}
		});

		profileNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("RestrictedApi")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				fab.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
			}
		});

		final Button createButton=createProfileDialog.findViewById(R.id.button1);

		ArrayAdapter<CharSequence> loantypeAdapter=ArrayAdapter.createFromResource(this, R.array.loantype, R.layout.spinner_style);
		loantypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


		createButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Create New Profile
				String profilename = profileNameInput.getText().toString();

				// Only an exactly empty string is rejected; the dialog stays open and no row is
				// written. A name of spaces is not equal to "" and is accepted.
				if(profilename.equals("")) {
					Toast.makeText(getApplicationContext(), getString(R.string.please_enter_a_profile_name), Toast.LENGTH_SHORT).show();
				}
				else {
					createProfileDialog.dismiss();
					profileDb.open();
					// The returned row id becomes the "profileId" extra that LoanPrePaymentCalc
					// receives.
					long result = profileDb.createProfile(profilename, 0, "None", "Fixed", 0, 0.0, 0, 1, "00/00/0000");
					profileDb.close();
					Intent profileIntent = new Intent(LoanProfileManagerView.this, LoanPrePaymentCalc.class);

					// tell LoanPrePaymentCalc that this is a new profile
					profileIntent.putExtra("profileId", result);
					profileIntent.putExtra("isNewProfile", true);
					startActivity(profileIntent);
					// Finishing removes this screen from the back stack after the new profile
					// screen is started.
					finish();
				}
			}
		});
	}

	/**
	 * Returns labels and detail lines as a Pair while ids go to the profileIds field and the three
	 * maps. With no rows, moveToFirst is false and both lists come back empty.
	 */
	private Pair<List<String>, List<String>> loadProfileItems() {

		List<String> profileNames = new ArrayList<>();
		List<String> profileDetails = new ArrayList<>();

		profileIds = new ArrayList<>();

		Pair<List<String>, List<String>> pairProfileNameDetails=new Pair<>(profileNames, profileDetails);

		profileDb.open();
		cursor=profileDb.fetchProfilesWithDetails();

		if (cursor.moveToFirst())
		{
			do{
				String profilename = cursor.getString(cursor.getColumnIndexOrThrow("profilename"));
				String loanpurpose = cursor.getString(cursor.getColumnIndexOrThrow("loanpurpose"));

				// Every empty name gets the same label, so with rows 4 and 7 both unnamed,
				// nameToIdMap ends holding that label mapped to 7.
				if (profilename.matches("")) {
					profilename = "Profile " + Integer.toString(1);
				}

				profileNames.add(profilename);

				String loanprincipal = cursor.getString(cursor.getColumnIndexOrThrow("loanprincipal"));

				String loaninterestrate = cursor.getString(cursor.getColumnIndexOrThrow("loaninterestrate"));

				String loantenure = cursor.getString(cursor.getColumnIndexOrThrow("loantenure"));

				Integer loantenuretype = cursor.getInt(cursor.getColumnIndexOrThrow("loantenuretype"));

				// The principal is read as a number so it can be grouped by the formatter below,
				// while rate and tenure are shown as their stored text.
				long loanprin = cursor.getLong(cursor.getColumnIndexOrThrow("loanprincipal"));

				long profileid = cursor.getLong(cursor.getColumnIndexOrThrow("_profileid"));

				nameToIdIndex.put(profilename, profileid);

				idToNameMap.put(profileid, profilename);

				nameToIdMap.put(profilename, profileid);

				String tenureUnit;
				// 1 means months; 0 and any other value show years.
				if (loantenuretype == 1) {
					tenureUnit = getString(R.string.months);
				}
				else if (loantenuretype == 0) {
					tenureUnit = getString(R.string.years);
				}
				else {
					tenureUnit = getString(R.string.years);
				}

				NumberFormat formatter = NumberFormat.getInstance();


				Locale currentLocale = Locale.getDefault();
				String country = currentLocale.getCountry();

				boolean indianLocale = false;

				// Indian digit grouping is used when the default country is IN or the default time
				// zone's English name is "India Standard Time", e.g. 1500000 shows as 15,00,000
				// instead of 1,500,000.
				if (country.equals("IN")) {
					indianLocale = true;
				} else if (TimeZone.getDefault().getDisplayName(Locale.ENGLISH).equals("India Standard Time")) {
					indianLocale = true;
				}
				if (indianLocale == true) {

					formatter = NumberFormat.getInstance(new Locale("en", "IN"));

				}
				else {

					formatter = NumberFormat.getInstance();
				}
				String formattedPrincipal = formatter.format(loanprin);

				profileDetails.add(
						getString(R.string.loan_amount) + "=" + formattedPrincipal + " "
								+ getString(R.string.interest_rate) + "=" + loaninterestrate
								+ " " + getString(R.string.tenure) + "=" + loantenure + " " + tenureUnit
				);

				// Appended in the same pass as the label and detail line, which keeps the three
				// lists aligned by index.
				profileIds.add(profileid);

			}while(cursor.moveToNext());

		}
		// Every value has already been copied out of the cursor, so both can be closed before
		// returning.
		cursor.close();
		profileDb.close();

		return pairProfileNameDetails;
	}

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		}
	};

	@Override
	protected void attachBaseContext(Context baseContext) {
		// Wraps the context with the locale from App.localeManager, so getString calls in
		// loadProfileItems resolve through the returned context.
		super.attachBaseContext(App.localeManager.setLocale(baseContext));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("LoanProfileManagerView","onCreate called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loanprofilemanager_view);

		analytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		// Logs an event named LoanProfileManager with an empty bundle on each creation.
		analytics.logEvent("LoanProfileManager", bundle);

		swipeLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
		// A RuntimeException from ad initialisation is logged and swallowed so the screen still
		// opens.
		try {
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});
		} catch (RuntimeException e) {
				Log.d("LoanProfileManagerView","RuntimeException Occurred");
		}

		// Attach the Toolbar.

		Toolbar toolbar = findViewById(R.id.toolbar_recycler_view);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Assigned before initProfileData because loadProfileItems opens this helper.
		profileDb = new LoanProfileDb(this);

		initProfileData();
		setupRecyclerView();

		adContainer = findViewById(R.id.adView);
	}

	@Override
	protected void onDestroy() {
		Log.d("LoanProfileManagerView","onDestroy called");
		super.onDestroy();

		// kill the activity on destroy.
		finish();
	}

	@Override
	protected void onPause() {
		Log.d("LoanProfileManagerView","onPause called");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// after stop
		Log.d("LoanProfileManagerView","onStop called");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.d("LoanProfileManagerView","OnResume called");
		// onResume also runs after onCreate, so on first launch the data is loaded and the list
		// set up twice; later returns reload from the database.
		initProfileData();
		setupRecyclerView();
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.d("LoanProfileManagerView","onStop called");
		super.onStop();
	}	

}
