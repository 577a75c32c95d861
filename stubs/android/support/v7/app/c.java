// Stand-in for appcompat-v7's AppCompatActivity (ProGuard name c), which no registry serves under
// this name: a platform Activity whose c().a() gives the action bar wrapper, or null without one.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class c extends Activity {

	/** Stands in for the delegate, which here is the activity itself. */
	public final c c() {
		return this;
	}

	public final a a() {
		ActionBar actionBar = getActionBar();
		return actionBar == null ? null : new a(actionBar);
	}
}
