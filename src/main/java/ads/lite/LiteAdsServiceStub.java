/*
 * Answers each overridden ic0 call without doing real work. The two calls that take a callback, A2
 * and K1, log that an up-to-date Google Play services is needed and post a y3_2 built from the
 * callback onto kg0.b; every other method is a no-op or returns a fixed value.
 */
package ads.lite;

import android.os.Bundle;

import com.google.android.gms.internal.ads.gc0;
import com.google.android.gms.internal.ads.ic0;
import com.google.android.gms.internal.ads.kg0;
import com.google.android.gms.internal.ads.mc0;
import com.google.android.gms.internal.ads.qc0;
import com.google.android.gms.internal.ads.rc0;
import com.google.android.gms.internal.ads.rg0;
import com.google.android.gms.internal.ads.yc0;

import ads.lite.c2_2;
import ads.lite.f2_2;
import ads.lite.m2_2;
import ads.lite.n4_2;
import ads.lite.y3_2;

public final class LiteAdsServiceStub extends ic0{

	// Logs the missing Play services error and notifies the callback on the main thread.
	private static void showLiteSdkError(qc0 cb) {
		rg0.d("This app is using a lightweight version of the Google " +
				"Mobile Ads SDK that requires the latest Google Play services" +
				" to be installed, but Google Play services is either missing " +
				"or out of date.");
		kg0.b.post(new y3_2(cb));
	}

	@Override
	public final void A2(n4_2 adSize, qc0 cb) {
		// Ignores adSize; only the callback is used.
		showLiteSdkError(cb);
	}

	@Override
	public final void B2(yc0 listener) {
	}

	@Override
	public final void C2(mc0 listener) {
	}

	@Override
	public final gc0 i() {
		return null;
	}

	@Override
	public final void D0(x2.a_2 activity) {
	}

	@Override
	public final void J3(x2.a_2 activity, boolean immersiveMode) {
	}

	@Override
	public final void K1(n4_2 adSize, qc0 cb) {
		// Same handling as A2, so both entry points report the error identically.
		showLiteSdkError(cb);
	}

	@Override
	public final void L2(c2_2 appStartTimeNs) {
	}

	@Override
	public final void T2(f2_2 event) {
	}

	/**
	 * The empty string here, false from n() and null from i() and d() are fixed answers that do
	 * not depend on any state.
	 */
	@Override
	public final String c() {
		return "";
	}

	@Override
	public final void d3(boolean mute) {
	}

	@Override
	public final m2_2 d() {
		return null;
	}

	@Override
	public final Bundle b() {
		// A new Bundle per call, so no caller sees another caller's changes.
		return new Bundle();
	}

	@Override
	public final void i2(rc0 rasterInfo) {
	}

	@Override
	public final boolean n() {
		return false;
	}

}
