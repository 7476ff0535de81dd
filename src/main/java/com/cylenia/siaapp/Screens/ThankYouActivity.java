/*
 * Shows a thank-you layout without a title bar and closes itself after about three seconds from a
 * background thread; pressing back closes it at once with result 1000.
 */
package com.cylenia.siaapp.Screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cylenia.siaapp.R;

public class ThankYouActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_thank_you);

		Task run = new Task();
		new Thread(run).start();

	}

	public void onBackPressed() {
		setResult(1000);
		finish();
	};

	class Task implements Runnable {

		@Override
		public void run() {

			try {
				Thread.sleep(3000);

				finish();
			} catch (InterruptedException e) {

				// If the wait is interrupted, finish is skipped and the screen stays open.
				e.printStackTrace();
			}

		}

	}

}
