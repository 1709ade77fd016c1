/*
 * Immutable category model that can travel through an Android Parcel. writeToParcel and CREATOR
 * must keep the same field order, with the enums stored by name and rebuilt with valueOf.
 */
package com.zenretra.expensetracker.domain.categories

import android.os.Parcel
import android.os.Parcelable
import com.zenretra.expensetracker.domain.models.Currency
import com.zenretra.expensetracker.domain.models.Image

data class Category(
    val id: Long,
    val name: String,
    val type: CategoryType,
    val currency: Currency,
    val image: Image,
    val isArchived: Boolean
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes fields in the exact order createFromParcel reads them, so reordering either side
     * misreads every field after the change.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        // Enums are written by name, so renaming a constant makes valueOf throw when reading a
        // parcel written with the old name.
        parcel.writeString(type.name)
        parcel.writeString(currency.name)
        // The image writes itself inline here, and Image.CREATOR reads it back from the same
        // position.
        image.writeToParcel(parcel, 0)
        // The boolean is written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt((if (isArchived) 1 else 0))
    }

    /**
     * The companion is named CREATOR because Android looks up that field by name to rebuild a
     * Category.
     */
    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category =
            Category(
                parcel.readLong(),
                parcel.readString()!!,
                CategoryType.valueOf(parcel.readString()!!),
                Currency.valueOf(parcel.readString()!!),
                Image.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }
}
