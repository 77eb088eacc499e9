/*
 * Robolectric tests of the controls around playback. They cover a ringing call pausing the player,
 * the light button recolouring the screen and saving its flag, and the exit button finishing the
 * activity. They also check that the menu opens Prefs, that its theme follows light_on, and that
 * its "all" boxes set and clear their group. Each test gets a freshly started app and closes it
 * afterwards.
 */
package net.dravera.netstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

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

	@Test
	public void ringingPausesPlayback() {
		host.tapPlay();
		// tapPlay registered a zero preparation delay, so one idle runs onPrepared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StateController.PLAYING, app.stateController.getControlState());

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow notifies registered listeners at once, so the paused state can be checked
		// without idling.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(StateController.PAUSED, app.stateController.getControlState());
	}

	@Test
	public void lightButtonSwitchesTheScreenAndSavesIt() {
		TextView name = (TextView) app.findViewById(R.id.app_name_view);
		// light_on is unset and read as true, so this first tap turns the lights off: white text
		// on black.
		app.findViewById(R.id.light_button_view).performClick();
		assertEquals(Color.WHITE, name.getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) name.getBackground()).getColor());
		assertEquals(false, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("light_on", true));

		app.findViewById(R.id.light_button_view).performClick();
		assertEquals(Color.BLACK, name.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) name.getBackground()).getColor());
		// The value is read with default false, so a true result proves it was stored.
		assertEquals(true, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("light_on", false));
	}

	@Test
	public void exitButtonClosesTheApp() {
		app.findViewById(R.id.exit_button_view).performClick();
		assertTrue(app.isFinishing());
	}

	static int windowColor(Prefs prefs) {
		return ((ColorDrawable) prefs.getWindow().getDecorView().getBackground().getCurrent()).getColor();
	}

	@Test
	public void menuOpensPrefsThemedByLightOnWhoseAllBoxesSetAndClearTheirGroup() {
		Menu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		// Any item would do, because onOptionsItemSelected does not look at which one was chosen.
		app.onOptionsItemSelected(menu.getItem(0));
		assertEquals(Prefs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Color.WHITE, windowColor(Robolectric.buildActivity(Prefs.class).setup().get()));

		// The second Prefs is built after this write, so it must show the dark theme.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("light_on", false).commit();
		Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
		assertEquals(Color.BLACK, windowColor(prefs));
		for (String group : new String[] { "lang_all", "gen_all", "kbps_all" }) {
			CheckBoxPreference all = (CheckBoxPreference) prefs.findPreference(group);
			PreferenceGroup boxes = all.getParent();
			// Each group gets two clicks: the first should check every box and the second clear
			// them all. This holds only if the all box starts cleared.
			for (boolean checked : new boolean[] { true, false }) {
				all.performClick(prefs.getPreferenceScreen());
				for (int i = 0; i < boxes.getPreferenceCount(); i++) {
					// The key is the failure message, naming the box that did not follow.
					assertEquals(boxes.getPreference(i).getKey(), checked,
							((CheckBoxPreference) boxes.getPreference(i)).isChecked());
				}
			}
		}
	}
}
