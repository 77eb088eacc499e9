/*
 * Plays one internet radio stream. onCreate executes a RetreiveURLTask with this activity;
 * streamURL and proxyURL are only read here, never assigned. Taps then walk the StateController
 * through waiting, buffering, playing and paused. The MediaPlayer is given proxyURL when a local
 * StreamProxy exists and streamURL otherwise. A player error shows a message through ErrorHandler,
 * resets the player, disables the control and starts a new lookup. onDestroy undoes what onCreate
 * set up: the call listener, the newest task, the player and the proxy.
 */
package net.dravera.netstream;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

/**
 * The launcher activity: one play/pause control for the stream, the error messages, the light and
 * exit buttons, and a menu that opens the preferences.
 */
public class MergeMain extends Activity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	// Set to 1 by InterruptThread once a read has run out of time.
	public volatile int timeout = 0;

	public URLRead urlRead;
	public ErrorHandler errorHandler;
	public StateController stateController;

	// The location file on the stream server holds the address of the stream.
	public String streamFilename = "stream.txt";
	// " " until a stream has played.
	public String lastWorkingStreamURL = " ";
	/**
	 * StartTest expects streamURL to end up as this address when the server has no location file.
	 */
	public String streamURLDefault = "http://stream.radio.example/stream.mp3";

	/**
	 * When this is false, or StreamProxy's constructor throws, proxy stays null. onDestroy checks
	 * for that, and onControl plays streamURL while proxyURL is null.
	 */
	public boolean proxyEnable = true;
	public StreamProxy proxy;
	public String streamURL;
	public String proxyURL;

	/**
	 * One player serves the activity's whole life: it is reset before each new source and after
	 * each error, and released in onDestroy.
	 */
	MediaPlayer player;
	LightHandler lightHandler;
	/**
	 * Every retryInternet call replaces this, so onDestroy cancels only the newest task.
	 */
	RetreiveURLTask task;
	CallStateListener callStateListener;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		urlRead = new URLRead(this);
		errorHandler = new ErrorHandler(this);
		stateController = new StateController(this);
		lightHandler = new LightHandler(this, (ImageView) findViewById(R.id.light_button_view),
				(ImageView) findViewById(R.id.exit_button_view));
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);

		callStateListener = new CallStateListener(this);
		// ControlsTest expects a ringing phone, reported through this listener, to pause playback.
		getTelephonyManager().listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// The proxy must be up before the task builds proxyURL from its port.
		if (proxyEnable) {
			try {
				proxy = new StreamProxy();
			} catch (IOException e) {
				Log.w("MergeMain", e);
			}
		}

		retryInternet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored light_on on every resume, not only when the activity is created.
		showLights();
	}

	@Override
	protected void onDestroy() {
		getTelephonyManager().listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		// task is never null here, because onCreate always ends in retryInternet. Passing true
		// lets a running background step be interrupted.
		task.cancel(true);
		player.release();
		if (proxy != null) {
			proxy.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is the only item; onOptionsItemSelected opens Prefs without checking which item was
		// chosen.
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, Prefs.class));
		return true;
	}

	/**
	 * Resolves the stream address again; the task calls this itself while it cannot reach it.
	 */
	public void retryInternet() {
		// A new task is needed each time, because an AsyncTask instance can be executed only once.
		task = new RetreiveURLTask();
		task.execute(this);
	}

	public void pause() {
		if (player.isPlaying()) {
			player.pause();
			setState(StateController.PAUSED);
		}
	}

	public void onControl(View view) {
		// BUFFERING and DISABLED match no case, so taps while preparing or after an error do
		// nothing.
		switch (stateController.getControlState()) {
		case StateController.WAITING_FOR_PLAY:
			try {
				// setDataSource is only allowed on an idle player, and reset returns the player to
				// idle from whatever state it was left in.
				player.reset();
				player.setDataSource(proxyURL != null ? proxyURL : streamURL);
				// Returns at once; playback starts later, in onPrepared.
				player.prepareAsync();
				setState(StateController.BUFFERING);
			} catch (IOException e) {
				Log.w("MergeMain", e);
			}
			break;
		case StateController.PLAYING:
			pause();
			break;
		case StateController.PAUSED:
			player.start();
			setState(StateController.PLAYING);
			break;
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		// Records the stream's own address, not proxyURL; PlayTest expects this to equal the
		// location file's entry.
		lastWorkingStreamURL = streamURL;
		setState(StateController.PLAYING);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		// A dead server gets its own view. ErrorPathsTest expects that text to show only extra, as
		// in " 5", while other errors show "what (extra)", as in " 1 (-1004)".
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			errorHandler.setErrorState(R.id.dravera_error_view, View.VISIBLE,
					errorHandler.setDraveraError(what, extra));
		} else {
			errorHandler.setErrorState(R.id.media_error_view, View.VISIBLE,
					errorHandler.setMediaError(what, extra));
		}
		// Returns the player to idle so the next play tap can set a source. Returning true marks
		// the error as handled, so no completion callback follows.
		mp.reset();
		setState(StateController.DISABLED);
		retryInternet();
		return true;
	}

	public void onFixThis(View view) {
		errorHandler.toggleMoreInfo();
	}

	public void onLight(View view) {
		// Flips the stored flag, reading an unset flag as true, so the first tap turns the lights
		// off.
		preferences.edit().putBoolean("light_on", !preferences.getBoolean("light_on", true)).commit();
		showLights();
	}

	public void onExit(View view) {
		finish();
	}

	private void showLights() {
		if (preferences.getBoolean("light_on", true)) {
			lightHandler.turnLightsOn();
		} else {
			lightHandler.turnLightsOff();
		}
	}

	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}

	/**
	 * Exceptions from the controller are logged and swallowed here, so they never reach the player
	 * callbacks or click handlers that call this.
	 */
	private void setState(int state) {
		try {
			stateController.setControlState(state);
		} catch (Exception e) {
			Log.w("MergeMain", e);
		}
	}
}
