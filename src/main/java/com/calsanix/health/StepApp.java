/*
 * Application object that holds a static context and references to the step and location services,
 * and sets up Firebase Remote Config when the process starts. onCreate parses key/value entries
 * from the ads_config XML resource into a map and registers it as the config defaults. It then
 * fetches remote values with a 12-hour cache interval and hands the result to ConfigFetchListener.
 */
package com.calsanix.health;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import app.health.RemoteConfigHolder;
import app.health.ConfigFetchListener;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.map.LocationService;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StepApp extends Application {
	public CountStepService countStepService;
	public static Context appContext;

	public LocationService locationService;

	@Override
	public void onCreate() {
		setTheme(R.style.AppThemeDark);
		super.onCreate();
		// The static appContext lets code without a Context reach the application; this class
		// assigns it only here.
		appContext = getApplicationContext();
		// Firebase Remote Config
		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		RemoteConfigHolder.getInstance().remoteConfig = remoteConfig;

		// default value
		Context context = getApplicationContext();
		HashMap<String, Object> defaultsMap = new HashMap<>();
		try {
			Resources resources = context.getResources();
			if (resources == null) {
				Log.e("FirebaseRemoteConfig",
						"Could not find the resources of the current context while trying to set defaults from an XML.");
			} else {
				XmlResourceParser xml = resources.getXml(R.xml.ads_config);
				int eventType = xml.getEventType();
				String tagName = null;
				String key = null;
				String value = null;
				// The loop is a small state machine. For
				// <entry><key>a</key><value>b</value></entry>, the key text sets key to a and the
				// value text sets value to b. The closing entry tag then stores a→b and resets
				// both. An entry missing either part is logged and dropped.
				for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
					if (eventType == XmlPullParser.START_TAG) {
						tagName = xml.getName();
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xml.getName().equals("entry")) {
							if (key != null && value != null) {
								defaultsMap.put(key, value);
							} else {
								Log.w("FirebaseRemoteConfig",
										"An entry in the defaults XML has an invalid key and/or value tag.");
							}
							key = null;
							value = null;
						}
						// Clearing tagName on every end tag keeps text that follows a closing tag
						// from being taken as a key or value.
						tagName = null;
					} else if (eventType == XmlPullParser.TEXT && tagName != null) {
						switch (tagName) {
							case "key":
								key = xml.getText();
								break;
							case "value":
								value = xml.getText();
								break;
							default:
								Log.w("FirebaseRemoteConfig",
										"Encountered an unexpected tag while parsing the defaults XML.");
								break;
						}
					}
				}
			}
		} catch (XmlPullParserException | IOException e) {
			Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
		}

		// The parsed map is stored as the default config.
		remoteConfig.setDefaultsAsync(defaultsMap);

		// Values fetched within this many seconds are served from the cache instead of the
		// network.
		long cacheExpiration = 43200; //12 hours in seconds.
		Log.d("getConfigAdsFirebase", "getConfigAdsFirebase");

		remoteConfig.fetch(cacheExpiration)
				.addOnCompleteListener(new ConfigFetchListener(this));
	}
}
