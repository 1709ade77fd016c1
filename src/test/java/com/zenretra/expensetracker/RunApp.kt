/*
 * Starts the app once under native graphics and waits until the expense grid's adapter holds more
 * than one item. It then prints the toolbar title, the bottom bar's item titles and the tvName
 * texts of both category grids. Last, it draws the window's decor view into a bitmap and writes it
 * as a PNG.
 */
package com.zenretra.expensetracker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: the README's start command (mvn test -Dtest=RunApp). Starts App and MainActivity on a
 * fresh install, prints what the first screen shows and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp : AppTestBase() {

    @Test
    fun run() {
        startApp()
        // The elvis operator binds tighter than the comparison, so a missing list or adapter
        // counts as 0 items.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvExpenses)?.adapter?.itemCount ?: 0 > 1 }
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomNavBar)
        println("Toolbar: " + activity.findViewById<Toolbar>(R.id.toolbar2).title)
        println("Bottom bar: " + (0 until bar.menu.size()).map { bar.menu.getItem(it).title })
        for (id in listOf(R.id.rvExpenses, R.id.rvIncomes)) {
            val grid = activity.findViewById<RecyclerView>(id)
            // Only children that are attached and hold a tvName view contribute a name.
            println(activity.resources.getResourceEntryName(id) + ": " +
                (0 until grid.childCount).mapNotNull { grid.getChildAt(it).findViewById<TextView>(R.id.tvName)?.text })
        }
        val root = activity.window.decorView
        // Takes the size from the decor view's last layout. NATIVE graphics mode is what makes
        // draw put real pixels into the bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, so a target directory must
        // already exist there. PNG is lossless, so the quality argument of 100 has no effect.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
