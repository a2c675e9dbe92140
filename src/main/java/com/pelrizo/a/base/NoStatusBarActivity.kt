/*
 * Gives each subclass activity a see-through status bar, with its layout extended beneath it.
 */
package com.pelrizo.a.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * The content is laid out under a transparent status bar.
 */
abstract class NoStatusBarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets the content run under the bar, and LAYOUT_STABLE keeps the insets
        // steady while the bars show or hide.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
