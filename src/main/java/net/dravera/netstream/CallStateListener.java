/*
 * Pauses the stream when the phone starts ringing; it reacts only to the ringing state, so
 * answering or ending a call leaves playback as it is.
 */
package net.dravera.netstream;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class CallStateListener extends PhoneStateListener {

	MergeMain streamInstance;

	public CallStateListener(MergeMain streamInstance) {
		this.streamInstance = streamInstance;
	}

	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			Log.d("CallStateListener", "Phone Ringing!");
			streamInstance.pause();
			break;
		}
	}
}
