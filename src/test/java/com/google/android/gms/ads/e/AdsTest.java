package com.google.android.gms.ads.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import com.google.android.gms.ads.b.c;
import com.google.android.gms.ads.b.f;
import com.google.android.gms.ads.b.k;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.internal.ads.auk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static final int UNSPECIFIED = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

	@Test
	public void adViewMeasuresToItsChildOrAdSizeAndCentresTheChild() {
		Context context = RuntimeEnvironment.getApplication();
		b adView = new b(context);
		adView.setMinimumWidth(10);
		adView.setMinimumHeight(5);
		adView.measure(UNSPECIFIED, UNSPECIFIED);
		assertEquals(Arrays.asList(10, 5), Arrays.asList(adView.getMeasuredWidth(), adView.getMeasuredHeight()));

		View child = new View(context);
		child.setMinimumWidth(200);
		child.setMinimumHeight(100);
		child.setVisibility(View.GONE);
		adView.addView(child);
		adView.setAdSize(new d_2(320, 50));
		float density = context.getResources().getDisplayMetrics().density;
		adView.measure(UNSPECIFIED, UNSPECIFIED);
		assertEquals(Arrays.asList(Math.round(320 * density), Math.round(50 * density)),
				Arrays.asList(adView.getMeasuredWidth(), adView.getMeasuredHeight()));

		child.setVisibility(View.VISIBLE);
		adView.measure(UNSPECIFIED, UNSPECIFIED);
		assertEquals(Arrays.asList(200, 100), Arrays.asList(adView.getMeasuredWidth(), adView.getMeasuredHeight()));
		adView.layout(0, 0, 300, 200);
		assertEquals(Arrays.asList(50, 50, 250, 150), Arrays.asList(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
	}

	@Test
	public void nativeAdHolderHandsEitherAdToItsDelegate() {
		final List<com.google.android.gms.a.a> handed = new ArrayList<>();
		auk delegate = handed::add;
		final com.google.android.gms.a.a appInstallAd = new com.google.android.gms.a.a() { };
		final com.google.android.gms.a.a contentAd = new com.google.android.gms.a.a() { };
		View container = new View(RuntimeEnvironment.getApplication());
		f holder = new f(container, delegate);
		holder.a(new c() {
			@Override
			public Object a() {
				return appInstallAd;
			}
		});
		holder.a(new k() {
			@Override
			public Object k() {
				return contentAd;
			}
		});
		assertEquals(Arrays.asList(appInstallAd, contentAd), handed);

		// The first holder set for a view is kept; one whose view is gone hands nothing on.
		new f(container, delegate).a(new k() {
			@Override
			public Object k() {
				return contentAd;
			}
		});
		assertSame(holder, f.a.get(container));
		new f(null, delegate).a(new c() {
			@Override
			public Object a() {
				return appInstallAd;
			}
		});
		assertEquals(3, handed.size());
	}
}
