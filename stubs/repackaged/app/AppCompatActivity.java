// Stand-in for the repackaged AppCompat AppCompatActivity: a support FragmentActivity whose
// support action bar is the platform action bar.
package repackaged.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

import repackaged.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
