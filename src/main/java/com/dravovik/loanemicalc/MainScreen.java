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

/**
 * Home screen that opens each calculator, an info page, a store search and a feedback screen, with
 * a banner ad below.
 */
public class MainScreen extends Activity {
	
	public Button LoanEMICalc,LoanAffordCalc,LoanAmortizationCalc,LoanComparison;
	public Button Info,MoreApps,Feedback;
     private AdView mAdView;

	
	   /** Called when the activity is first created. */
    @Override
	  public void onCreate(Bundle savedInstanceState) {
		  
	      super.onCreate(savedInstanceState);
	      
	    setContentView(R.layout.mainscreen);
	           
	    Typeface font = Typeface.createFromAsset(getAssets(), "ANUDI.ttf");
	    Typeface font1 = Typeface.createFromAsset(getAssets(), "CartoGothicStd.otf");

	    LoanEMICalc = (Button)findViewById(R.id.loanemicalc);
	    LoanAffordCalc = (Button)findViewById(R.id.loanaffordcalc);
	    LoanAmortizationCalc = (Button)findViewById(R.id.loanamortizationcalc);
	    LoanComparison = (Button)findViewById(R.id.loancomparison);	    	    
	    	    
	    TextView Title = (TextView) findViewById(R.id.mainscreen_title);
	    Title.setTypeface(font);
	    LoanEMICalc.setTypeface(font1);
	    LoanAffordCalc.setTypeface(font1);
	    LoanAmortizationCalc.setTypeface(font1);
	    LoanComparison.setTypeface(font1);
	    
	    // Each button starts its screen on top of this one; this screen is not finished, so it
	    // stays in the back stack.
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
	    // The feedback bar overlays the main layout. Its buttons are looked up inside layout1, so
	    // they come from this inflated bar.
	    addContentView(mainscreenfeedback, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	    
	    
	    LinearLayout layout1 = (LinearLayout)findViewById(R.id.mainscreenfeedback);
	    // Keeps the bar's buttons at the bottom centre of the screen.
	    layout1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	    
	    Info = (Button)layout1.findViewById(R.id.info);
	    MoreApps = (Button)layout1.findViewById(R.id.moreapps);	    
	    Feedback = (Button)layout1.findViewById(R.id.feedback);	   
	    
	    Info.setTypeface(font1);
	    MoreApps.setTypeface(font1);
	    Feedback.setTypeface(font1);
	    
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

		
	    View mainscreen = getLayoutInflater().inflate(R.layout.admob,null,false);
	    // Second overlay, added after the feedback bar. adslinearlayout exists only after this
	    // call, so the findViewById below must follow it.
	    addContentView(mainscreen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	  
	    	    
	    // Create an ad.	    	   
	    mAdView = new AdView(this);
	    mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
	    mAdView.setAdSize(AdSize.BANNER);
	    
		LinearLayout layout = (LinearLayout)findViewById(R.id.adslinearlayout);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
	    layout.addView(mAdView);

	    AdRequest.Builder adRequest = new AdRequest.Builder();
	    mAdView.loadAd(adRequest.build());	    	    
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keywasHandled;
		// Back finishes this screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		finish();
		keywasHandled = true;
		} else {
		keywasHandled = super.onKeyDown(keyCode, event);
		}
		return keywasHandled;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	// Rebuilt each time the menu opens, so Exit is not added twice.
	menu.clear();
	menu.add(0, 0, 0, "Exit").setIcon(R.drawable.exit);	
	return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	      super.onOptionsItemSelected(item);
	      // Only id 0 (Exit) exists; true is returned for any item.
	      switch (item.getItemId()) {

	      case 0:
	    	  finish();	          
	    	  break;
	      	 }
	      return true;
	   }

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
