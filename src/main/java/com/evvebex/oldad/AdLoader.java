/*
 * Keeps the icon and full-screen ad name lists in static fields. They are first filled from
 * preferences or bundled defaults, then replaced from a remote config fetched on a background
 * thread. Each list is text of "name:version" lines. Parsing saves the list back to preferences
 * with "#" between entries, then downloads any image whose remote version is newer or that is not
 * cached, or copies bundled images when working offline. The candidate methods filter names by
 * exclusion and cache and order them by stored show counts. The instance fields only record a list
 * item's position.
 */
package com.evvebex.oldad;

import android.support.graphics.drawable.GameUtils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.evvebex.ads.AdManager;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {
	/**
	 * Set by recordItemPosition from the item view's top and left edges.
	 */
	public int itemTop = 0;
	public int itemLeft = 0;
	public static String[] iconAdNames;
	public static String[] fullAdNames;

	private static Preferences preferences;

	/**
	 * Off iOS this always returns an empty string; on iOS it reads the key packageName +
	 * "_iosappid".
	 */
	public static String getIosAppId(String packageName) {
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			return getSettings().getString(packageName+"_iosappid", "xxxxxxx");
		}
		return "";
	}

	public static Preferences getSettings() {
		if (preferences == null) {
			preferences = Gdx.app.getPreferences("setting");
		}
		return preferences;
	}

	public static void loadConfig() {
		// The request and parsing run on a new thread so the caller is not blocked; the static
		// lists are then replaced from that thread.
		new Thread() {
			@Override
			public void run() {

				Preferences preferences;
				String[] resultConfig;
				try {
					preferences = getSettings();
					// The query carries the purchase state from the AdManager backend along with
					// the AdHub values.
					String url = "http://api.tracker.example/api/cps" + AdHub.query + "&imei=" + AdHub.imei
							+ "&fx=" + AdHub.fx + "&is_buy=" + AdManager.getBackend().isPurchased();
					String response = GameUtils.PathSegment.getXMLContent(url, "UTF-8");
					
					// The response is split on "****" into sections: 0 is the icon list, 1 the
					// full ad list, 2 key:value settings.
					resultConfig = GameUtils.PathSegment.splitString(response, "****");
				} catch (Exception e) {
					// Any failure while fetching or splitting ends the thread and leaves the
					// current lists untouched.
					Gdx.app.error("AdLoader-loadConifg", "", e);
					return;
				}
				// Each section has its own try, so a missing section does not block the others.
				// For example, a response with only two sections throws on resultConfig[2],
				// skipping the settings while both ad lists still parse.
				try {
					String configStr = resultConfig[2].replace("\r", "");
					String[] configSplit = GameUtils.PathSegment.splitString(configStr, "\n");
					for (int i = 0; i < configSplit.length; i++) {
						// entry[0] is the key and entry[1] the value. An exception on any line
						// skips the remaining lines and the flush, and it is swallowed silently.
						String[] entry = GameUtils.PathSegment.splitString(configSplit[i], ":");
						preferences.putString(entry[0], entry[1]);
						Gdx.app.log("AdLoader - loadConifg - ",entry[0] + " " + entry[1]);
					}
					preferences.flush();
				} catch (Exception e) {}
				try {
					String iconAdConfig = resultConfig[0].replace("\r", "");
					String[] names = parseIconAdList(iconAdConfig, true);
					// A null result means parsing failed, so the previous list is kept.
					if (names != null) AdLoader.iconAdNames = names;
				} catch (Exception e) {
				}
				try {
					String fullAdConfig = resultConfig[1].replace("\r", "");
					String names[] = parseFullAdList(fullAdConfig, true);
					if (names != null) AdLoader.fullAdNames = names;
				} catch (Exception e) {
				}
			}
		}.start();
	}

	//load ad list.
	public static void loadCachedAdLists() {
		// Each call replaces the texture cache with a new empty map.
		AdImageLoader.textureCache = new HashMap<>();
		Preferences preferences = getSettings();
		
		// On iOS the default is empty, so no icon ads load until a list is stored; elsewhere the
		// bundled defaults apply.
		String iconAds = preferences.getString("iconAdListNew", 
				Gdx.app.getType() == Application.ApplicationType.iOS ? "" : DefaultAdLists.defaultIconAds);
		
		if (iconAds != null && iconAds.length() > 0) {
			// The stored form uses "#" between entries; the parser expects newlines and writes the
			// "#" form back.
			iconAds = iconAds.replace("#", "\n");
			// Passing false makes the parser copy bundled images instead of downloading.
			iconAdNames = parseIconAdList(iconAds, false);
		}
		
		String fullAds = preferences.getString("fullAdListNew", 
				Gdx.app.getType() == Application.ApplicationType.iOS ? "" : DefaultAdLists.defaultFullAds);

		if (fullAds != null && fullAds.length() > 0) {
			fullAds = fullAds.replace("#", "\n");
			fullAdNames = parseFullAdList(fullAds, false);
		}
	}

	/**
	 * The raw list is stored before parsing, so even a list that later fails to parse is saved.
	 * Returns names in list order, or null on any exception. For example, "a:2\nb:1" gives names
	 * [a, b] and remote versions [2, 1]. With update set, a is downloaded if a_iver is below 2 or
	 * its image is not cached.
	 */
	private static String[] parseIconAdList(String iconAdConfig, boolean update) {
		String[] names = null;
		try {
			Preferences preferences = getSettings();
			preferences.putString("iconAdListNew", iconAdConfig.replace("\n", "#"));
			preferences.flush();
			String[] splits = GameUtils.PathSegment.splitString(iconAdConfig, "\n");
			names = new String[splits.length];
			int[] remoteVersions = new int[splits.length];
			int[] localVersions = new int[splits.length];
			for (int i = 0; i < splits.length; i++) {
				String[] split = GameUtils.PathSegment.splitString(splits[i], ":");
				names[i] = split[0];
				localVersions[i] = preferences.getInteger(split[0] + "_iver", 0);
				remoteVersions[i] = GameUtils.PathSegment.parseIntOrZero(split[1], 0);
				Gdx.app.log("AdLoader - loadIconAd - "+(update ? "Net" : "Local"),("loadIconAd:" + split[0] + " " + split[1]));
			}
			if (update) {
				for (int i = 0; i < splits.length; i++) {
					if (remoteVersions[i] > localVersions[i] || !AdImageLoader.isCached(names[i], AdType.iconAd)) {
						// The version key name and remote version go along with the download
						// request.
						AdImageLoader.downloadAd(names[i], names[i] + "_iver", remoteVersions[i], AdType.iconAd);
					}
				}
			} else {
				for (int i = 0; i < splits.length; i++) {
					// Offline mode copies every entry regardless of its version.
					AdImageLoader.copyBundledAd(names[i], names[i] + "_iver", remoteVersions[i], AdType.iconAd);
				}
			}
		} catch (Exception e) {
			Gdx.app.error("AdLoader-loadIconAd", "loadIconAd Fail", e);
			names = null;
		}
		return names;
	}

	// parse full ad config.
	private static String[] parseFullAdList(String fullAdConfig, boolean update) {
		String[] names = null;
		try {
			Preferences preferences = getSettings();
			preferences.putString("fullAdListNew", fullAdConfig.replace("\n", "#"));
			preferences.flush();
			String[] splits = GameUtils.PathSegment.splitString(fullAdConfig, "\n");
			names = new String[splits.length];
			int[] remoteVersions = new int[splits.length];
			int[] localVersions = new int[splits.length];
			for (int i = 0; i < splits.length; i++) {
				String[] split = GameUtils.PathSegment.splitString(splits[i], ":");
				names[i] = split[0];
				localVersions[i] = preferences.getInteger(split[0] + "_fver", 0);
				remoteVersions[i] = GameUtils.PathSegment.parseIntOrZero(split[1], 0);
				Gdx.app.log("AdLoader - loadFullAd - "+(update ? "Net" : "Local"),(split[0] + " " + split[1]));
			}
			//check ad list updated or new items.
			if (update) {
				for (int i = 0; i < splits.length; i++) {
					if (remoteVersions[i] > localVersions[i] || !AdImageLoader.isCached(names[i], AdType.fullAd)) {
						AdImageLoader.downloadAd(names[i], names[i] + "_fver", remoteVersions[i], AdType.fullAd);
					}
				}
			} else {
				for (int i = 0; i < splits.length; i++) {
					AdImageLoader.copyBundledAd(names[i], names[i] + "_fver", remoteVersions[i], AdType.fullAd);
				}
			}
		} catch (Exception e) {
			Gdx.app.error("AdLoader", "loadFullAd Fail", e);
			names = null;
		}
		return names;
	}


	public AdLoader recordItem(RecyclerView.ViewHolder view) {
		// Returns this so calls can be chained.
		return recordItemPosition(view);
	}

	public AdLoader recordItemPosition(RecyclerView.ViewHolder view) {
		View itemView = view.itemView;
		itemLeft = itemView.getLeft();
		itemTop = itemView.getTop();
		return this;
	}

	/**
	 * Each candidate keeps its index into the name array and its stored show count. Sorting is on
	 * unless the preference iconAdSort holds something other than "true".
	 */
	public static Array<AdCandidate> getIconAdCandidates() {
		Preferences preferences = getSettings();
		Map<String, Boolean> excludedApps = AdHub.platform.getExcludedApps();
		if (excludedApps == null) excludedApps = new HashMap<String, Boolean>();
		// A local copy of the array keeps indexes valid even if the loader thread replaces
		// iconAdNames during the loop.
		String[] adNames = iconAdNames;
		Array<AdCandidate> candidates = new Array<AdCandidate>();
		if (adNames != null && adNames.length > 0) {
			for (int i = 0; i < adNames.length; i++) {
				int showTimes = preferences.getInteger(adNames[i] + "_showTimes_iconad", 0);
				if (!excludedApps.containsKey(adNames[i]) && AdImageLoader.isCached(adNames[i], AdType.iconAd)) {
					candidates.add(new AdCandidate(i, showTimes));
				}
			}
			boolean needSort = "true".equals(preferences.getString("iconAdSort", "true"));
			if (candidates.size > 0 && needSort) {
				candidates.sort(new IconAdComparator());
			}
		}
		return candidates;
	}

	//return the first cached full ad that is not excluded, after sorting when needsSort is true.
	public static String getNextFullAd(boolean needsSort) {
		Preferences preferences = getSettings();
		Map<String, Boolean> excludedApps = AdHub.platform.getExcludedApps();
		if (excludedApps == null) excludedApps = new HashMap<String, Boolean>();
		String[] adNames = fullAdNames;
		Array<AdCandidate> candidates = new Array<AdCandidate>();
		if (adNames != null && adNames.length > 0) {
			for (int i = 0; i < adNames.length; i++) {
				int showTimes = preferences.getInteger(adNames[i] + "_showTimes_fullad", 0);
				if (!excludedApps.containsKey(adNames[i]) && AdImageLoader.isCached(adNames[i], AdType.fullAd)) {
					candidates.add(new AdCandidate(i, showTimes));
				}
			}
			if (candidates.size > 0) {
				if (needsSort) candidates.sort(new FullAdComparator());
				//update showtimes
				String name = adNames[candidates.get(0).index];
				preferences.putInteger(name + "_showTimes_fullad", candidates.get(0).showTimes + 1);
				preferences.flush();
				return name;
			}
		}
		// An empty string means no full ad is excluded-free and cached.
		return "";
	}

	/**
	 * Any other AdType sends no report.
	 */
	public static void reportAd(String adKey, AdType type, String position) {
		if (type == AdType.iconAd)  sendAdReport(adKey, "iconAd", position);
		if (type == AdType.fullAd)  sendAdReport(adKey, "fullAd", position);
	}

	private static void sendAdReport(String adKey, String type, String position) {
		// Each report runs on its own thread.
		new AdReportThread(adKey, type, position).start();
	}


}
