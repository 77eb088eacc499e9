/*
 * Tests URLRead's retrying and page reading against the file server. The retry methods should stop
 * at the first answer, or after the retry count plus one tries. getSongName should return a page's
 * body text, or an empty string for a missing page.
 */
package net.dravera.netstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLReadTest {

	AppHost host;
	int calls;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void retriesStopAtTheFirstAnswerAndAfterTimeoutPlusOneTries() throws Exception {
		host = AppHost.started();
		// The overrides count every single try, whether a read or a content-type lookup, in calls.
		URLRead urlRead = new URLRead(host.app) {
			protected String readFromURL(String url) {
				calls++;
				return super.readFromURL(url);
			}

			protected String getContentType(String url) {
				calls++;
				return super.getContentType(url);
			}
		};
		assertEquals(AppHost.LIVE, urlRead.readFromURLRetry("http://stream.radio.example/stream.txt", 2));
		assertEquals(1, calls);
		calls = 0;
		assertNull(urlRead.readFromURLRetry("http://stream.radio.example/missing.txt", 2));
		// A missing file never gives an answer, so with 2 retries the read is tried 2 + 1 = 3
		// times.
		assertEquals(3, calls);

		calls = 0;
		assertEquals("audio/mpeg", urlRead.getContentTypeRetry(AppHost.LIVE, 2));
		assertEquals(1, calls);
		calls = 0;
		// With 0 retries, a closed port is tried exactly once.
		assertNull(urlRead.getContentTypeRetry("http://127.0.0.1:" + AppHost.closedPort() + "/live.mp3", 0));
		assertEquals(1, calls);
	}

	@Test
	public void songNameIsThePageBodysText() throws Exception {
		host = new AppHost(AppHost.folder("song.html", "<html><body>Artist - Title</body></html>"));
		URLRead urlRead = new URLRead(host.launch());
		assertEquals("Artist - Title", urlRead.getSongName("http://stream.radio.example/song.html"));
		assertEquals("", urlRead.getSongName("http://stream.radio.example/missing.html"));
	}
}
