// Stand-in for the android-job library's JobRequest (ProGuard name m), with its Builder (b) and
// NetworkType (c).
package com.evernote.android.job;

public final class m {

	public final b e_3;

	m(b builder) {
		this.e_3 = builder;
	}

	/** Schedules this request and returns its job id. */
	public int g() {
		return i.a().a(this);
	}

	public static final class b {

		final String tag;

		long startMillis;

		public com.evernote.android.job.a.a.b p;

		public String q;

		public boolean i_2;

		public boolean j;

		public boolean k;

		public boolean r;

		public c o;

		public b(String tag) {
			this.tag = tag;
		}

		/** The execution window, in ms from now; the job runs when it opens. */
		public b a(long startMillis, long endMillis) {
			this.startMillis = startMillis;
			return this;
		}

		public m a() {
			return new m(this);
		}
	}

	public enum c {
		ANY
	}
}
