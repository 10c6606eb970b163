package com.dravovik.loanemicalc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** The user writes feedback; Send hands it to an e-mail app, addressed to the developers. */
public class Feedback extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		final EditText feedbackText = findViewById(R.id.feedback_text);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI offers e-mail apps only.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.feedback_title));
				emailIntent.putExtra(Intent.EXTRA_TEXT, feedbackText.getText().toString());
				try {
					startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_send)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
