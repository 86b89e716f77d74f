/*
 * Rebuilds SlinkImageRequest objects from a Parcel through the request's Parcel constructor, and
 * allocates typed arrays during unmarshalling.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.os.Parcel;
import android.os.Parcelable;

final class SlinkImageRequestCreator
  implements Parcelable.Creator<SlinkImageRequest>
{
  public final SlinkImageRequest createFromParcel(Parcel source)
  {
    return new SlinkImageRequest(source);
  }

  public final SlinkImageRequest[] newArray(int size)
  {
    // The returned array holds only nulls.
    return new SlinkImageRequest[size];
  }
}
