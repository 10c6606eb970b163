package com.dravovik.loanemicalc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovik.loanemicalc.database.LoanProfileDb;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

/**
 * Lists saved loan profiles by name. Tapping a name opens ViewLoanProfile, and the button opens a
 * dialog that creates a profile and moves to LoanPrePaymentCalc.
 */
public class LoanProfileManager extends AppCompatActivity{

	public Cursor cursor;

	// Database Object
	public LoanProfileDb profileDb;

	/**
	 * Maps each position in the list to its row id. The list adapter holds only the labels, so
	 * item clicks depend on this map to find the id.
	 */
	public Map<Integer, Long> profileIds;
	public BiMap<String, Long> profileIdIndex;

	public Dialog createProfileDialog;
	public FloatingActionButton newProfileFab;

	// load the profile names and their ids from the database
	private List<String> loadProfileNames()
	{
		List<String> list=new ArrayList<>();
		
		profileDb.open();

		cursor=profileDb.fetchProfiles();
		
		// An empty cursor skips the loop and returns an empty list. The database is opened and
		// closed within this single call.
		if (cursor.moveToFirst())
			do
			{
				String profilename = cursor.getString(cursor.getColumnIndexOrThrow("profilename"));
				String loanpurpose = cursor.getString(cursor.getColumnIndexOrThrow("loanpurpose"));
				
				// A row with an empty name is shown as "Profile 1". Every such row gets that same
				// label.
				if (profilename.matches(""))
				{
					profilename = "Profile " + Integer.toString(1);
				}

				list.add(profilename);
				
				long profileid=cursor.getLong(cursor.getColumnIndexOrThrow("_profileid"));
				
				// Keyed by the row's position, so rows with the same label keep their own ids, and
				// calling this again from onResume overwrites entries instead of adding new ones.
				profileIds.put(list.size() - 1,profileid);
				profileIdIndex.put(profilename, profileid);
			}while(cursor.moveToNext());

		cursor.close();
		profileDb.close();
		
		return list;
	}
	
	

	
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loanprofilemanagerfab);

		ScrollView scroll = findViewById(R.id.loanprofilemanager_scrollview);

		LinearLayout layout_main = findViewById(R.id.loanprofilemanager_linearlayout);

		layout_main.addView(new TextView(this));

		layout_main.addView(new TextView(this));

		newProfileFab=findViewById(R.id.loanprofilemanager_newprofilefab);

		createProfileDialog=new Dialog(this);
		// Create custom dialog object
		createProfileDialog.setTitle(getResources().getString(R.string.create_new_profile));
		// requestWindowFeature only takes effect when called before setContentView, so these two
		// lines must stay in this order.
		createProfileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// dialog layout
		createProfileDialog.setContentView(R.layout.dialog_loan_profile);

		createProfileDialog.setCancelable(true);

		// The button is hidden while the name field is in use. Both the cancel and dismiss paths
		// show it again.
		createProfileDialog.setOnCancelListener(new Dialog.OnCancelListener() {

			@SuppressLint("RestrictedApi")
			@Override
			public void onCancel(DialogInterface dialog) {

				newProfileFab.setVisibility(View.VISIBLE);

			}
		});
		createProfileDialog.setOnDismissListener(new Dialog.OnDismissListener() {

			@SuppressLint("RestrictedApi")
			@Override
			public void onDismiss(DialogInterface dialog) {

				newProfileFab.setVisibility(View.VISIBLE);

			}
		});

		final EditText profileNameInput=createProfileDialog.findViewById(R.id.editText1);

		profileNameInput.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("RestrictedApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				newProfileFab.setVisibility(View.GONE);

				// Returning false lets the EditText still take the touch, so it gets focus and the
				// keyboard as usual.
				return false;
			}
		});

		profileNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@SuppressLint("RestrictedApi")
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
				{
					newProfileFab.setVisibility(View.VISIBLE);
					Toast.makeText(LoanProfileManager.this, "focus loosed", Toast.LENGTH_LONG).show();
				}
				else
				{

					newProfileFab.setVisibility(View.GONE);

					Toast.makeText(LoanProfileManager.this, "focused", Toast.LENGTH_LONG).show();

				}
			}
		});

		final Button createButton=createProfileDialog.findViewById(R.id.button1);

		ArrayAdapter<CharSequence> loantypeAdapter=ArrayAdapter.createFromResource(this, R.array.loantype, R.layout.spinner_style);
		loantypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


		createButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Dismissing here fires the dismiss listener, which shows the button again.
				createProfileDialog.dismiss();

				// Create New Profile
				profileDb.open();

				String profilename;

				String edittext = profileNameInput.getText().toString();
				// Both branches store the text exactly as typed. A blank name is saved as "" and
				// later displayed as "Profile 1".
				if(edittext.equals("")) {
					profilename="";
				}else{
					profilename = edittext;
				}

				// The id returned for the new row is what LoanPrePaymentCalc receives as "profileId".
				long result = profileDb.createProfile(profilename, 0, "None", "Fixed", 0, 0.0,  0, 0, "00/00/0000");

				profileDb.close();

				Intent profileIntent=new Intent(LoanProfileManager.this, LoanPrePaymentCalc.class);

				profileIntent.putExtra("profileId", result);

				profileIntent.putExtra("isNewProfile", true);

				startActivity(profileIntent);

				// Finishing here takes this screen off the back stack, so leaving LoanPrePaymentCalc does
				// not return to it.
				finish();

				// Display a message on screen
				Toast.makeText(getApplicationContext(), result + " - " + profileNameInput.getText().toString().trim(), Toast.LENGTH_LONG).show();

			}
		});

		newProfileFab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Show Profile Dialog
				createProfileDialog.show();
			}
		});


		// The database object and both maps must exist before loadProfileNames, which writes into
		// them. The listeners set up above only use profileDb when they are clicked.
		profileDb=new LoanProfileDb(this);

		profileIds = new LinkedHashMap<>();

		profileIdIndex = HashBiMap.create();

		List<String> profileNames=loadProfileNames();

		final ListView lv=findViewById(R.id.lv);

		ArrayAdapter<String> adapter=new ArrayAdapter<>(LoanProfileManager.this, android.R.layout.simple_list_item_1, profileNames);

		lv.setAdapter(adapter);

		lv.setSelection(0);

		// enable smooth scrolling and selection
		lv.setSmoothScrollbarEnabled(true);
		lv.setSelected(true);
		lv.setFocusable(true);

		lv.setSelector(R.drawable.list_selector);

		// If there are no profiles created , show a warning message on screen
		if (profileNames.size() == 0)
		{
			TextView textview1 = new TextView(this);

			textview1.setTextSize(20F);

			textview1.setText("No profile created");

			textview1.setGravity(Gravity.CENTER);

			layout_main.addView(textview1);
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
 
			{
				
				Intent i=new Intent(LoanProfileManager.this,ViewLoanProfile.class);
				
				// The list holds labels only, so the id is looked up through profileIds using the
				// tapped position.
                i.putExtra("profileId",profileIds.get(position));
				
				startActivity(i);
				
			}
			
		});


		// admob ads layout
		addContentView(getLayoutInflater().inflate(R.layout.admob, null,false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Create an ad.
		adView = new AdView(this);
		adView.setAdUnitId(this.getResources().getString(R.string.ad_unit_id));

		AdSize adSize = AdSize.BANNER;

		adView.setAdSize(adSize);

		LinearLayout adslinearlayout = findViewById(R.id.adslinearlayout);

		// Add the AdView to the layout
		adslinearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		adslinearlayout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

	}

	@Override
	protected void onDestroy()
	{
		if (adView != null) adView.destroy();
		super.onDestroy();

		// killing the activity on its destroy
		finish();
	}
	

	// finish the activity on pressing the back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The home button is routed to onBackPressed, and every other item is also reported as
		// handled.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear(); // clear the options menu
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {

		super.onRestart();

	}

	@Override
	protected void onResume()
	{	
		Log.d("LoanProfileManager", "OnResume called");
		LinearLayout layout_main = findViewById(R.id.loanprofilemanager_linearlayout);
		// Reloads from the database each time the screen returns, so profiles added or changed
		// elsewhere appear in the list.
		List<String> profileNames=loadProfileNames();
		
		final ListView lv=findViewById(R.id.lv);
		
		ArrayAdapter adapter=new ArrayAdapter<>(LoanProfileManager.this, android.R.layout.simple_list_item_1, profileNames);
		
		lv.setAdapter(adapter);
		
		lv.setSelection(0);

		// enable smooth scrolling and selection
		lv.setSmoothScrollbarEnabled(true);
		lv.setSelected(true);
		lv.setFocusable(true);

		lv.setSelector(R.drawable.list_selector);		
		
		// The last load's message (after the two spacers) is removed before it is checked again.
		layout_main.removeViews(2, layout_main.getChildCount() - 2);
		// Add Check for no profile and add a message to display
		if (profileNames.size() == 0)
		{
			TextView textview1 = new TextView(this);

			textview1.setTextSize(20F);

			textview1.setText("No profile created");

			textview1.setGravity(Gravity.CENTER);

			layout_main.addView(textview1);
		}
		
		super.onResume();

		
	}

	@Override
	protected void onStop() {

		super.onStop();

	}
}
