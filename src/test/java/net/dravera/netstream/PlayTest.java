/*
 * Robolectric tests of the play control and of StateController. One test walks taps through
 * buffering, playing, paused and playing again on the proxy URL. The other checks that changes the
 * controller refuses leave the state as it was.
 */
package net.dravera.netstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	AppHost host;
	MergeMain app;

	@Before
	public void start() throws Exception {
		host = AppHost.started();
		app = host.app;
	}

	@After
	public void close() {
		host.close();
	}

	int state() {
		return app.stateController.getControlState();
	}

	@Test
	public void tapsPlayPauseAndPlayTheStreamThroughTheProxy() throws Exception {
		View control = app.findViewById(R.id.control_button_view);
		host.tapPlay();
		// prepareAsync has not reported back yet, so the state is still BUFFERING.
		assertEquals(StateController.BUFFERING, state());
		assertEquals(DataSource.toDataSource(app.proxyURL), shadowOf(app.player).getDataSource());

		// Idling runs the posted onPrepared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StateController.PLAYING, state());
		assertEquals(AppHost.LIVE, app.lastWorkingStreamURL);

		control.performClick();
		assertEquals(StateController.PAUSED, state());
		assertFalse(app.player.isPlaying());

		control.performClick();
		assertEquals(StateController.PLAYING, state());
		assertTrue(app.player.isPlaying());
	}

	@Test
	public void stateControllerRefusesTransitionsNotListed() throws Exception {
		// WAITING_FOR_PLAY to PAUSED is refused without throwing, as the assertion below shows.
		app.stateController.setControlState(StateController.PAUSED);
		assertEquals(StateController.WAITING_FOR_PLAY, state());

		// BUFFERING and then PLAYING are accepted; going from PLAYING back to WAITING_FOR_PLAY is
		// not.
		app.stateController.setControlState(StateController.BUFFERING);
		app.stateController.setControlState(StateController.PLAYING);
		app.stateController.setControlState(StateController.WAITING_FOR_PLAY);
		assertEquals(StateController.PLAYING, state());

		// DISABLED is accepted from PLAYING, but PLAYING is refused from DISABLED.
		app.stateController.setControlState(StateController.DISABLED);
		app.stateController.setControlState(StateController.PLAYING);
		assertEquals(StateController.DISABLED, state());
	}
}
