// Stand-in for appcompat-v7's ActionBar (ProGuard name a): the members called, over the platform
// ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.view.View;

public final class a {

	private final ActionBar actionBar;

	a(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	public final void a(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public final void a() {
		actionBar.show();
	}

	public final void a(int options, int mask) {
		actionBar.setDisplayOptions(options, mask);
	}

	public final void a(View view, a_2 layoutParams) {
		actionBar.setCustomView(view, layoutParams);
	}

	/** The action bar's LayoutParams. */
	public static final class a_2 extends ActionBar.LayoutParams {

		public a_2(int width, int height) {
			super(width, height);
		}
	}
}
