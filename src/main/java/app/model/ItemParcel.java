/*
 * Immutable label and count pair sent through a Parcel. writeToParcel writes a SafeParcel object
 * header, then the label as field 1 and the count as field 2, then closes the header. CREATOR, an
 * ItemParcelCreator, builds instances from parcels.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ItemParcel extends AbstractSafeParcelable {

	public static final Parcelable.Creator<ItemParcel> CREATOR = new ItemParcelCreator();

	private final String mLabel;
	private final int mCount;

	public ItemParcel(String label, int count) {
		this.mLabel = label;
		this.mCount = count;
	}

	public final int getCount() {
		return mCount;
	}

	public final String getLabel() {
		return mLabel;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
		// With writeNull false, a null label is left out of the parcel rather than written as
		// null. Field ids 1 and 2 identify the values within the object.
		SafeParcelWriter.writeString(dest, 1, mLabel, false);
    	SafeParcelWriter.writeInt(dest, 2, mCount);
		SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);

	}
}
