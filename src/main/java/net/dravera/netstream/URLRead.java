package net.dravera.netstream;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Android device to read a webpage or file from a http url.
 *
 */

public class URLRead {
	MergeMain streamInstance;

	public URLRead(MergeMain streamInstance) {
		this.streamInstance = streamInstance;
	}

	/**
	 * Will repeat URL reading on a failure if timeout is greater than zero.
	 */
	public String getContentTypeRetry(String URL_string, int timeout) {
		int timeout_count = 0;
		String content_type = null;

		// Calls at most timeout + 1 times and stops at the first non-null result. For example,
		// timeout 2 gives up to 3 calls, and 0 or a negative value gives exactly one.
		while (content_type == null) {
			content_type = getContentType(URL_string);
			if (timeout_count >= timeout) {
				break;
			}
			timeout_count++;
		}
		return content_type;
	}

	/**
	 * Will repeat URL reading on a failure if timeout is greater than zero.
	 */
	public String readFromURLRetry(String URL_string, int timeout) {
		int timeout_count = 0;
		String stream_url = null;

		// Same bound as getContentTypeRetry: timeout 2 allows up to 3 reads, and it stops at the
		// first non-null body.
		while (stream_url == null) {
			stream_url = readFromURL(URL_string);
			if (timeout_count >= timeout) {
				break;
			}
			timeout_count++;
		}
		return stream_url;
	}

	/**
	 * Returns the content type of a URL
	 */
	protected String getContentType(String URL_string) {
		HttpURLConnection urlConnection = null;
		URL url = null;
		String data = null;
		
		// Reset on every call, as in readFromURL.
		streamInstance.timeout = 0;
		
		try {
			url = new URL(URL_string);
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connect and read each wait up to 1500 ms, so one attempt cannot hang the retry loop
			// indefinitely.
			urlConnection.setConnectTimeout(1500);
			urlConnection.setReadTimeout(1500);
			data = urlConnection.getContentType();
			urlConnection.disconnect();
		}

		/** Appropriate preventatives for error exceptions **/
		catch (MalformedURLException e){ Log.w("URLRead", "MalformedURLException"); }
		catch (IOException e){ Log.w("URLRead", "IOException"); }
		catch (Exception e){ Log.w("URLRead", "Exception"); }

		// Null on any exception or when no Content-Type header is present, and callers retry on
		// null.
		return data;
	}

	/**
	 * Reads give URL and returns the webpage as a string.
	 * 
	 * @param
	 *         URL_string is the url of the android content 
	 * @return
	 *         the URL webpage or file contents as a string
	 */
	protected String readFromURL(String URL_string) {
		HttpURLConnection urlConnection = null;
		URL url = null;
		InputStream in = null;

		String stream_url = null;
		// Reset before every attempt so the check after starting the interrupt thread sees only
		// this attempt's state.
		streamInstance.timeout = 0;

		try {
			url = new URL(URL_string);
			urlConnection = (HttpURLConnection) url.openConnection();
			
			urlConnection.setConnectTimeout(1500);
			urlConnection.setReadTimeout(1500);

			in = new BufferedInputStream(urlConnection.getInputStream());
					
			// The read below runs only if streamInstance.timeout is still 0 after this thread
			// starts. Otherwise null is returned, so the retry loop will try again.
			Thread interrupt = new Thread(new InterruptThread(Thread.currentThread(), urlConnection, streamInstance));
			interrupt.start();

			if (streamInstance.timeout == 0) {
				stream_url = IOUtils.toString(in, "UTF-8");
			}
		}
		/** Appropriate preventatives for error exceptions **/
		catch (MalformedURLException e) {
			e.printStackTrace();
			Log.w("URLRead", "MalformedURLException");
			Log.w("URLRead", e);
		}
		catch (IOException e) {
			// Null tells readFromURLRetry this attempt failed.
			stream_url = null;
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.w("URLRead", "Exception");
			Log.w("URLRead", e);
		}
		// Disconnecting also closes in, on every path.
		finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return stream_url;
	}
	
	/**
	 * Retrieves the name of the current file playing.
	 * 
	 * Does not retrieve album, artist, or listener count.
	 * 
	 * @param
	 *         url is the url (ip address) of the android host
	 * @return
	 *         the name of the current playing media
	 */
	public String getSongName(String url) {
		Document doc;
		String song_name = "";
 
		try {
			// Waits up to 1500 ms, as the other reads do, so a server that never answers cannot hang it.
			doc = Jsoup.connect(url).timeout(1500).get();
			song_name = doc.body().text();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// An empty string on IOException, never null.
		return song_name;
	}
	
	/**
	 * Returns if the android device is connected to the internet
	 * through a carrier data connection or a WiFi connection 
	 *
	 * @return boolean
	 */
	public boolean isOnline() {
		boolean networkStatus = false;
	    ConnectivityManager cm = (ConnectivityManager) streamInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        
	    // A null NetworkInfo means there is no active network, which counts as offline.
	    if (netInfo != null && netInfo.isConnected()) {
	    	networkStatus = true;
	    	Log.d("URLRead", "Active Network Type : " + netInfo.getTypeName());
	    }
	    return networkStatus;
	}
}
