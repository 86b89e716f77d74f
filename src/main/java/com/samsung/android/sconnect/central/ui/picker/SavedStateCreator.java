/*
 * Parcelable creator that rebuilds ResolverDrawerLayout saved state from a Parcel and allocates
 * arrays of it; the raw interface makes both methods return plain Object types, though the values
 * are always SavedState.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
    implements Parcelable.Creator
{

    private static ResolverDrawerLayout.SavedState newSavedState(Parcel parcel)
    {
        return new ResolverDrawerLayout.SavedState(parcel);
    }

    private static ResolverDrawerLayout.SavedState[] newSavedStateArray(int i)
    {
        return new ResolverDrawerLayout.SavedState[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return newSavedState(parcel);
    }

    @Override
    public final Object[] newArray(int i)
    {
        // Returns an array of i empty slots for the framework to fill.
        return newSavedStateArray(i);
    }

    SavedStateCreator()
    {
    }
}
