/*
 * Robolectric tests of MergeMain's three error paths: no network, a stream address that nothing
 * answers, and MediaPlayer errors. Each test checks which error view becomes visible and that the
 * control is DISABLED meanwhile. Where a retry follows, it checks that the control returns to
 * WAITING_FOR_PLAY. The offline test takes over the AsyncTask executor so that it decides when
 * each lookup runs.
 */
package net.dravera.netstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

	AppHost host;

	@After
	public void close() {
		host.close();
	}

	static TextView view(MergeMain app, int id) {
		return (TextView) app.findViewById(id);
	}

	@Test
	public void offlineShowsTheInternetErrorUntilOnlineWithoutHoldingTheScreen() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored later in the same test.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The tasks' background work is run here, one task at a time, apart from the main looper.
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		host = new AppHost(AppHost.folder("stream.txt", AppHost.LIVE, "live.mp3", "x"));
		MergeMain app = host.launch();
		// The first queued runnable is the task started in onCreate. Its result is posted to the
		// main looper and handled by the idle below.
		background.remove(0).run();
		long before = SystemClock.uptimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		// Measured on Robolectric's clock, this fails if handling the offline result moved the
		// clock on by 2.5 seconds or more.
		assertTrue("the main thread waited for the retry", SystemClock.uptimeMillis() - before < 2500);
		assertEquals(View.VISIBLE, view(app, R.id.internet_error_view).getVisibility());
		assertEquals(StateController.DISABLED, app.stateController.getControlState());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// The next queued runnable is the retry lookup, which now runs with the network back.
		background.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StateController.WAITING_FOR_PLAY, app.stateController.getControlState());
		assertEquals(View.GONE, view(app, R.id.internet_error_view).getVisibility());
	}

	@Test
	public void unreachableStreamShowsTheFirewallErrorAndItsExtraInfo() throws Exception {
		// closedPort gives a port nothing listens on, so the location file is found but the stream
		// it names cannot be reached.
		host = new AppHost(AppHost.folder("stream.txt", "http://127.0.0.1:" + AppHost.closedPort() + "/live.mp3"));
		MergeMain app = host.launch();
		AppHost.waitFor(() -> view(app, R.id.firewall_error_view).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.firewall_error), view(app, R.id.firewall_error_view).getText().toString());
		assertEquals(StateController.DISABLED, app.stateController.getControlState());
		assertEquals(View.GONE, view(app, R.id.extra_info_error_view).getVisibility());

		// Each click on the fix-this view toggles the extra info view, shown and then hidden.
		view(app, R.id.fix_this_error_view).performClick();
		assertEquals(View.VISIBLE, view(app, R.id.extra_info_error_view).getVisibility());
		assertEquals(app.getString(R.string.extra_info), view(app, R.id.extra_info_error_view).getText().toString());
		view(app, R.id.fix_this_error_view).performClick();
		assertEquals(View.GONE, view(app, R.id.extra_info_error_view).getVisibility());
	}

	@Test
	public void playerErrorsShowTheirMessageAndRetry() throws Exception {
		host = AppHost.started();
		MergeMain app = host.app;

		// 1 and -1004 are MediaPlayer.MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO. The shadow calls
		// onError directly, which disables the control and starts a retry.
		shadowOf(app.player).invokeErrorListener(1, -1004);
		assertEquals(app.getString(R.string.media_error) + " 1 (-1004)", view(app, R.id.media_error_view).getText().toString());
		assertEquals(View.VISIBLE, view(app, R.id.media_error_view).getVisibility());
		assertEquals(StateController.DISABLED, app.stateController.getControlState());
		// Waits for that retry lookup to finish before the second error.
		host.waitForState(StateController.WAITING_FOR_PLAY);
		assertEquals(StateController.WAITING_FOR_PLAY, app.stateController.getControlState());

		shadowOf(app.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 5);
		assertEquals(app.getString(R.string.dravera_error) + " 5", view(app, R.id.dravera_error_view).getText().toString());
		assertEquals(View.VISIBLE, view(app, R.id.dravera_error_view).getVisibility());
	}
}
