/*
 * Switches the main screen between a light and a dark color scheme. The constructor looks up the
 * layouts once and records the ids of the text and link views. turnLightsOff and turnLightsOn then
 * repaint the buttons, the layouts and each listed view in opposite colors.
 */
package net.dravera.netstream;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class LightHandler {

	MergeMain streamInstance;
	ImageView light_button;
	ImageView exit_button;
	ImageView new_exit_button;
	LinearLayout linearlayoutview;
	RelativeLayout relativelayoutview;
	/**
	 * Scratch reference reused by both loops in both methods; it holds only the last view
	 * repainted.
	 */
	TextView view;
	ArrayList<Integer> textViews = new ArrayList<Integer>();
	ArrayList<Integer> linkViews = new ArrayList<Integer>();
	ScrollView scrollview;

	// Constructor - pass parent class instance

	public LightHandler(MergeMain streamInstance, ImageView light,
			ImageView exit) {
		this.streamInstance = streamInstance;

		this.exit_button = exit;
		this.light_button = light;

		// The layouts must already be in the activity's content view when this runs, because they
		// are looked up only here and then used directly by both switch methods.
		relativelayoutview = (RelativeLayout) streamInstance
				.findViewById(R.id.layout_view);

		linearlayoutview = (LinearLayout) streamInstance
				.findViewById(R.id.linear_layout);

		scrollview = (ScrollView) streamInstance.findViewById(R.id.scrollview);

		// Set text views that we need to update from black to white text/bg
		textViews.add(R.id.app_name_view);
		textViews.add(R.id.internet_error_view);
		textViews.add(R.id.dravera_error_view);
		textViews.add(R.id.media_error_view);
		textViews.add(R.id.firewall_error_view);
		textViews.add(R.id.extra_info_error_view);
		textViews.add(R.id.app_name_ver_view);
		textViews.add(R.id.dev_by_view);
		textViews.add(R.id.fill_spacer);

		// Set link views that we need to update from black to white bg
		linkViews.add(R.id.dev_email_view);
		linkViews.add(R.id.fix_this_error_view);

	}

	// Set all text to white and backgrounds to black

	public void turnLightsOff() {
		// Dark scheme: the bulb shows off, and the close button uses its white image against the
		// black background.
		light_button.setBackgroundResource(R.drawable.bulb_off);
		exit_button.setBackgroundResource(R.drawable.close_white);
		relativelayoutview.setBackgroundColor(Color.BLACK);
		linearlayoutview.setBackgroundColor(Color.BLACK);
		scrollview.setBackgroundColor(Color.BLACK);

		// Each id is looked up again on every switch, so these views only need to exist when the
		// method runs, not when the handler is built.
		for (int id : textViews) {
			view = (TextView) streamInstance.findViewById(id);
			view.setTextColor(Color.WHITE);
			view.setBackgroundColor(Color.BLACK);
		}

		// Link views get only their background changed, so they keep whatever text color they
		// already have.
		for (int id : linkViews) {
			view = (TextView) streamInstance.findViewById(id);
			view.setBackgroundColor(Color.BLACK);
		}

	}

	public void turnLightsOn() {
		light_button.setBackgroundResource(R.drawable.bulb_on);
		exit_button.setBackgroundResource(R.drawable.close);
		relativelayoutview.setBackgroundColor(Color.WHITE);
		linearlayoutview.setBackgroundColor(Color.WHITE);
		scrollview.setBackgroundColor(Color.WHITE);

		for (int id : textViews) {
			view = (TextView) streamInstance.findViewById(id);
			view.setTextColor(Color.BLACK);
			view.setBackgroundColor(Color.WHITE);
		}

		for (int id : linkViews) {
			view = (TextView) streamInstance.findViewById(id);
			view.setBackgroundColor(Color.WHITE);
		}

	}

}
