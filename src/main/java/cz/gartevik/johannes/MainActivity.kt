/*
 * Starts the app: switches the window to edge-to-edge drawing, then hands the whole screen to the
 * Compose root JohannesApp.
 */
package cz.gartevik.johannes

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/**
 * Vstupní Activity aplikace; obsah se kreslí edge-to-edge.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the content draws behind the system bars from the first
        // frame.
        enableEdgeToEdge()
        setContent {
            JohannesApp()
        }
    }
}
