/*
 * Represents one money movement and packs it into an Android Parcel for passing between
 * components. writeToParcel and CREATOR.createFromParcel must stay in lockstep: the reader takes
 * values back in exactly the order they were written, so adding, removing or reordering a field
 * means changing both.
 */
package com.zenretra.expensetracker.domain.transactions

import android.os.Parcel
import android.os.Parcelable
import com.zenretra.expensetracker.domain.accounts.Account
import com.zenretra.expensetracker.domain.categories.Category
import com.zenretra.expensetracker.domain.models.Currency
import java.time.LocalDateTime

data class Transaction(
    val id              : Long,
    val amount          : Double,
    val note            : String,
    val localDateTime   : LocalDateTime,
    val type            : TransactionType,
    val currency        : Currency,
    val category        : Category? = null,
    val accountFrom     : Account? = null,
    val accountTo       : Account? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeDouble(amount)
        parcel.writeString(note)
        parcel.writeSerializable(localDateTime)
        // Enums travel by name, so renaming a constant makes valueOf throw when reading a parcel
        // written with the old name.
        parcel.writeString(type.name)
        parcel.writeString(currency.name)
        // Each optional link is preceded by a flag, 1 for present and 0 for absent. The category
        // is written through its own writeToParcel with no class header, while the accounts go
        // through writeParcelable.
        if(category != null) {
            parcel.writeInt(1)
            category.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if(accountFrom != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(accountFrom, 0)
        } else {
            parcel.writeInt(0)
        }
        if(accountTo != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(accountTo, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Transaction> {
        override fun createFromParcel(parcel: Parcel): Transaction {
            // Any non-zero flag means an object follows. The category is rebuilt directly through
            // Category.CREATOR, and the accounts through readParcelable with Account's class
            // loader. A null note or enum name makes the !! throw.
            return Transaction(
                parcel.readLong(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readSerializable() as LocalDateTime,
                TransactionType.valueOf(parcel.readString()!!),
                Currency.valueOf(parcel.readString()!!),
                if (parcel.readInt() != 0) Category.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) parcel.readParcelable<Account>(Account::class.java.classLoader) else null,
                if (parcel.readInt() != 0) parcel.readParcelable<Account>(Account::class.java.classLoader) else null
            )
        }

        override fun newArray(size: Int): Array<Transaction?> {
            return arrayOfNulls(size)
        }
    }

}
