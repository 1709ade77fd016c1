// Stand-in for the Kotlin Android Extensions synthetic view properties of activity_main, which no
// served Kotlin plugin generates at this Kotlin version: each property is a lookup of the same id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenretra.expensetracker.R

val Activity.bottomNavBar: BottomNavigationView get() = findViewById(R.id.bottomNavBar)
