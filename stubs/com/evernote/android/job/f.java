// Stand-in for the android-job library's JobCreator (ProGuard name f): makes the job for a tag,
// or null.
package com.evernote.android.job;

public interface f {

	c_2 a(String tag);
}
