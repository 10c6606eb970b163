/*
 * Computes a loan's monthly instalment, total interest and total amount from the principal, annual
 * rate and tenure typed on one screen, then hands those inputs to the amortization and email
 * screens. onCreate builds three reusable alert dialogs, finds the views and attaches every
 * listener. The submit listener parses the three fields into the shared fields principalamount,
 * interestrate and duration, which the two chart buttons later read when they build their intents.
 * The spinner listener sets Duration_Type, which submit uses to turn years into months. Results
 * and the chart buttons stay hidden until a submit succeeds, and reset hides them again.
 */
package com.dravovik.loanemicalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;

@SuppressLint("NewApi")
public class LoanEMICalc extends Activity {
	
	 public EditText PrincipalAmount,InterestRate,Duration,EMI,TotalAmount,TotalInterest;
     public String Duration_Type;
     public LinearLayout EMILayout;
     /**
      * principalamount is parsed as a long on submit, so it can go past the int limit that the
      * text watcher warns about. record_id comes from the launching intent.
      */
     public long record_id,principalamount;
     public double interestrate;
     public int duration;
     public Button SubmitButton,ResetButton,AmortizationChartButton,EmailChartButton;
     public AlertDialog DialogNumException,DialogNumException1,LoanCalcException;
     /**
      * Message for LoanCalcException; each failing branch of submit rewrites it before the dialog
      * is shown.
      */
     public String LoanCalcExceptionString;

