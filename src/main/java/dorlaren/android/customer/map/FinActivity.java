/*
 * Finishes as soon as it is created and never sets a layout.
 */
package dorlaren.android.customer.map;

import android.app.Activity;
import android.os.Bundle;

public class FinActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
