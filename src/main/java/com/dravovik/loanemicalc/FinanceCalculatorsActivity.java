/*
 * A menu screen that opens one of four finance calculators: SIP, RD, FD or payout FD. Each card in
 * the layout gets a click listener that starts the matching activity with an explicit intent. It
 * keeps no state and passes no extras to the activity it starts.
 */
package com.dravovik.loanemicalc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.dravovik.loanemicalc.finance.FDCalc;
import com.dravovik.loanemicalc.finance.PayoutFDCalc;
import com.dravovik.loanemicalc.finance.RDCalc;
import com.dravovik.loanemicalc.finance.SIPCalc;

public class FinanceCalculatorsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout first is required, because the findViewById calls below search it.
        setContentView(R.layout.finance_calculators_main);

        // Each card id must exist in finance_calculators_main, or findViewById returns null and
        // setting the listener throws.
        CardView sipCalcPage = findViewById(R.id.cardview_sipcalc);
        sipCalcPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous class needs FinanceCalculatorsActivity.this, because a plain this
                // here would be the listener, not a Context.
                Intent i = new Intent(FinanceCalculatorsActivity.this, SIPCalc.class);
                startActivity(i);
            }
        });

        CardView rdCalcPage = findViewById(R.id.cardview_rdcalc);
        rdCalcPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FinanceCalculatorsActivity.this, RDCalc.class);
                startActivity(i);
            }
        });

        CardView fdCalcPage = findViewById(R.id.cardview_fdcalc);
        fdCalcPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FinanceCalculatorsActivity.this, FDCalc.class);
                startActivity(i);
            }
        });
        // The payout FD card follows the same pattern as the three cards above.
        CardView payoutfdCalcPage = findViewById(R.id.cardview_payoutfdcalc);
        payoutfdCalcPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FinanceCalculatorsActivity.this, PayoutFDCalc.class);
                startActivity(i);
            }
        });
    }
}
