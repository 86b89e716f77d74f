/*
 * Parses a JSON session description once, in the constructor, into fields and derives a percentage
 * of bytes sent; the getters only return those fields. Missing optional keys fall back to sentinel
 * values instead of failing.
 */
package com.samsung.android.sdk.samsunglink;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State of a file transfer session, parsed from its JSON description.
 * 
 */
public final class TransferSession
{
	private String id;
	private long totalBytesSent;
	private long currentBytesSent;
	private String controllerName;
	private String sourceName;
	private String targetName;
	private TransferStatus status;
	private String currentFileName;
	private int currentFileIndex;
	private int numberOfFiles;
	private int progressPercent;

	private TransferSession(String sessionInfo)
	{
		// Null and empty strings are both rejected before parsing.
		if (TextUtils.isEmpty(sessionInfo))
		{
			throw new IllegalArgumentException(
					"sessionInfo must be non-empty");
		}

		// parse the sessionInfo
		try
		{
			final JSONObject session = new JSONObject(sessionInfo);
			// id is the only required key: if it is absent getString throws JSONException, which
			// is rethrown as IllegalArgumentException.
			id = session.getString("id");
			currentBytesSent = session.optLong("currentBytesSent", -100);
			totalBytesSent = session.optLong("totalBytesSent", -100);
			controllerName = session.optString("controllerName", "NULL");
			sourceName = session.optString("sourceName", "NULL");
			targetName = session.optString("targetName", "NULL");
			// An unknown status name makes valueOf throw IllegalArgumentException, which the
			// JSONException handler below does not catch.
			status = TransferStatus.valueOf(session.optString("status", "ERROR"));
			currentFileName = session.optString("currentFileName", "NULL");
			currentFileIndex = session.optInt("currentFileIndex", -1);
			numberOfFiles = session.optInt("numberOfFiles", -1);

			// A total of zero or below, including the -100 default, gives 0 and avoids dividing by
			// zero.
			if (totalBytesSent <= 0)
			{
				progressPercent = 0;
			}
			else
			{
				if (currentBytesSent > totalBytesSent)
				{
					progressPercent = 100;
				}
				else
				{
					// Multiplying before dividing keeps integer precision: 250 of 1000 bytes gives
					// 25, whereas 250/1000*100 would give 0.
					progressPercent = (int) (100 * currentBytesSent / totalBytesSent);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			throw new IllegalArgumentException(
					"sessionInfo must be json format");
		}
	}

	/**
	 * The byte parameter only gives this package-visible constructor a signature distinct from the
	 * private one.
	 */
	TransferSession(String sessionInfo, byte unused)
	{
		this(sessionInfo);
	}
	
	private String getId() {
		return id;
	}
	
	private TransferStatus getStatus() {
		return status;
	}
	
	private long getTotalBytesSent() {
		return totalBytesSent;
	}
	
	private long getCurrentBytesSent() {
		return currentBytesSent;
	}
	
	private int getProgressPercent() {
		return progressPercent;
	}
	
	private String getControllerName() {
		return controllerName;
	}
	
	private String getSourceName() {
		return sourceName;
	}
	
	private String getTargetName() {
		return targetName;
	}
	
	private String getCurrentFileName() {
		return currentFileName;
	}
	
	private int getNumberOfFiles() {
		return numberOfFiles;
	}
	
	private int getCurrentFileIndex() {
		return currentFileIndex;
	}
	
}
