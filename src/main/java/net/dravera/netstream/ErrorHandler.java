/*
 * Shows and hides the error text views of the main activity and builds the message strings they
 * display. Each setErrorState overload looks up its view and parses any HTML text on the calling
 * thread. It then posts the text and visibility change to the UI thread, so background code may
 * call it.
 */
package net.dravera.netstream;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class ErrorHandler {

	ArrayList<TextView> errorViews = new ArrayList<TextView>();
	ArrayList<String> errorMessage = new ArrayList<String>();
	int index;
	MergeMain streamInstance;

	public ErrorHandler(MergeMain streamInstance) {
		this.streamInstance = streamInstance;
	}

	String setFirewallError(String location) {
		return streamInstance.getString(R.string.firewall_error);
	}

	/**
	 * Only extra goes into the message; e.g. extra 5 gives the dravera_error text followed by " 5".
	 */
	String setDraveraError(int what, int extra) {
		return streamInstance.getString(R.string.dravera_error) + " " + extra;
	}

	/**
	 * Appends both codes; e.g. what 1 and extra -1004 give the media_error text followed by " 1
	 * (-1004)".
	 */
	String setMediaError(int what, int extra) {
		return streamInstance.getString(R.string.media_error) + " " + what
				+ " (" + extra + ")";
	}

	/**
	 * Flips the extra-info view between VISIBLE and GONE; a view that is INVISIBLE matches neither
	 * test and stays as it is.
	 */
	void toggleMoreInfo() {
		if (getErrorState(R.id.extra_info_error_view) == View.VISIBLE) {
			setErrorState(R.id.extra_info_error_view, View.GONE);
		} else if (getErrorState(R.id.extra_info_error_view) == View.GONE) {
			setErrorState(R.id.extra_info_error_view, View.VISIBLE);
		}
	}

	/**
	 * Only VISIBLE and GONE change the visibility; any other State value, such as INVISIBLE,
	 * updates the text alone.
	 */
	public void setErrorState(int id, final int State, int text_id) {
		final Spanned errorString = Html.fromHtml(streamInstance
				.getString(text_id));
		final TextView error_view = (TextView) streamInstance.findViewById(id);
		streamInstance.runOnUiThread(new Runnable() {
			public void run() {
				error_view.setText(errorString);
				if (State == View.VISIBLE) {
					error_view.setVisibility(View.VISIBLE);
				} else if (State == View.GONE) {
					error_view.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setErrorState(int id, final int State, String text_in) {
		final Spanned errorString = Html.fromHtml(text_in);
		final TextView error_view = (TextView) streamInstance.findViewById(id);
		streamInstance.runOnUiThread(new Runnable() {
			public void run() {
				error_view.setText(errorString);
				if (State == View.VISIBLE) {
					error_view.setVisibility(View.VISIBLE);
				} else if (State == View.GONE) {
					error_view.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setErrorState(int id, final int State) {
		final TextView error_view = (TextView) streamInstance.findViewById(id);

		streamInstance.runOnUiThread(new Runnable() {
			public void run() {
				if (State == View.VISIBLE) {
					error_view.setVisibility(View.VISIBLE);
				} else if (State == View.GONE) {
					error_view.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * Reads the visibility at once, so a change that setErrorState has queued but the UI thread
	 * has not yet run is not seen here.
	 */
	public int getErrorState(int id) {
		TextView error_view = (TextView) streamInstance.findViewById(id);
		return error_view.getVisibility();
	}

}
