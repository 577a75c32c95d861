// Stand-in for the android-job library's Job (ProGuard name c), which no registry serves under this
// name: a job run with its Params (a) that answers a Result (b).
package com.evernote.android.job;

public abstract class c_2 {

	public abstract b a(a params);

	/** The job's result. */
	public enum b {
		SUCCESS,
		FAILURE
	}

	/** The job's parameters: its request, and the extras once loaded. */
	public static final class a {

		public final m a;

		public com.evernote.android.job.a.a.b b;

		public a(m request) {
			this.a = request;
		}
	}
}
