/*
 * Settings screen whose theme follows the stored light_on flag. Its three "all" checkboxes fan out
 * to groups of per-item checkboxes. The theme is read from the default shared preferences before
 * the screen is built. After the preferences are loaded from XML, listeners on lang_all, gen_all
 * and kbps_all set every child checkbox to the new value; each child's key is the group prefix
 * plus a list entry. Returning true from each listener lets the toggled value itself be stored.
 */
package net.dravera.netstream;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Prefs extends PreferenceActivity {
	/**
	 * Scratch holder reused by all three "all" listeners for the child checkbox currently being
	 * set; it keeps only the last one.
	 */
	public CheckBoxPreference kbps_x;

	private boolean bStationSet = false;

	public List<Station> Stations = new ArrayList<Station>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Defaults to true, so the light theme is used until the user has cleared this setting.
		boolean test_light = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("light_on", true);

		Log.d("Pref", Boolean.toString(test_light));

		if (test_light == true) {
			setTheme(R.style.lightListView);
		} else {
			setTheme(R.style.darkListView);
		}

		// super.onCreate builds the content layout and the window, so it runs after the theme is set.
		super.onCreate(savedInstanceState);

		// In the dark theme the list background and cache color hint are made transparent. The
		// themed window background then shows through, including while the list scrolls.
		if (test_light == false) {
			getListView().setBackgroundColor(Color.TRANSPARENT);
			getListView().setCacheColorHint(Color.TRANSPARENT);
		}

		addPreferencesFromResource(R.xml.pref_general);

		super.findPreference("light_on").setOnPreferenceChangeListener(
				new OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference pref,
							Object val) {
						// The cast relies on light_on being a checkbox preference, whose change
						// value is a Boolean.
						Boolean checkBoxVal = (Boolean) val;
						if (checkBoxVal) {
							setTheme(R.style.lightListView);
						} else {
							setTheme(R.style.darkListView);
						}
						return true;
					}
				});

		super.findPreference("lang_all").setOnPreferenceChangeListener(
				new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference pref,
							Object val) {

						Boolean checkBoxVal = (Boolean) val;

						// Each entry is appended to "lang_" to form a key; e.g. "french" becomes
						// "lang_french". Entries must match the keys in pref_general exactly,
						// including spaces and case.
						String[] lang_list = { "afrikaans", "albanian",
								"amharic", "amuzgo guerrero", "akan", "arabic",
								"armenian", "azerbaijani", "basque", "breton",
								"bulgarian", "bosnian", "catalan", "cebuano",
								"central k'iche'", "central mam", "chamorro",
								"cherokee", "chinese", "comaltepec chinantec",
								"croatian", "cubulco achi'", "czech", "dakota",
								"danish", "dutch", "english", "esperanto",
								"estonian", "faroese", "fijian", "finnish",
								"filipino", "french", "fulfulde adamawa",
								"georgian", "german", "greek",
								"guerrero nahuatl", "gujarti",
								"haitian creole", "hausa", "hawaiian",
								"hebrew", "hiligaynon", "hindi", "hungarian",
								"icelandic", "indonesian", "irish", "italian",
								"jacalteco", "japanese", "kabyle", "kaqchikel",
								"kirghiz", "kisongye", "korean", "latin",
								"latvian", "lithuanian", "low saxon",
								"macedonian", "malay", "maltese", "maori",
								"micmac", "m\u00f2or\u00e9", "ndebele", "nepali",
								"norwegian", "ojibwa", "pashto", "persian",
								"polish", "portuguese", "q'eqchi'", "romanian",
								"romani", "russian", "serbian", "shona",
								"sinhala", "shuar", "slovak", "slovenian",
								"spanish", "swahili", "swedish", "tagalog",
								"thai", "todos santos cuchumatan m\u00e1m",
								"turkish", "tamil", "ukrainian", "urdu",
								"uspanteco", "vietnamese", "welsh", "wolof",
								"xhosa", "zarma" };
						// Both branches walk the same list and differ only in the value passed to
						// setChecked.
						if (checkBoxVal == false) {
							for (int i = 0; i < lang_list.length; i++) {
								try {
									kbps_x = (CheckBoxPreference) findPreference("lang_"
											+ lang_list[i]);
									// A key with no matching preference makes findPreference
									// return null, so this throws NullPointerException. The
									// exception is logged and the loop moves on to the next entry.
									kbps_x.setChecked(false);
								} catch (NullPointerException e) {
									Log.d("Pref", "NullPointerException:" + e);
								} catch (Exception e) {
									// Catches other failures, such as a ClassCastException when
									// the key names a preference that is not a checkbox.
									Log.d("Pref", "caughtexecption:" + e);
								}

							}
						} else {
							for (int i = 0; i < lang_list.length; i++) {
								try {
									kbps_x = (CheckBoxPreference) findPreference("lang_"
											+ lang_list[i]);
									kbps_x.setChecked(true);
								} catch (NullPointerException e) {
									Log.d("Pref", "NullPointerException:" + e);
								} catch (Exception e) {
									Log.d("Pref", "caughtexecption:" + e);
								}

							}
						}
						return true;
					}
				});

		super.findPreference("gen_all").setOnPreferenceChangeListener(
				new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference pref,
							Object val) {

						Boolean checkBoxVal = (Boolean) val;

						// Keys are "gen_" plus the entry with its case kept; e.g. "RandB" gives
						// "gen_RandB".
						String[] gen_list = { "AC", "Alternative", "Anime",
								"Blues", "Chart", "Chill", "Classical",
								"Community", "Country", "Decades",
								"Electronic", "evil", "Folk", "Inspirational",
								"Jazz", "Jpop", "Kpop", "Latin", "Metal",
								"Misc", "Pop", "RandB", "Rap", "Reggae",
								"Religious", "JRock", "Rock", "Romance",
								"Scanner", "Soundtracks", "Sports", "Talk" };
						// Turning gen_all off clears every genre checkbox and turning it on sets
						// them, with the same per-key exception handling as the language loop.
						if (checkBoxVal == false) {
							for (int i = 0; i < gen_list.length; i++) {
								try {
									kbps_x = (CheckBoxPreference) findPreference("gen_"
											+ gen_list[i]);
									kbps_x.setChecked(false);
								} catch (NullPointerException e) {
									Log.d("Pref", "NullPointerException:" + e);
								} catch (Exception e) {
									Log.d("Pref", "caughtexecption:" + e);
								}

							}
						} else {
							for (int i = 0; i < gen_list.length; i++) {
								try {
									kbps_x = (CheckBoxPreference) findPreference("gen_"
											+ gen_list[i]);
									kbps_x.setChecked(true);
								} catch (NullPointerException e) {
									Log.d("Pref", "NullPointerException:" + e);
								} catch (Exception e) {
									Log.d("Pref", "caughtexecption:" + e);
								}

							}
						}
						return true;
					}
				});

		super.findPreference("kbps_all").setOnPreferenceChangeListener(
				new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference pref,
							Object val) {

						Boolean checkBoxVal = (Boolean) val;

						// These bit rates become the keys kbps_32, kbps_64, kbps_128 and kbps_256.
						String[] kbps_list = { "32", "64", "128", "256" };
						if (checkBoxVal == false) {
							for (int i = 0; i < kbps_list.length; i++) {
								try {
									kbps_x = (CheckBoxPreference) findPreference("kbps_"
											+ kbps_list[i]);
									kbps_x.setChecked(false);
								} catch (NullPointerException e) {
									Log.d("Pref", "NullPointerException:" + e);
								} catch (Exception e) {
									Log.d("Pref", "caughtexecption:" + e);
								}

							}
						} else {
							for (int i = 0; i < kbps_list.length; i++) {
								try {
									kbps_x = (CheckBoxPreference) findPreference("kbps_"
											+ kbps_list[i]);
									kbps_x.setChecked(true);
								} catch (NullPointerException e) {
									Log.d("Pref", "NullPointerException:" + e);
								} catch (Exception e) {
									Log.d("Pref", "caughtexecption:" + e);
								}
							}
						}
						return true;
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back simply closes the screen; checkbox preferences store their values as they change.
		finish();
	}

}
