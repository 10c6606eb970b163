/*
 * Shows the app's start screen: four buttons each open a loan calculator activity, and a bottom
 * bar opens an info screen, a store search or a feedback screen. onCreate sets the main layout,
 * then lays the feedback bar and the ad bar over it with addContentView, looking up each one's
 * views only after it is added. The banner is created and loaded at the end of onCreate and
 * released in onDestroy. Back and the single Exit menu item both finish the activity.
 */
package com.dravovik.loanemicalc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainScreen extends Activity {
	
	/**
	 * Field names match the activity classes they launch. In a class literal such as
	 * LoanEMICalc.class, the name resolves to the type, not to the Button field.
	 */
	public Button LoanEMICalc,LoanAffordCalc,LoanAmortizationCalc,LoanComparison;
	public Button Info,MoreApps,Feedback;
     private AdView mAdView;

	
	   /** Called when the activity is first created. */
    @Override
	  public void onCreate(Bundle savedInstanceState) {
		  
	      super.onCreate(savedInstanceState);
	      
	    setContentView(R.layout.mainscreen);
	           
	    Typeface titleFont = Typeface.createFromAsset(getAssets(), "ANUDI.ttf");
	    // Used by the four calculator buttons and the three feedback-bar buttons; only the title
	    // uses titleFont.
	    Typeface buttonFont = Typeface.createFromAsset(getAssets(), "CartoGothicStd.otf");

	    // findViewById is generic here, so each view takes its type from the assignment without a
	    // cast.
	    LoanEMICalc = findViewById(R.id.loanemicalc);
	    LoanAffordCalc = findViewById(R.id.loanaffordcalc);
	    LoanAmortizationCalc = findViewById(R.id.loanamortizationcalc);
	    LoanComparison = findViewById(R.id.loancomparison);	    	    
	    	    
	    TextView Title = findViewById(R.id.mainscreen_title);
	    Title.setTypeface(titleFont);
	    LoanEMICalc.setTypeface(buttonFont);
	    LoanAffordCalc.setTypeface(buttonFont);
	    LoanAmortizationCalc.setTypeface(buttonFont);
	    LoanComparison.setTypeface(buttonFont);
	    
	    // Each of these four listeners starts its calculator with an empty intent; this screen
	    // passes no extras.
	    LoanEMICalc.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {

		    	Intent StartNewIntent = new Intent(MainScreen.this, LoanEMICalc.class);
		    	MainScreen.this.startActivity(StartNewIntent);

		    }	          
		 });
	    
	    LoanAffordCalc.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {

		    	Intent StartNewIntent = new Intent(MainScreen.this, LoanAffordabilityCalc.class);
		    	MainScreen.this.startActivity(StartNewIntent);

		    }	          
		 });

	    LoanAmortizationCalc.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {

		    	Intent StartNewIntent = new Intent(MainScreen.this, LoanAmortizationCalc.class);
		    	MainScreen.this.startActivity(StartNewIntent);

		    }	          
	    });
	    
	    LoanComparison.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {

		    	Intent StartNewIntent = new Intent(MainScreen.this, LoanComparison.class);
		    	MainScreen.this.startActivity(StartNewIntent);

		    }	          
	    });
	    	    	    	    
		
	    View mainscreenfeedback = getLayoutInflater().inflate(R.layout.mainscreenfeedback,null,false);
	    // The feedback bar overlays the main layout. Its buttons are looked up inside feedbackBar, so
	    // they come from this inflated bar.
	    addContentView(mainscreenfeedback, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	    
	    
	    // Looked up through the activity after addContentView, then pinned to the bottom centre.
	    LinearLayout feedbackBar = findViewById(R.id.mainscreenfeedback);
	    feedbackBar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	    
	    Info = feedbackBar.findViewById(R.id.info);
	    MoreApps = feedbackBar.findViewById(R.id.moreapps);	    
	    Feedback = feedbackBar.findViewById(R.id.feedback);	   
	    
	    Info.setTypeface(buttonFont);
	    MoreApps.setTypeface(buttonFont);
	    Feedback.setTypeface(buttonFont);
	    
	    Info.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {

		    	Intent StartNewIntent = new Intent(MainScreen.this, Info.class);
		    	MainScreen.this.startActivity(StartNewIntent);

		    }	          
	    });
	    MoreApps.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {

				// Opens a store search through ACTION_VIEW; the system picks the app that handles
				// market: links. With none installed the tap does nothing.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://search?q=pub:\"Example Studio\""));
				try {
					MainScreen.this.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

		    }	          
	    });	    
	    Feedback.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {

		    	Intent StartNewIntent = new Intent(MainScreen.this, Feedback.class);
		    	MainScreen.this.startActivity(StartNewIntent);
		    	
		    }	          
	    });

		
	    // Second overlay; it has to be added before adslinearlayout can be found below.
	    View adBar = getLayoutInflater().inflate(R.layout.admob,null,false);
	    addContentView(adBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	  
	    	    
	    // Create an ad.	    	   
	    mAdView = new AdView(this);
	    mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
	    mAdView.setAdSize(AdSize.BANNER);
	    
		LinearLayout adsLayout = findViewById(R.id.adslinearlayout);
		adsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	    adsLayout.addView(mAdView);

	    AdRequest.Builder adRequest = new AdRequest.Builder();
	    mAdView.loadAd(adRequest.build());	    	    
	}

	/**
	 * Back finishes this screen and reports the key as handled; other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keywasHandled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		finish();
		keywasHandled = true;
		} else {
		keywasHandled = super.onKeyDown(keyCode, event);
		}
		return keywasHandled;
	}
	
	/**
	 * Rebuilt before each display, so the single Exit item (id 0) is never duplicated.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	menu.clear();
	menu.add(0, 0, 0, "Exit").setIcon(R.drawable.exit);	
	return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Id 0 finishes the activity. Other ids are ignored, and the item is always reported as
	 * handled.
	 */
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	      super.onOptionsItemSelected(item);
	      switch (item.getItemId()) {

	      case 0:
	    	  finish();	          
	    	  break;
	      	 }
	      return true;
	   }

	/**
	 * Releases the banner before super.onDestroy; the call is skipped if onCreate never created
	 * it.
	 */
	@Override
	protected void onDestroy() {
	   if (mAdView != null) mAdView.destroy();
	   super.onDestroy();
	}
	@Override
	protected void onStop() {
	    super.onStop();
	}
	@Override
	protected void onRestart() {
	    super.onRestart();
	}
	@Override
	protected void onPause() {
	    super.onPause();
	}
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
}
