/*
 * Packs and unpacks the two required arguments of the category detail screen, a Category and its
 * amount wrapped as a ParcelableDouble, under the keys "category" and "amountAsParcelableDouble".
 * toBundle and fromBundle must agree on these keys and on how each value is stored. The type
 * checks prefer Parcelable to Serializable and throw when neither applies. Reading is strict: a
 * missing key or a null value is an error, never a default.
 */
package com.zenretra.expensetracker.presentation.categories.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zenretra.expensetracker.domain.ParcelableDouble
import com.zenretra.expensetracker.domain.categories.Category
import java.io.Serializable

data class CategoryDetailFragmentArgs(
  val category: Category,
  val amountAsParcelableDouble: ParcelableDouble
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The branch depends only on the declared class, so the same one runs on every call. Because
    // Parcelable is checked first, a type implementing both interfaces is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(Category::class.java)) {
      result.putParcelable("category", this.category as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Category::class.java)) {
      result.putSerializable("category", this.category as Serializable)
    } else {
      throw UnsupportedOperationException(Category::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(ParcelableDouble::class.java)) {
      result.putParcelable("amountAsParcelableDouble", this.amountAsParcelableDouble as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ParcelableDouble::class.java)) {
      result.putSerializable("amountAsParcelableDouble",
          this.amountAsParcelableDouble as Serializable)
    } else {
      throw UnsupportedOperationException(ParcelableDouble::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CategoryDetailFragmentArgs {
      // Sets the class loader so the Category and ParcelableDouble can be restored from the bundle.
      bundle.setClassLoader(CategoryDetailFragmentArgs::class.java.classLoader)
      val __category : Category?
      if (bundle.containsKey("category")) {
        if (Parcelable::class.java.isAssignableFrom(Category::class.java) ||
            Serializable::class.java.isAssignableFrom(Category::class.java)) {
          // Bundle.get returns whichever form was stored, so reading works after either toBundle
          // branch. A value of another type under this key makes the cast throw
          // ClassCastException.
          __category = bundle.get("category") as Category?
        } else {
          throw UnsupportedOperationException(Category::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // This is reached when the key exists with a null value, for example after
        // putParcelable("category", null). Such a value is rejected rather than replaced by a
        // default.
        if (__category == null) {
          throw IllegalArgumentException("Argument \"category\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue")
      }
      val __amountAsParcelableDouble : ParcelableDouble?
      if (bundle.containsKey("amountAsParcelableDouble")) {
        if (Parcelable::class.java.isAssignableFrom(ParcelableDouble::class.java) ||
            Serializable::class.java.isAssignableFrom(ParcelableDouble::class.java)) {
          __amountAsParcelableDouble = bundle.get("amountAsParcelableDouble") as ParcelableDouble?
        } else {
          throw UnsupportedOperationException(ParcelableDouble::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__amountAsParcelableDouble == null) {
          throw IllegalArgumentException("Argument \"amountAsParcelableDouble\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"amountAsParcelableDouble\" is missing and does not have an android:defaultValue")
      }
      return CategoryDetailFragmentArgs(__category, __amountAsParcelableDouble)
    }
  }
}