     /**
      * Banner created at the end of onCreate and released in onDestroy.
      */
     private AdView mAdView;

	 
      @Override
	  public void onCreate(Bundle savedInstanceState) {
		  
	      super.onCreate(savedInstanceState);
	      
	    setContentView(R.layout.loanemicalc);
	                
	    // Loaded from the app's assets; only the title uses it.
	    Typeface font3 = Typeface.createFromAsset(getAssets(), "ANUDI.ttf");   
	    
	    // Defaults to 1 when the launching intent carries no rowid extra.
	    record_id = getIntent().getLongExtra("rowid",1);

        // Built once and reused; shown whenever a field's text cannot be parsed, both while the
        // principal is typed and on submit.
        DialogNumException =  new AlertDialog.Builder(this)
        .setTitle("Number Limit Exceeded.")
        .setMessage("Enter the number less than the maximum integer limit 2,14,74,83,647 (2^31-1)")
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
        	// Returns true for every key, so the dialog consumes all keys. Back only dismisses it,
        	// power closes the whole activity, and anything else is ignored.
        	public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
        		if (keyCode == KeyEvent.KEYCODE_BACK) {
        			DialogNumException.dismiss();
        		}
        		if (keyCode == KeyEvent.KEYCODE_POWER) {
        			finish();
        		}
				return true;
        	}
        })
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int whichButton) {
                DialogNumException.dismiss();
            }
        }).create();
		
        // Same key and button handling as DialogNumException, with a different message.
        DialogNumException1 =  new AlertDialog.Builder(this)
        .setTitle("Number Limit Exceeded.")
        .setMessage("Total Income exceeded the maximum integer limit 2,14,74,83,647 (2^31-1)")
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
        	public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
        		if (keyCode == KeyEvent.KEYCODE_BACK) {
        			DialogNumException1.dismiss();
        		}
        		if (keyCode == KeyEvent.KEYCODE_POWER) {
        			finish();
        		}
				return true;
        	}
        })
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int whichButton) {
                DialogNumException1.dismiss();
            }
        }).create();
        
        // The builder receives LoanCalcExceptionString while it is still unset, so each submit
        // branch calls setMessage on the dialog itself before show.
        LoanCalcException =  new AlertDialog.Builder(this)
        .setMessage(LoanCalcExceptionString)
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
        	public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
        		if (keyCode == KeyEvent.KEYCODE_BACK) {
        			LoanCalcException.dismiss();
        		}
        		if (keyCode == KeyEvent.KEYCODE_POWER) {
        			finish();
        		}
				return true;
        	}
        })
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LoanCalcException.dismiss();
            }
        }).create();

       
	    TextView Title = (TextView) findViewById(R.id.loan_title);
	    
	    Title.setTypeface(font3);
	    
	    SubmitButton = (Button)findViewById(R.id.submit);	    
	    ResetButton = (Button)findViewById(R.id.reset);    
	    AmortizationChartButton = (Button)findViewById(R.id.chart); 
	    EmailChartButton = (Button)findViewById(R.id.emailchart);
	    
	    PrincipalAmount = (EditText)findViewById(R.id.principal_amount);
	    InterestRate = (EditText)findViewById(R.id.interest_rate);
	    Duration = (EditText)findViewById (R.id.duration);
	    EMI = (EditText)findViewById (R.id.emi);
	    TotalInterest = (EditText)findViewById (R.id.total_interest);
	    TotalAmount = (EditText)findViewById (R.id.total_amount);
	    
	    EMILayout = (LinearLayout)findViewById(R.id.emi_layout);	    
	    // Results and both chart buttons start hidden; submit reveals them only once all three
	    // inputs are non-zero.
	    EMILayout.setVisibility(View.GONE); 
	    AmortizationChartButton.setVisibility(View.GONE); 
	    EmailChartButton.setVisibility(View.GONE); 	  

	       
	    Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
	    ArrayAdapter<CharSequence> adapter3 = MyArrayAdapter.createFromResource(
	            this, R.array.durationtype_array, R.layout.spinner_style);
	    
	    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner3.setAdapter(adapter3);	  
		// Position 0 maps to MONTHS in the listener below. Until that listener runs, Duration_Type
		// is null, and submit then treats the tenure as months.
		spinner3.setSelection(0);	         	    	       

	    PrincipalAmount.addTextChangedListener(new TextWatcher() {

	    	@Override

	    	public void afterTextChanged(Editable s) {}

	    	@Override

	    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}          

// This codes checks the number entered is less than the maximum limit of the integer  	
	    	@Override

	    	public void onTextChanged(CharSequence s, int start, int before, int count) {

	    		Integer principalamountinteger = 0;

	    		// matches("") is true only for empty text, which counts as zero and shows no
	    		// warning.
	    		if (PrincipalAmount.getText().toString().matches("")) // Check if the EditText is empty

	    		{

	    			principalamountinteger = 0;

	    		} 

	    	else		

	    	{ 		

	    		// The parsed value only decides whether to warn. An entry above Integer.MAX_VALUE
	    		// (2147483647), or text that is not a plain integer, throws and shows
	    		// DialogNumException on each keystroke while it remains.
	    		try {

	    			// Convert from String to int
	    			
	    			  principalamountinteger =  Integer.parseInt(PrincipalAmount.getText().toString());	        	                                                       

	    		} catch (NumberFormatException nfe) 

	    		{

	    			DialogNumException.show();

	    		}	    		

	    	}

	    	}

	    	});	
	    spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    	@Override
	    	public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

	    		 // Any position other than 0 or 1 leaves Duration_Type at its previous value.
	    		 switch (position) {
	    	        case 0:
	    	        	Duration_Type = "MONTHS";
	    	            break;  
	    	        case 1:
	    	        	Duration_Type = "YEARS";	    	        	
	    	            break;   	            
	    	    }
	    	}

	    	@Override
	    	public void onNothingSelected(AdapterView<?> parentView) {
	    		// If nothing was selected. Nothing happens.
	    	}

	    }); 
	    	    
	    SubmitButton.setOnClickListener(new View.OnClickListener() {
	      
	    public void onClick(View v) {
	
	        // Moving focus to TotalAmount first gives hideSoftKeyboard a focused view whose window
	        // token it can use.
	        TotalAmount.requestFocus();
	    	hideSoftKeyboard(LoanEMICalc.this);
	    	
	    	// To check entered text to be within limits
	    	
	    	principalamount = 0;
	    	
	    	// Each field is set to 0 before parsing, so an empty or unparsable entry stays 0.
	    	// After its number dialog, it also falls into the matching "Enter the ..." message
	    	// below.
	    	if(PrincipalAmount.getText().toString().matches(""))
	    	{
	    		principalamount = 0;
	    	}
	    	  else		  
		    	  {  
		    		   try {
		    			   principalamount = Long.parseLong(PrincipalAmount.getText().toString());	               	             
		    			   

		    		   } catch (NumberFormatException nfe) 
		    		   {
		    			   DialogNumException.show();
		    		   }	    		
		    	  }
	    	
	    	interestrate = 0;
	    	
	    	if(InterestRate.getText().toString().matches(""))
	    	{
	    		interestrate = 0;
	    	}
	    	  else		  
		    	  {  
		    		   try {
		    			   interestrate = Double.parseDouble(InterestRate.getText().toString());	               	             
		    			   

		    		   } catch (NumberFormatException nfe) 
		    		   {
		    			   DialogNumException.show();
		    		   }	    		
		    	  }
	    	duration = 0;
	    	
	    	if(Duration.getText().toString().matches(""))
	    	{
	    		duration = 0;
	    	}
	    	  else		  
		    	  {  
		    		   try {		 
		    			   duration = Integer.parseInt(Duration.getText().toString());	             	             
		    			 		    		   
		    		   } catch (NumberFormatException nfe) 
		    		   {
		    			   DialogNumException.show();
		    		   }	    		
		    	  }
    	
    	// Duration_Type holds the literal set in the spinner listener. For years, the tenure
    	// becomes months: 5 becomes 60. The converted value stays in duration, so the chart
    	// intents receive months.
    	if (Duration_Type == "YEARS")
    	{
    		duration = duration * 12;
    	}
    	
    	// Checks run from three missing values down to one, so the first match names every zero
    	// input. Principal 0, rate 0 and tenure 12 gives "Enter the Loan Principal and Interest
    	// Rate". A zero rate always stops here, which keeps the formula below from dividing 0 by
    	// 0.
    	if(principalamount==0 && duration==0 && interestrate==0){
    		
    		LoanCalcExceptionString = "Enter the Loan Principal, Interest Rate and Tenure";
    		LoanCalcException.setMessage(LoanCalcExceptionString);
    		LoanCalcException.show();    		
    	}
    	else if(principalamount==0 && interestrate==0){
    		
    		LoanCalcExceptionString = "Enter the Loan Principal and Interest Rate";
    		LoanCalcException.setMessage(LoanCalcExceptionString);
    		LoanCalcException.show();    		    		
    	}
    	else if(principalamount==0 && duration==0){
    		
    		LoanCalcExceptionString = "Enter the Loan Principal and Tenure";	
    		LoanCalcException.setMessage(LoanCalcExceptionString);
    		LoanCalcException.show();    		    		
    	}    	  	
    	else if(interestrate==0 && duration==0){
    		
    		LoanCalcExceptionString = "Enter the Loan Interest Rate and Tenure";		
    		LoanCalcException.setMessage(LoanCalcExceptionString);
    		LoanCalcException.show();    		    		
    	}    	  	
    	else if(principalamount==0){
    		
    		LoanCalcExceptionString = "Enter the Loan Principal";		
    		LoanCalcException.setMessage(LoanCalcExceptionString);
    		LoanCalcException.show();    		    		
    	}
    	else if(interestrate==0){
    		
    		LoanCalcExceptionString = "Enter the Loan Interest Rate";		
    		LoanCalcException.setMessage(LoanCalcExceptionString);
    		LoanCalcException.show();    		    		
    	}
    	else if(duration==0){

    		LoanCalcExceptionString = "Enter the Loan Tenure";		
    		LoanCalcException.setMessage(LoanCalcExceptionString);
    		LoanCalcException.show();    		    		
    	}
    	  	
    	else
    	{
    		
    		EMILayout.setVisibility(View.VISIBLE);
    		AmortizationChartButton.setVisibility(View.VISIBLE);
    		EmailChartButton.setVisibility(View.VISIBLE); 	  		
    					
	    	// Monthly rate as a fraction: 12 percent a year gives 12 / 12 / 100 = 0.01.
	    	double Temp_Rate = interestrate / 12;
	    	Temp_Rate = Temp_Rate/100;
	    	
	        // EMI formula P·r·(1+r)^n / ((1+r)^n − 1). With P 100000, r 0.01 and n 12, (1.01)^12 ≈
	        // 1.126825, so the EMI is ≈ 8884.88 and is shown as 8885.
	        double Temp_Rate1 = Math.pow((1+Temp_Rate),duration);
	        double Temp_EMI = principalamount * Temp_Rate * Temp_Rate1 / (Temp_Rate1-1);
	        
	        
	        // Clamps a negative result to 0, so the display never shows a negative instalment.
	        if (Temp_EMI < 0) {
				  Temp_EMI = 0;
		  	}
	        long EMIvalue = Math.round(Temp_EMI);
	        
	        // Interest uses the unrounded EMI: 12 × 8884.88 − 100000 ≈ 6618.55, shown as 6619. The
	        // total adds the rounded interest to the principal, giving 106619.
	        double Temp_Total_Interest = (duration * Temp_EMI) - principalamount;
	        if (Temp_Total_Interest < 0) {
				  Temp_Total_Interest = 0;
		  	}
	        
	        long totalamount = Math.round(Temp_Total_Interest) + principalamount;

	    	// Formats with the device's default locale, so grouping separators follow the user's
	    	// region.
	    	NumberFormat n = NumberFormat.getInstance();

            String EMIstring = n.format(EMIvalue);
            String TotalIntereststring = n.format(Math.round(Temp_Total_Interest));
            String TotalAmountstring = n.format(totalamount);
            
            EMI.setText(EMIstring);
            TotalInterest.setText(TotalIntereststring);	
            TotalAmount.setText(TotalAmountstring); 
    	}
	    }
	    });

	    // Clears the input texts and hides the results area and both chart buttons. The shared
	    // numeric fields keep the values from the last submit.
	    ResetButton.setOnClickListener(new View.OnClickListener() {
	      
	    public void onClick(View v) {
 
	    	PrincipalAmount.setText(""); 	    	
	    	InterestRate.setText(""); 	    	
	    	Duration.setText(""); 
	    	EMI.setText("");
	    	TotalInterest.setText("");	    	

	    	// Clearing focus on each field drops the cursor from whichever one held it.
	    	Duration.clearFocus();
	    	PrincipalAmount.clearFocus();	    	
	    	InterestRate.clearFocus();
	    	EMI.clearFocus();
	    	TotalInterest.clearFocus();
	    	TotalAmount.clearFocus();	    	

	    	EMILayout.setVisibility(View.GONE); 
	    	AmortizationChartButton.setVisibility(View.GONE); 
	    	EmailChartButton.setVisibility(View.GONE); 	    		    		

	    }});
	    
	    // Sends the values parsed by the last submit. duration is already in months, and
	    // Duration_Type goes along as the spinner set it.
	    AmortizationChartButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		 Intent StartNewIntent = new Intent(LoanEMICalc.this, LoanAmortizationChart.class);
	    		
	    		// Pass the calculator data to the Amortization screen	    				    		
	    			 
	    			 StartNewIntent.putExtra("principalamount", principalamount);	            
	                 StartNewIntent.putExtra("interestrate", interestrate);
	                 StartNewIntent.putExtra("duration", duration);
	            	 StartNewIntent.putExtra("Duration_Type", Duration_Type);

	    		LoanEMICalc.this.startActivity(StartNewIntent);

	    	}	          
	    });
	    
	    // Keys here carry a 1 suffix, and the three start-date extras are passed as 0.
	    EmailChartButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		 Intent StartNewIntent = new Intent(LoanEMICalc.this, EmailChart.class);
	    		
	    		// Pass the calculator data to the Email screen

                 StartNewIntent.putExtra("principalamount1", principalamount);	            
                 StartNewIntent.putExtra("interestrate1", interestrate);
                 StartNewIntent.putExtra("duration1", duration);
            	
            	 StartNewIntent.putExtra("DayOfMonth1", 0);
            	
            	 StartNewIntent.putExtra("TempStartMonth1", 0);
            	
            	 StartNewIntent.putExtra("StartYear1", 0);	    						    		   

	    		LoanEMICalc.this.startActivity(StartNewIntent);	    				    		 
	    		
	    	}	         
	    });	    
	    
		// Add AdMob Integration
		
	    View mainscreen = getLayoutInflater().inflate(R.layout.admob,null,false);
	    // The ad layout is added over the existing content, so adslinearlayout can then be found
	    // through this activity's findViewById.
	    addContentView(mainscreen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	  
	    
	    // Create an ad.
	    mAdView = new AdView(this);
	    mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));	    
	    mAdView.setAdSize(AdSize.BANNER);	    
		LinearLayout layout = (LinearLayout)findViewById(R.id.adslinearlayout);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
	    layout.addView(mAdView);
	    
	    // Request built with no extra targeting.
	    AdRequest.Builder adRequest = new AdRequest.Builder();
	    mAdView.loadAd(adRequest.build());	    
	}
	
	/**
	 * Back finishes this screen directly and reports the key as handled; other keys get the
	 * default handling.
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
	 * The menu is cleared and rebuilt before each display, so items are never added twice. Home
	 * has id 0 and Exit has id 1.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

	menu.clear();
	menu.add(0, 1, 1, "Exit").setIcon(R.drawable.exit);	
	menu.add(0, 0, 0, "Home").setIcon(R.drawable.home);
	return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Ids 0 (Home) and 1 (Exit) both just finish this activity. Any other id is ignored, and the
	 * item is always reported as handled.
	 */
	@Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	      super.onOptionsItemSelected(item);
	      switch (item.getItemId()) {

	      case 0:
	    	  finish();	          
	    	  break;
	      case 1:
	    	  finish();
	    	  break;	    	  	    	  
	      	 }
	      return true;
	   }
	
	/**
	 * Releases the banner before the activity is torn down; the null check covers an onCreate that
	 * stopped before the ad was built.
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
	/**
	 * Hides the keyboard through the focused view's window token; with no focused view, nothing is
	 * hidden.
	 */
	public void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = 
				(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if( activity.getCurrentFocus() != null )
		inputMethodManager.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(), 0);
	}
	
}
