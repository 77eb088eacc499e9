/*
 * Holds one station's id, name, address, genre, language and region as public strings, each set
 * once by the constructor.
 */
package net.dravera.netstream;

public class Station
	{
		public String uid;
		
		public String name;
		public String url;
		public String genre;
		public String lang;
		public String region;
		
		public static Integer len;
		
		public Station(String c_uid, String c_name, String c_url, String c_genre, String c_lang, String c_region)
		{
			uid=c_uid;
			name=c_name;
			url=c_url;
			genre=c_genre;
			lang=c_lang;
			region=c_region;
		}
		

	}
