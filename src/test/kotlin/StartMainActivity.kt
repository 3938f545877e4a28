/*
 * Starts MainActivity with a URL taken from the url system property, or about:blank when it is
 * absent. It then runs the main looper to idle and prints the URL the web view loaded.
 */
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.web2native.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start under Robolectric: `mvn -B test -Dtest=StartMainActivity -Durl=…` prints the URL that MainActivity's web view loaded. */
@RunWith(RobolectricTestRunner::class)
class StartMainActivity {
    @Test
    fun start() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url", "about:blank")))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs whatever is still queued on the main looper, task 28 included, before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        println("Loaded: " + shadowOf(activity.dataObject.webView).lastLoadedUrl)
    }
}
