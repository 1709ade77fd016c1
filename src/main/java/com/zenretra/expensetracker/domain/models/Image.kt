/*
 * Pairs an Icon with a Color and makes the pair Parcelable by writing both constants' names and
 * rebuilding them with valueOf in CREATOR.
 */
package com.zenretra.expensetracker.domain.models

import android.os.Parcel
import android.os.Parcelable

data class Image(val icon: Icon, val color: Color) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel, and an unknown name read
        // there makes valueOf throw.
        parcel.writeString(icon.name)
        parcel.writeString(color.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image {
                return Image(
                    Icon.valueOf(parcel.readString()!!),
                    Color.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }
    }
}
