/*
 * Registers a user from a form. It checks fields locally, then runs four server calls one after
 * another: check the username, insert the user, insert a 7-day free history entry, then record
 * membership accounting. Each AsyncTask starts the next one from its onPostExecute. Ids returned
 * by the server pass between steps through the SCOPE_IDENTITY fields. The country list loads in
 * the background when the screen opens, and the chosen title maps to its id through _countries.
 * When the thank-you screen returns with request code 1000, this screen sets result 1000 and
 * closes.
 */
package com.cylenia.siaapp.Screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.Helpers.Baguette;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class RegistrationActivity extends Activity {

	private EditText edtxt_userName;
	private EditText edtxt_password;
	private EditText edtxt_firstName;
	private EditText edtxt_lastName;
	private EditText edtxt_email;
	private EditText edtxt_mobile;
	private EditText edtxt_phone;
	private Spinner sp_country;
	/**
	 * Country id sent with the insert; stays "0" until a real country is picked in the spinner.
	 */
	private String selectedCountry;
	private EditText edtxt_city;
	private EditText edtxt_state;
	private EditText edtxt_address_1;
	private EditText edtxt_address_2;
	private EditText edtxt_zipCode;
	private TextView txt_submit;
	
	/**
	 * Id returned by the insert call, read by insertHistory as membership_id.
	 */
	private String SCOPE_IDENTITY;
	/**
	 * Id returned by insert_history, read by membershipAccounting as id.
	 */
	private String SCOPE_IDENTITY2;
	
	/**
	 * Spinner titles, with "Select" always at position 0 ahead of the server's countries.
	 */
	private ArrayList<String> countries;
    /**
     * Maps each country title to its id; if two rows share a title, the later id wins for both
     * entries.
     */
    private HashMap<String, String> _countries;

	
	/**
	 * Must run after setContentView, since every lookup searches the inflated layout.
	 */
	private void ini() {
		edtxt_userName = (EditText) findViewById(R.id.edtxt_username);
		edtxt_password = (EditText) findViewById(R.id.edtxt_password);
		edtxt_firstName = (EditText) findViewById(R.id.edtxt_firstname);
		edtxt_lastName = (EditText) findViewById(R.id.edtxt_lastname);
		edtxt_email = (EditText) findViewById(R.id.edtxt_email);
		edtxt_mobile = (EditText) findViewById(R.id.edtxt_mobile);
		edtxt_phone = (EditText) findViewById(R.id.edtxt_phone);
		sp_country = (Spinner) findViewById(R.id.sp_country);
		selectedCountry = "0";
		edtxt_city = (EditText) findViewById(R.id.edtxt_city);
		edtxt_state = (EditText) findViewById(R.id.edtxt_state);
		edtxt_address_1 = (EditText) findViewById(R.id.edtxt_address_1);
		edtxt_address_2 = (EditText) findViewById(R.id.edtxt_address_2);
		edtxt_zipCode = (EditText) findViewById(R.id.edtxt_zip_code);
		txt_submit = (TextView) findViewById(R.id.txt_submit_registration);
		
	}
	
	/**
	 * Only a truly empty field counts; a field of spaces is not empty here.
	 */
	private boolean isEmpty(EditText editText) {
        return editText.getText().toString().equals("");
    }
	
	/**
	 * Six or more letters or digits, with no upper limit: "abc123" passes, "abc12" and "abc_123"
	 * fail.
	 */
	private boolean validUserName(EditText editText) {
		CharSequence text = editText.getText();
		Pattern sPattern = Pattern.compile("^[a-zA-Z0-9]{6,}$");
		return sPattern.matcher(text).matches();
		
	}
	
	/**
	 * Accepts 6 to 10 letters or digits, so "abcdef1234" passes and an 11-character password
	 * fails.
	 */
	private boolean validPassword(EditText editText)
	{
		CharSequence text = editText.getText();
		Pattern sPattern = Pattern.compile("^[a-zA-Z0-9]{6,10}$");
		return sPattern.matcher(text).matches();
		
	}
	
	/**
	 * 6 to 14 digits only: "009613123456" (12 digits) passes, "+9613123456" fails on the "+".
	 */
	private boolean validPhone(EditText editText)
	{
		CharSequence text = editText.getText();
		Pattern sPattern = Pattern.compile("^[0-9]{6,14}$");
		return sPattern.matcher(text).matches();
	}
	
	/**
	 * Every mandatory field is checked, without stopping early, so all empty ones get the warning
	 * background at once. Phone, state, both address lines beyond the first and zip are optional.
	 * Format checks run only when nothing is empty, in a fixed order, and only the first failure
	 * is shown.
	 */
	private boolean validate() {
        boolean isValid = false;
        int emptyCounter = 0;

        if (isEmpty(edtxt_userName)) {
            edtxt_userName.setBackgroundResource(R.drawable.text_box_validate);
            emptyCounter++;
        } else {
            edtxt_userName.setBackgroundResource(R.drawable.text_box);
        }
        
        if (isEmpty(edtxt_password)) {
            edtxt_password.setBackgroundResource(R.drawable.text_box_validate);
            emptyCounter++;
        } else {
            edtxt_password.setBackgroundResource(R.drawable.text_box);
        }
        
        if (isEmpty(edtxt_firstName)) {
            edtxt_firstName.setBackgroundResource(R.drawable.text_box_validate);
            emptyCounter++;
        } else {
            edtxt_firstName.setBackgroundResource(R.drawable.text_box);
        }
        
        if (isEmpty(edtxt_lastName)) {
            edtxt_lastName.setBackgroundResource(R.drawable.text_box_validate);
            emptyCounter++;
        } else {
            edtxt_lastName.setBackgroundResource(R.drawable.text_box);
        }
        
        if (isEmpty(edtxt_email)) {
            edtxt_email.setBackgroundResource(R.drawable.text_box_validate);
            emptyCounter++;
        } else {
            edtxt_email.setBackgroundResource(R.drawable.text_box);
        }
        
        if (isEmpty(edtxt_mobile)) {
            edtxt_mobile.setBackgroundResource(R.drawable.text_box_validate);
            emptyCounter++;
        } else {
            edtxt_mobile.setBackgroundResource(R.drawable.text_box);
        }
        
        if (isEmpty(edtxt_city)) {
            edtxt_city.setBackgroundResource(R.drawable.text_box_validate);
            emptyCounter++;
        } else {
            edtxt_city.setBackgroundResource(R.drawable.text_box);
        }
        
        if (isEmpty(edtxt_address_1)) {
        	edtxt_address_1.setBackgroundResource(R.drawable.text_box_validate);
            emptyCounter++;
        } else {
        	edtxt_address_1.setBackgroundResource(R.drawable.text_box);
        }
        
        // Select, or no country at all while the list is loading
        if(sp_country.getSelectedItemPosition() <= 0){
        	sp_country.setBackgroundResource(R.drawable.text_box_validate);
        	emptyCounter++;
        } else{
        	sp_country.setBackgroundResource(R.drawable.text_box);
        }
        
        if (emptyCounter > 0) {
            Baguette.showText(RegistrationActivity.this, "Fill All Mandatory Fields", Baguette.BackgroundColor.RED);
        } else if (!validUserName(edtxt_userName)) {
            Baguette.showText(RegistrationActivity.this, "Username needs to be 6 alphanumeric characters", Baguette.BackgroundColor.RED);
        } else if (!validPassword(edtxt_password)) {
        	Baguette.showText(RegistrationActivity.this, "Password needs to be 6-10 alphanumeric characters", Baguette.BackgroundColor.RED);
        } else if (!validPhone(edtxt_mobile)) {
        	Baguette.showText(RegistrationActivity.this, "No spaces or characters allowed. Ex: 009613123456", Baguette.BackgroundColor.RED);
        } else if (!isEmpty(edtxt_phone) && !validPhone(edtxt_phone)) {
        	Baguette.showText(RegistrationActivity.this, "No spaces or characters allowed. Ex: 009613123456", Baguette.BackgroundColor.RED);
        }
        else {
            isValid = true;
        }

        return isValid;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_registration);
		ini();
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.action_bar_empty, null);

		mActionBar.setCustomView(mCustomView);
		mCustomView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mActionBar.setDisplayShowCustomEnabled(true);

		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setHomeButtonEnabled(true);
		
		// Starts loading countries; until it finishes, the spinner has no items and validate
		// rejects the country.
		new loadSpinner().execute();
		
		txt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A valid form starts the chain of server calls with the username check.
				if(validate())
					new CheckUserName().execute();
				
				
			}
		});

	}
	
	//user name
	private class CheckUserName extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
	{

		@Override
		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(RegistrationActivity.this, null, "Checking Username...");
		}

		/**
		 * Runs off the main thread, sending only the username to the check_username call.
		 */
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... arg0) {
			
			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("username", edtxt_userName.getText().toString());

			String response = SyncData.call("check_username", arguments);
			ArrayList<HashMap<String, String>> customersMap = Parser.parse(response, "check_username");
			
			return customersMap;
        }
		
		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, String>> customersMap) {
			
		AppDialog.getInstance().dismiss();

			
            // Any returned row means the name is taken; a null or empty result is treated as free
            // and the insert goes ahead.
            if (customersMap != null && customersMap.size() > 0){
            	
            	
                edtxt_userName.setBackgroundResource(R.drawable.text_box_validate);
                Baguette.showText(RegistrationActivity.this, "Username alredy exists", Baguette.BackgroundColor.RED);
                return;
            }
            else{
            	
            	//call insert
            	
            	edtxt_userName.setBackgroundResource(R.drawable.text_box);
            	new insertUser().execute();
            }
		}
		
	}
	
	private class insertUser extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
	
	{
		
		@Override
		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(RegistrationActivity.this, null, "Inserting User...");
		}

		/**
		 * Sends every form field, with optional ones as empty strings, plus the selected country
		 * id.
		 */
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... arg0) {
			
			HashMap<String, String> arguments = new HashMap<String, String>();
            arguments.put("username", edtxt_userName.getText().toString());
			arguments.put("passwords", edtxt_password.getText().toString());
            arguments.put("First_Name", edtxt_firstName.getText().toString());
            arguments.put("Last_Name",  edtxt_lastName.getText().toString());
            arguments.put("email", edtxt_email.getText().toString());
            arguments.put("mobile", edtxt_mobile.getText().toString());
            arguments.put("Phone", edtxt_phone.getText().toString());
            arguments.put("country_id", selectedCountry);
            arguments.put("City", edtxt_city.getText().toString());
            arguments.put("State", edtxt_state.getText().toString());
            arguments.put("Address1", edtxt_address_1.getText().toString());
            arguments.put("Address2", edtxt_address_2.getText().toString());
            arguments.put("Zip_code", edtxt_zipCode.getText().toString());
            
            String response = SyncData.call("insert", arguments);
            ArrayList<HashMap<String, String>> customersMap = Parser.parse(response, "insert");
            
            return customersMap;
          
		}
		
		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, String>> result) {
			
			AppDialog.getInstance().dismiss();
			
			// Only the first row's SCOPE_IDENTITY is kept; insertHistory needs it, so the chain
			// stops here on a null or empty result.
			if (result != null && result.size() > 0) 
	        {
	        	
	        	SCOPE_IDENTITY = result.get(0).get("SCOPE_IDENTITY");
	        	
	        	new insertHistory().execute();
	        	
	        }
			else
				Baguette.showText(RegistrationActivity.this, "Registration failed, please try again", Baguette.BackgroundColor.RED);
			
			
		}
	}
	
	private class insertHistory extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
	{

		@Override
		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(RegistrationActivity.this, null, "Gernerating Free trail...");
		}

		/**
		 * Creates the free trial entry for the new membership: 7 days at price 0.
		 */
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... arg0) {
			
			HashMap<String, String> arguments = new HashMap<String, String>();
            arguments.put("membership_id", SCOPE_IDENTITY);
			arguments.put("number_off_days", "7");
            arguments.put("price", "0");
            arguments.put("title",  "0");

            
           
            String response = SyncData.call("insert_history", arguments);
            ArrayList<HashMap<String, String>> customersMap = Parser.parse(response, "insert_history");
			
			return customersMap;
		}
		
		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, String>> result) {
			
			AppDialog.getInstance().dismiss();
			
			 
			// The returned id is the only input membershipAccounting needs, so a null or empty
			// result ends the chain with an error message.
			if (result != null && result.size() > 0) 
		    {
		    	 SCOPE_IDENTITY2 = result.get(0).get("SCOPE_IDENTITY");
		    	 
		    	 
		    	 new membershipAccounting().execute();
		    	
		    }
			else
				Baguette.showText(RegistrationActivity.this, "Registration failed, please try again", Baguette.BackgroundColor.RED);
			
		}
		
	}
	
	
	private class membershipAccounting extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
	{

		@Override
		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(RegistrationActivity.this, null, "Submitting free trail...");
		}

		/**
		 * Marks the trial entry as authorized and active, using the id from insert_history.
		 */
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
			
			HashMap<String, String> arguments = new HashMap<String, String>();
            arguments.put("id", SCOPE_IDENTITY2);
			arguments.put("orderstatus", "AUTHORIZED");
            arguments.put("active", "True");

           
            String response = SyncData.call("membership_accounting", arguments);
            ArrayList<HashMap<String, String>> customersMap = Parser.parse(response, "membership_accounting");
			
			return customersMap;
		}
		
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) 
		{
			AppDialog.getInstance().dismiss();
			
			// Success here means the call returned no rows (null or empty). A non-empty result
			// only closes the progress dialog and shows no message.
			if (result == null || (result != null &&  result.size() == 0) )
            {
				
				Toast.makeText(RegistrationActivity.this, 
						"Registration successful, you can login using username and password", Toast.LENGTH_LONG).show();
				// Request code 1000 is the value onActivityResult waits for to close this screen.
				startActivityForResult(new Intent(RegistrationActivity.this, 
        				ThankYouActivity.class),1000);
	        }
			
			
		}
		
	}
	
	private class loadSpinner extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
	{

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {
        	
        	// The Country call gets no arguments, and no progress dialog is shown while the list
        	// loads.
        	String response = SyncData.call("Country", null);
            ArrayList<HashMap<String, String>> customersMap = Parser.parse(response, "Country");
			
			return customersMap;	
		}
		
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			
		
			// On a null result no adapter is set, so the spinner stays empty and validation keeps
			// failing on country.
			if (result != null)
            {
                countries = new ArrayList<String>();
                countries.add("Select");
                                

                _countries = new HashMap<String, String>();
                
                for (int index = 0; index < result.size(); index++) 
                {
                    
                    // Rows missing either key are skipped, so the list and the map always hold the
                    // same titles.
                    if (result.get(index).containsKey("title")
                            && result.get(index).containsKey("id"))
                    {
                    	countries.add(result.get(index).get("title"));

                        _countries.put(result.get(index).get("title"),
                                result.get(index).get("id"));
                        
                    }
                    
                }
                                
                sp_country.setAdapter(new ArrayAdapter<String>(RegistrationActivity.this,
                        android.R.layout.simple_list_item_1, countries));

                // setting on item select listener
                sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3)
                    {
                        // Position 0 is the "Select" placeholder, which resets the id to "0".
                        if (sp_country.getSelectedItemPosition() == 0)
                        {
                            selectedCountry = "0";
                            return;
                        }
                        selectedCountry = _countries.get(sp_country.getSelectedItem()
                                .toString());

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0)
                    {

                    }
                });
                
            } 
			
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		// Any result code from the thank-you screen counts, as long as the request code is 1000;
		// result 1000 is passed up to this screen's caller.
		if(requestCode == 1000)
		{
			setResult(1000);
			finish();
			
		}
		
	}


}
