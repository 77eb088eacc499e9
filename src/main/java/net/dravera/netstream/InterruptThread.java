/*
 * Acts as a watchdog: after about three seconds it disconnects the given connection and sets
 * timeout to 1 on the activity. An interrupt only ends the wait early, and the disconnect still
 * happens.
 */
package net.dravera.netstream;

import java.net.HttpURLConnection;
import java.net.URLConnection;

public class InterruptThread implements Runnable
	{
		Thread parent;
		URLConnection con;
		MergeMain stream_instance;
		
		public InterruptThread(Thread parent, URLConnection con, MergeMain stream_instance)
		{
			this.parent=parent;
			this.con=con;
			this.stream_instance=stream_instance;
		}
		
		@Override
		public void run()
		{
			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{}
			
			((HttpURLConnection)con).disconnect();
		
			stream_instance.timeout=1;	
		}
	}
