/*
 * The tests build their setup through this class: it serves a temporary folder with StreamServer,
 * routes the JVM's HTTP traffic there and launches the manifest's launcher activity. Waits
 * alternate sleeping with idling the main looper. Tests call started(), or the constructor and
 * then launch() when they need control before the app settles, and must end with close().
 */
package net.dravera.netstream;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stream.StreamServer;

/**
 * The app in its host here: the stream server's stand-in serving a folder as stream.radio.example,
 * and MergeMain started under Robolectric as a phone's launcher starts it.
 */
class AppHost {

	static final String LIVE = "http://stream.radio.example/live.mp3";

	StreamServer server;
	ActivityController<? extends MergeMain> controller;
	MergeMain app;

	/** Serves folder; every HttpURLConnection to a host other than 127.* goes to it. */
	AppHost(File folder) throws IOException {
		server = new StreamServer(folder);
		// System properties are global to the JVM, so each new AppHost points all later
		// connections at its own server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	/** A new folder holding the given files: name, content, name, content, ... */
	static File folder(String... files) throws IOException {
		File folder = Files.createTempDirectory("stream").toFile();
		// Names and contents alternate: folder("stream.txt", LIVE, "live.mp3", "x") writes two
		// files, and an odd count throws on the missing content.
		for (int i = 0; i < files.length; i += 2) {
			Files.write(new File(folder, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		return folder;
	}

	/** The app started against a location file naming LIVE, once its control waits for play. */
	static AppHost started() throws Exception {
		return started(folder("stream.txt", LIVE, "live.mp3", "x"));
	}

	/** The app started against folder, once its control waits for play. */
	static AppHost started(File folder) throws Exception {
		AppHost host = new AppHost(folder);
		host.launch();
		host.waitForState(StateController.WAITING_FOR_PLAY);
		return host;
	}

	/** A port of 127.0.0.1 that nothing listens on. */
	static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts the activity that the manifest names for the launcher. */
	@SuppressWarnings("unchecked")
	MergeMain launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, so the tests start whatever activity the
		// launcher would; setup() runs create, start and resume.
		Class<?> activity = Class.forName(intent.getComponent().getClassName());
		controller = Robolectric.buildActivity((Class<MergeMain>) activity, intent).setup();
		return app = controller.get();
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 50 ms give the 20 seconds. On timeout this simply returns, so the caller's
		// later asserts report the failure.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void waitForState(int state) throws InterruptedException {
		waitFor(() -> app.stateController.getControlState() == state);
	}

	/** The phone's part of the player: the stream at proxyURL plays for ten minutes once prepared. */
	void tapPlay() {
		// The info is registered under proxyURL because onControl prefers it. MediaInfo(600000, 0)
		// gives a 600000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.proxyURL), new ShadowMediaPlayer.MediaInfo(600000, 0));
		app.findViewById(R.id.control_button_view).performClick();
	}

	void close() {
		// destroy runs onDestroy, which stops the proxy and cancels the task, before the file
		// server is stopped.
		controller.pause().stop().destroy();
		server.stop();
	}
}
