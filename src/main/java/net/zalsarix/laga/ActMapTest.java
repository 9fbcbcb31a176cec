/*
 * Shows the maptest layout and nothing else; it holds no state and adds no behaviour.
 */
package net.zalsarix.laga;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ActMapTest extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maptest);
	}

}
