/*
 * Keeps the play/pause button's state and image in step as a small state machine. setControlState
 * queues each request on the UI thread, where it is accepted only from allowed previous states. An
 * accepted request sets controlState and the button background; a refused one logs an error and
 * leaves the state as it was. BUFFERING shows the loading animation, and a move from BUFFERING to
 * PLAYING stops it. DISABLED is accepted from any state.
 */
package net.dravera.netstream;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.ImageView;

public class StateController {

	private ImageView control;
	private int controlState = DISABLED;
	private int controlStatePrevious = DISABLED;
	private MergeMain streamInstance;
	private AnimationDrawable loadinganim;

	
	/**
	 * Distinct powers of two; the code only ever compares them for equality.
	 */
	public static final int WAITING_FOR_PLAY = 1;
	public static final int PLAYING = 2;
	public static final int BUFFERING = 4;
	public static final int PAUSED = 8;
	public static final int DISABLED = 16;
	
	// Constructor - pass parent class instance
	public StateController(MergeMain streamInstance) {
		// Set main activity instance
		this.streamInstance = streamInstance;
		
		// get handle to the control button

		control = (ImageView) streamInstance.findViewById(R.id.control_button_view);
			
		setControlAnim();
	}
	
	/**
	 * Sets the animation as the background just to capture its AnimationDrawable, then shows the
	 * disabled image, so loadinganim holds a drawable from the start.
	 */
	private void setControlAnim()
	{
		// set animation for spinner
		control.setBackgroundResource(R.anim.loading);
		loadinganim = (AnimationDrawable) control.getBackground();
		control.setBackgroundResource(R.drawable.disabled);
	}
	
	private String getStateString(int newState)
	{
		String newStateString = "";
		
		switch(newState)
		{
		    case WAITING_FOR_PLAY: 
		    	newStateString =  "Waiting for play.";
		    	break;
		    case PLAYING: 
		    	newStateString =  "Playing.";
		    	break;
		    case PAUSED:
		    	newStateString =  "Paused.";
		    	break;
		    case BUFFERING:
		    	newStateString =  "Buffering.";
		    	break;
		    case DISABLED:
		    	newStateString =  "Disabled.";
		    	break;
		}
		// Any value that is not one of the five constants yields an empty string.
		return newStateString;
	}
	
	/**
	 * Returns the last applied state; a request still queued on the UI thread is not reflected
	 * here yet.
	 */
	public int getControlState()
	{
		return controlState;
	}
	
	
	// Main state logic
	
	public void setControlState(final int newState) throws Exception
	{
	    // Both lines read controlState now, before the queued runnable runs, so while earlier
	    // requests are still pending the logged previous state can lag.
	    Log.d("StateController", "Next State : " + getStateString(newState));
	    Log.d("StateController", "Previous State : " + getStateString(controlState));
		// Must be run on UI Thread
		streamInstance.runOnUiThread(new Runnable() {
	
		public void run() {
			
		// Records the state before this request; it is updated even when the request is then
		// refused.
		controlStatePrevious = controlState;
		
		switch(newState)
		{
		    case WAITING_FOR_PLAY: 
		    	{
		    		// WAITING_FOR_PLAY is accepted from every state except PLAYING.
		    		switch(controlStatePrevious)
		    		{
		    			case WAITING_FOR_PLAY:
		    			case BUFFERING:
		    			case PAUSED:
		    			case DISABLED:
		    			{
		    				controlState = WAITING_FOR_PLAY;
		    				control.setBackgroundResource(R.drawable.start);
		                }
		    			break;
		    			default:
			    		{
			    			Log.e("MusicStream", "Cannot change state to WAITING_FOR_PLAY.");
		                }
		    		}
		    		break;
		    }
		    case PLAYING:
		    	{
		    		// Entering PLAYING from DISABLED or WAITING_FOR_PLAY is refused, so play must
		    		// pass through BUFFERING first.
		    		switch(controlStatePrevious)
		    		{
		    			case PLAYING:
		    			{
		    				controlState = PLAYING;
		    				control.setBackgroundResource(R.drawable.pause);
		                }
		    			break;
		    			case BUFFERING:
		    			{
		    				controlState = PLAYING;
		    				control.setBackgroundResource(R.drawable.pause);
		    				loadinganim.stop();
		    			}
		    			break;
		    			case PAUSED:
		    			{
		    				controlState = PLAYING;
		    				control.setBackgroundResource(R.drawable.pause);
		    			}
		    			break;
		    			default:
			    		{
			    			Log.e("MusicStream", "Must only play through BUFFERING or PAUSED states.");
		                }
		    		break;
		    		}
		    	}
		    	break;
		    case BUFFERING:
		    	{
		    		// Buffering is refused from DISABLED; from WAITING_FOR_PLAY, PLAYING or PAUSED
		    		// the spinner is shown and started.
		    		switch(controlStatePrevious)
		    		{
		    			case WAITING_FOR_PLAY:
		    			{
		    				controlState = BUFFERING;
		    				control.setBackgroundResource(R.anim.loading);
		    				// The AnimationDrawable is fetched again after setting the background,
		    				// because setBackgroundResource replaces the drawable that the old
		    				// reference pointed to.
		    				loadinganim = (AnimationDrawable) control.getBackground();
		    				loadinganim.start();
		    			}
		    			break;
		    			case BUFFERING:
		    			{
		    				// Already buffering: the state is kept and the running animation is
		    				// left alone.
		    				controlState = BUFFERING;
		    			}
		    			break;
		    			case PLAYING:
		    			{
		    				controlState = BUFFERING;
		    				control.setBackgroundResource(R.anim.loading);
		    				loadinganim = (AnimationDrawable) control.getBackground();
		    				loadinganim.start();
		    			}
		    			break;
		    			case PAUSED:
		    			{
		    				controlState = BUFFERING;
		    				control.setBackgroundResource(R.anim.loading);
		    				loadinganim = (AnimationDrawable) control.getBackground();
		    				loadinganim.start();
		    			}
		    			break;
		    			default:
			    		{
			    			Log.e("MusicStream", "Must only buffer through WAITING_FOR_PLAY,PLAYING or PAUSED states.");
		                }
		    		break;
		    		}
		    	}
		    	break;
		    case PAUSED:
		    	{
		    		// PAUSED is accepted from PAUSED, BUFFERING or PLAYING, and refused from
		    		// WAITING_FOR_PLAY and DISABLED.
		    		switch(controlStatePrevious)
		    		{
		    			case PAUSED:
		    			{
		    				controlState = PAUSED;
		    				control.setBackgroundResource(R.drawable.start);
		    			}
		    			break;
		    			case BUFFERING:
		    			{
		    				controlState = PAUSED;
		    				control.setBackgroundResource(R.drawable.start);
		    			}
		    			break;
		    			case PLAYING:
		    			{
		    				controlState = PAUSED;
		    				control.setBackgroundResource(R.drawable.start);
		    			}
		    			break;
		    			default:
			    		{
			    			Log.e("MusicStream", "Must only pause through PLAYING state.");
		                }
		    		break;
		    		}
		    	}
		    	break;
		    case DISABLED:
		    	{		
		    		controlState = DISABLED;
		    		control.setBackgroundResource(R.drawable.disabled);
		    	}
		    	break;
		}
	    }}); //Must be run on UI Thread

		}
	
	}
