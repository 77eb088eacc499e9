package net.dravera.netstream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	public void offlineShowsTheInternetErrorUntilOnline() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		host = new AppHost(AppHost.folder("stream.txt", AppHost.LIVE, "live.mp3", "x"));
		MergeMain app = host.launch();
		AppHost.waitFor(() -> view(app, R.id.internet_error_view).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, view(app, R.id.internet_error_view).getVisibility());
		assertEquals(StateController.DISABLED, app.stateController.getControlState());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		host.waitForState(StateController.WAITING_FOR_PLAY);
		assertEquals(StateController.WAITING_FOR_PLAY, app.stateController.getControlState());
		assertEquals(View.GONE, view(app, R.id.internet_error_view).getVisibility());
	}

	@Test
	public void unreachableStreamShowsTheFirewallErrorAndItsExtraInfo() throws Exception {
		host = new AppHost(AppHost.folder("stream.txt", "http://127.0.0.1:" + AppHost.closedPort() + "/live.mp3"));
		MergeMain app = host.launch();
		AppHost.waitFor(() -> view(app, R.id.firewall_error_view).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.firewall_error), view(app, R.id.firewall_error_view).getText().toString());
		assertEquals(StateController.DISABLED, app.stateController.getControlState());
		assertEquals(View.GONE, view(app, R.id.extra_info_error_view).getVisibility());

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

		shadowOf(app.player).invokeErrorListener(1, -1004);
		assertEquals(app.getString(R.string.media_error) + " 1 (-1004)", view(app, R.id.media_error_view).getText().toString());
		assertEquals(View.VISIBLE, view(app, R.id.media_error_view).getVisibility());
		assertEquals(StateController.DISABLED, app.stateController.getControlState());
		host.waitForState(StateController.WAITING_FOR_PLAY);
		assertEquals(StateController.WAITING_FOR_PLAY, app.stateController.getControlState());

		shadowOf(app.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 5);
		assertEquals(app.getString(R.string.dravera_error) + " 5", view(app, R.id.dravera_error_view).getText().toString());
		assertEquals(View.VISIBLE, view(app, R.id.dravera_error_view).getVisibility());
	}
}
