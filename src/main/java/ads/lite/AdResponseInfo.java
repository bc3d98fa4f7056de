/*
 * Holds a response's code, name and id, plus an optional parent and binder, and can be written to
 * a Parcel. buildResponseInfo and buildFullResponseInfo both copy the parent's code, name and id
 * into a new q1.a_2, so only one parent level is kept and the parent's own parent and binder are
 * dropped. buildFullResponseInfo also turns the binder into an m2_2 for the q1.l_2 it returns.
 */
package ads.lite;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import ads.lite.k2_2;
import ads.lite.m2_2;
import ads.lite.x3_2;

public final class AdResponseInfo extends s2.a_2 {

	public static final Parcelable.Creator<AdResponseInfo> CREATOR =
			new x3_2();

	public final int code;

	public final String name;

	public final String responseId;

	/**
	 * Not final, unlike the three fields above, so it can be replaced after construction.
	 */
	public AdResponseInfo parent;

	public IBinder responseBinder;

	public AdResponseInfo(int code, String name, String responseId,
						  AdResponseInfo parent, IBinder responseBinder){
		this.code = code;
		this.name = name;
		this.responseId = responseId;
		this.parent = parent;
		this.responseBinder = responseBinder;
	}

	public final q1.a_2 buildResponseInfo() {
		q1.a_2 parentInfo = null;
		if(parent!=null) {
			String parentResponseInfoId = parent.responseId;
			String parentResponseInfoName = parent.name;
			int parentResponseInfoCode = parent.code;
			parentInfo = new q1.a_2(parentResponseInfoCode,
					parentResponseInfoName, parentResponseInfoId);
		}

		int code = this.code;
		String name = this.name;
		String responseId = this.responseId;
		return new q1.a_2(code, name, responseId, parentInfo);
	}

	public final q1.l_2 buildFullResponseInfo() {
		q1.a_2 parentInfo = null;
		if(parent!=null) {
			String parentResponseInfoId = parent.responseId;
			String parentResponseInfoName = parent.name;
			int parentResponseInfoCode = parent.code;
			parentInfo = new q1.a_2(parentResponseInfoCode,
					parentResponseInfoName, parentResponseInfoId);
		}

		// Uses the local interface when available, otherwise a proxy over the binder.
		m2_2 iResponseInfo = null;
		if(responseBinder!=null){
			IInterface i = responseBinder.queryLocalInterface(
					"com.google.android.gms.ads.internal.client.IResponseInfo");
			iResponseInfo = i instanceof m2_2?(m2_2)i:new k2_2(responseBinder);
		}

		int code = this.code;
		String name = this.name;
		String responseId = this.responseId;
		// With no binder, iResponseInfo stays null and that null is what q1.t_2.d receives.
		q1.t_2 responseInfo = q1.t_2.d(iResponseInfo);
		return new q1.l_2(code, name, responseId, parentInfo, responseInfo);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The position returned here is passed to the closing call at the end; the numbers 1 to 5
		// are the field ids each value is written under.
		int beginPos = s2.c_2.a(dest);
		s2.c_2.h(dest, 1, this.code);
		s2.c_2.m(dest, 2, this.name, false);
		s2.c_2.m(dest, 3, this.responseId, false);
		s2.c_2.l(dest, 4, this.parent, flags, false);
		s2.c_2.g(dest, 5, this.responseBinder, false);
		s2.c_2.b(dest, beginPos);
	}

}
