/*
 * Shows a text supplied by the server on the welcome screen. An AsyncTask shows a progress dialog,
 * fetches the "Dyntxt" entry through SyncData and Parser off the main thread, puts the first row's
 * body_mobile into txt_about and closes the dialog; onDestroy cancels a task that is still
 * running.
 */
package com.cylenia.siaapp.Screens;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.util.ArrayList;
import java.util.HashMap;

public class WelcomeActivity extends Activity {

	public static final String FROMLOGIN = WelcomeActivity.class.getName() + ".FROMLOGIN";
	private loadText load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		load = new loadText();
		load.execute();
	}

	@Override
	protected void onDestroy() {
		// a text still loading is dropped with its progress
		if (load.getStatus() != AsyncTask.Status.FINISHED) {
			load.cancel(true);
			// A cancelled AsyncTask never reaches onPostExecute, so without this dismiss the
			// progress dialog would stay on screen.
			AppDialog.getInstance().dismiss();
		}
		super.onDestroy();
	}

	private class loadText extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(WelcomeActivity.this, null,
					"Loading...");
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... Nothing) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", "10");
			return Parser.parse(SyncData.call("Dyntxt", params), "Dyntxt");
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// A failed call parses to an empty list, and that, like a null reply, leaves the
			// layout's text in place; a first row with no body_mobile empties the text.
			if (result != null && result.size() > 0) {
				((TextView) findViewById(R.id.txt_about)).setText(result.get(0).containsKey("body_mobile") ? result
						.get(0).get("body_mobile") : "");
			}
			AppDialog.getInstance().dismiss();
		}
	}
}
