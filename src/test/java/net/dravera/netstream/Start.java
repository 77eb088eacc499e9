package net.dravera.netstream;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here (README): the stream server's stand-in serves stubs/www,
 * MergeMain starts as the launcher starts it, and what the screen then shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost host = AppHost.started(new File("stubs/www"));
		MergeMain app = host.app;
		// Each public field of StateController is read as a static int, and its name is printed
		// when it equals the current state.
		for (Field state : StateController.class.getFields()) {
			if (state.getInt(null) == app.stateController.getControlState()) {
				System.out.println("control: " + state.getName());
			}
		}
		System.out.println("stream: " + app.streamURL);
		print(app.findViewById(R.id.layout_view));
		host.close();
	}

	static void print(View view) {
		// Walks the view tree depth-first, so texts print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
	}
}
