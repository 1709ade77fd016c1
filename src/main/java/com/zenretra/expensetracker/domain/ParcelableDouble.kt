/*
 * Wraps one Double so it can pass through a Parcel, with the amount written and read back as a
 * single double.
 */
package com.zenretra.expensetracker.domain

import android.os.Parcel
import android.os.Parcelable

class ParcelableDouble(val amount: Double) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
    }

    class Creator : Parcelable.Creator<ParcelableDouble> {
        override fun createFromParcel(parcel: Parcel) = ParcelableDouble(parcel.readDouble())

        override fun newArray(size: Int): Array<ParcelableDouble?> =
            arrayOfNulls(size)

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableDouble> = Creator()
    }
}
