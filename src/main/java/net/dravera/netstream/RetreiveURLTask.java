/*
 * Resolves the playable stream address off the UI thread and applies the result on it.
 * doInBackground checks connectivity and reads the stream location, falling back to a stored or
 * default address. It then probes that address and builds a local proxy address. It records the
 * outcome in error_code: 0 for success, 1 for offline and 2 for an unreachable stream.
 * onPostExecute then either hands the addresses to the activity and enables play, or disables the
 * control, schedules another attempt and shows the matching error.
 */
package net.dravera.netstream;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

class RetreiveURLTask extends AsyncTask<MergeMain, Void, MergeMain> {

	private Exception exception = null;

	public String streamURL = null;
	public String proxyURL = null;
	/**
	 * Set only in doInBackground and read in onPostExecute; an exception leaves it at whatever
	 * value it had when the exception was thrown.
	 */
	private int error_code = 0;

	protected MergeMain doInBackground(MergeMain... streamInstance) {
		try
		{			
			// Check if we have internet first
			if (streamInstance[0].urlRead.isOnline())
			{			
				String streamLocation="http://stream.radio.example/"+streamInstance[0].streamFilename;

				Log.d("RetreiveURLTask", "Opening URL: " + streamLocation);

				streamURL = streamInstance[0].urlRead.readFromURL(streamLocation);	

				// try to read location twice
				if (streamURL == null)
				{
					streamURL = streamInstance[0].urlRead.readFromURL(streamLocation);	
				}

				// if still no stream 
				if (streamURL == null)
				{	
					// try using last stream
					if(streamInstance[0].lastWorkingStreamURL.equals(" "))
					{
						// A single space in lastWorkingStreamURL marks that no stream has worked
						// yet, so the built-in default is used instead.
						streamURL = streamInstance[0].streamURLDefault;
					}
					else
					{
						streamURL = streamInstance[0].lastWorkingStreamURL;
					}

				}

				Log.d("RetreiveURLTask", "Found Stream: " + streamURL);

				// Online, but the stream found cannot be reached: show the firewall message
				if (streamInstance[0].urlRead.getContentTypeRetry(streamURL, 1) == null)
				{
					error_code=2;
				}
				
				// Set proxy URL
				if(streamInstance[0].proxyEnable && (streamInstance[0].proxy != null) )
				{
					proxyURL = String.format("http://127.0.0.1:%d/%s", streamInstance[0].proxy.getPort(), streamURL);	
					Log.d("RetreiveURLTask", "Proxy Stream : " + proxyURL);
				}
				else
				{
					proxyURL = null;
				}
				
			}
			else
			{
				error_code=1;

				// Waits here, off the UI thread, so that reconnect attempts are 2.5 seconds apart.
				SystemClock.sleep(2500);
			}
			
		}
		catch (Exception e)
		{
			this.exception=e;

			Log.w("RetreiveURLTask", "Exception");
			Log.w("RetreiveURLTask", e);
		}

		// The activity is returned even after an exception, so onPostExecute always receives it.
		return streamInstance[0];
	}

	protected void onPostExecute(MergeMain streamInstance)
	{
		if(exception != null)
		{
			exception.printStackTrace();
		}
		
		try
		{
			if(error_code==0)
			{
				// Hands both addresses to the activity; proxyURL is null when the proxy is
				// disabled or absent.
				streamInstance.streamURL=streamURL;
				streamInstance.proxyURL=proxyURL;
				streamInstance.stateController.setControlState(StateController.WAITING_FOR_PLAY);
				streamInstance.errorHandler.setErrorState(R.id.internet_error_view, View.GONE);
			}
			else if(error_code==1)
			{		
				streamInstance.stateController.setControlState(StateController.DISABLED);			
				
				// A cancelled task does not start another retry.
				if(isCancelled() == false)
				{
					streamInstance.retryInternet();
					Log.d("RetreiveURLTask", "No internet!");		
					streamInstance.errorHandler.setErrorState(R.id.internet_error_view, View.VISIBLE);
				}
				else
				{
					Log.d("RetreiveURLTask", "Destroyed AsyncTask!");	
				}
				
			}
			else if(error_code==2)
			{		
				streamInstance.stateController.setControlState(StateController.DISABLED);
				
				if(isCancelled() == false)
				{
					
					streamInstance.retryInternet();	
					
					streamInstance.errorHandler.setErrorState(R.id.firewall_error_view, 
							              View.VISIBLE, streamInstance.errorHandler.setFirewallError(streamURL));
							
					streamInstance.errorHandler.setErrorState(R.id.fix_this_error_view, View.VISIBLE, 
							                                  streamInstance.getString(R.string.fix_this_link));
					
					// Passes the view's current visibility back in, so the extra-info text is
					// refreshed without opening or closing the view.
					streamInstance.errorHandler.setErrorState(R.id.extra_info_error_view, streamInstance.errorHandler.getErrorState(R.id.extra_info_error_view), 
							                                  streamInstance.getString(R.string.extra_info));
					
				}
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
