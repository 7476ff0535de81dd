/*
 * Shows the registration price list page in a WebView with JavaScript enabled.
 */
package com.cylenia.siaapp.Screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.R;

public class RegistrationNewActivity extends Activity {

	private WebView wv_register;
	private final String url = "https://registration.example/mobile/pricelist.aspx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration_new);
		wv_register = (WebView) findViewById(R.id.wv_register);
		wv_register.getSettings().setJavaScriptEnabled(true);
		wv_register.loadUrl(url);
		
	}

	@Override
	public void onBackPressed() {
		
		
		// Back press does not leave at once: a Yes/No alert asks first.
		AppDialog.getInstance().displayAlert(this, "Registration Form", "Do you want to exit registration form?", 
				
				AppDialog.ButtonsType.YesNo, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button finishes the activity; any other button leaves
						// the form open.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								finish();
								break;
						    default:
							break;
						}
						
					}
		});
	}

}
