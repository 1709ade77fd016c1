/*
 * Holds the name and type handed to the create-category screen and converts them to and from an
 * Android Bundle under the keys "categoryName" and "categoryType". toBundle stores the name as a
 * string and the type as either a Parcelable or a Serializable, depending on which one
 * CategoryType's class implements. fromBundle reads both keys back and throws if either key is
 * missing or holds null. The two methods must keep using the same key strings, or a bundle written
 * by one cannot be read by the other.
 */
package com.zenretra.expensetracker.presentation.categories.create

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zenretra.expensetracker.domain.categories.CategoryType
import java.io.Serializable

data class CreateCategoryFragmentArgs(
    val categoryName: String,
    val categoryType: CategoryType
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("categoryName", this.categoryName)
        // The check runs on CategoryType's class at runtime, so every call takes the same branch;
        // Parcelable is tested first and wins if the type implements both.
        if (Parcelable::class.java.isAssignableFrom(CategoryType::class.java)) {
            result.putParcelable("categoryType", this.categoryType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CategoryType::class.java)) {
            result.putSerializable("categoryType", this.categoryType as Serializable)
        } else {
            // Reached only when CategoryType implements neither interface, and then every call to
            // toBundle fails.
            throw UnsupportedOperationException(CategoryType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateCategoryFragmentArgs {
            // The class loader is set so the bundle can rebuild the app's own CategoryType class
            // when its contents are unpacked.
            bundle.classLoader = CreateCategoryFragmentArgs::class.java.classLoader
            val __categoryName : String?
            if (bundle.containsKey("categoryName")) {
                // getString returns null when the key exists but was stored with a null value,
                // which the next check rejects.
                __categoryName = bundle.getString("categoryName")
                if (__categoryName == null) {
                    throw IllegalArgumentException("Argument \"categoryName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"categoryName\" is missing and does not have an android:defaultValue")
            }
            val __categoryType : CategoryType?
            if (bundle.containsKey("categoryType")) {
                if (Parcelable::class.java.isAssignableFrom(CategoryType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CategoryType::class.java)) {
                    // A stored value of some other type makes this cast throw ClassCastException
                    // instead of IllegalArgumentException.
                    __categoryType = bundle.get("categoryType") as CategoryType?
                } else {
                    throw UnsupportedOperationException(CategoryType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__categoryType == null) {
                    throw IllegalArgumentException("Argument \"categoryType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"categoryType\" is missing and does not have an android:defaultValue")
            }
            // Both locals have passed the null checks above, so they can go into the non-null
            // constructor parameters.
            return CreateCategoryFragmentArgs(__categoryName, __categoryType)
        }
    }
}
