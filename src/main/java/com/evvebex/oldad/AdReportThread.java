package com.evvebex.oldad;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.Gdx;

/**
 * Sends the report for one ad on a background thread. Any failure is only logged.
 */
final class AdReportThread extends Thread {

	private String adName;
	private String adType;
	private String position;

	AdReportThread(String name, String type, String position) {
		adName = name;
		adType = type;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			String url = "http://api.tracker.example/api/cps" + AdHub.query + "&imei="
					+ AdHub.imei + "&ad=" + adName + "&adType="
					+ adType + "&pos=" + position;
			GameUtils.PathSegment.getXMLContent(url, "UTF-8");
		} catch (Exception e) {
			Gdx.app.log("", e.getMessage());
		}
	}
}
