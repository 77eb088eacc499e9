/*
 * Robolectric tests of start-up: the address read from the location file, the default used when
 * there is none, and the proxy passing a stream's bytes on unchanged.
 */
package net.dravera.netstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	AppHost host;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void startReadsTheStreamAddressFromTheLocationFile() throws Exception {
		host = AppHost.started();
		MergeMain app = host.app;

		assertEquals(StateController.WAITING_FOR_PLAY, app.stateController.getControlState());
		assertEquals(R.drawable.start,
				shadowOf(app.findViewById(R.id.control_button_view).getBackground()).getCreatedFromResId());
		assertEquals(AppHost.LIVE, app.streamURL);
		assertEquals("http://127.0.0.1:" + app.proxy.getPort() + "/" + AppHost.LIVE, app.proxyURL);
	}

	@Test
	public void withoutLocationFileTheDefaultStreamIsUsed() throws Exception {
		// The folder has no stream.txt, so the server answers 404 for it.
		host = AppHost.started(AppHost.folder("stream.mp3", "x"));
		MergeMain app = host.app;

		assertEquals(app.streamURLDefault, app.streamURL);
	}

	@Test
	public void proxyPassesTheStreamBytesOn() throws Exception {
		StringBuilder stream = new StringBuilder();
		// 20000 numbers with their spaces make 108890 bytes, so the proxy copies many buffers'
		// worth.
		for (int i = 0; i < 20000; i++) {
			stream.append(i).append(' ');
		}
		host = AppHost.started(AppHost.folder("stream.txt", AppHost.LIVE, "live.mp3", stream.toString()));
		MergeMain app = host.app;

		// Read straight from the test; loopback addresses bypass the proxy properties that AppHost
		// sets.
		try (InputStream in = new URL(app.proxyURL).openStream()) {
			assertArrayEquals(stream.toString().getBytes(StandardCharsets.UTF_8), IOUtils.toByteArray(in));
		}
	}
}
