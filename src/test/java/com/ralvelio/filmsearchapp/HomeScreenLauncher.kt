package com.ralvelio.filmsearchapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: the TMDB stand-in runs, the app starts through its launcher intent, and the home
 * screen's film titles are printed and its picture saved as app/target/home-screen.png.
 * Not part of the test suite (run with -Dtest=HomeScreenLauncher).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeScreenLauncher : AppTestSupport() {

    @Test
    fun start() {
        val activity = launch()
        // Titles arrive before the screen is finished, so settle() lets it finish before the
        // screenshot.
        waitUntil { films(activity, R.id.recyclerview_films_list).isNotEmpty() }
        settle()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerview_films_list)
        println("Home screen, films from ${standIn.baseUrl()}:")
        (0 until grid.childCount).forEach {
            println("  " + grid.getChildAt(it).findViewById<TextView>(R.id.film_title).text)
        }
        // NATIVE graphics mode makes draw() paint real pixels. At 360x640dp and xhdpi (2x), the
        // picture is 720x1280 px.
        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        // The relative path resolves against the working directory, which is app/ when run from
        // the module.
        val file = File("target/home-screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
