package velrato.android.virtuagym.testdata

import java.net.BindException
import java.net.ServerSocket
import okhttp3.mockwebserver.MockWebServer

/** Starts the test's server on the port that the settings name, once other runs on this machine have let it go. */
fun MockWebServer.startOn(port: Int) {
    for (attempt in 1..120) {
        try {
            ServerSocket(port).close()
            break
        } catch (e: BindException) {
            Thread.sleep(500)
        }
    }
    start(port)
}
