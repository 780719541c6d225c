/*
 * Launches MainActivity under Robolectric with native graphics on a 360×640 dp xhdpi screen and
 * waits until Compose is idle. It then prints every text in the unmerged semantics tree and
 * renders the window's decor view into a full-quality PNG under target. The drawing is posted to
 * the UI thread, since views must be drawn there.
 */
package cz.gartevik.johannes

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app: `mvn -q test -Dtest=StartApp` launches MainActivity under Robolectric, prints
 * the texts on screen and writes a picture of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("target/start.png")
    }

    /**
     * Walks the tree depth-first. A node's own Text entries come first, then its EditableText if
     * set, then the texts of its children in order. A node with neither property adds nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.children.flatMap(::texts)
}
