/*
 * Starts the local server once for the class, then runs searchIndex inside runBlocking, so the
 * test waits for the reply, and checks the parsed envelope for code 0 and a positive total.
 */
package network

import com.evveza.common.net.YYNet
import com.evveza.server.LocalServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchServiceTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            LocalServer.start()
        }
    }

    @Test
    fun searchCallParsesItsEnvelope() {
        val reply = runBlocking {
            ApiClient.createService(SearchService::class.java)
                .searchIndex(YYNet.route("https://api.reader.example/action/23"), 0, "")
        }
        assertEquals(0, reply.code)
        // The !! fails the test with a NullPointerException when the envelope carries no data.
        assertTrue(reply.data!!.total > 0)
    }
}
