package com.opera.ognsdk.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.opera.ognsdk.OGN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * SdkSettings class is responsible for storing site-id, access token,
 * base urls and the ECID.
 */
public final class SdkSettings
{
	/**
	 * Lazy singleton without synchronization; concurrent first calls can create two instances.
	 */
	static SdkSettings instance = null;

	private String prefsName = "ogn-sdk";
	private String accessTokenKey = "access-token";
	private String adIdKey = "ad-id";
	private String siteIdKey = "site-id";
	private String mccKey = "mcc";
	private String mncKey = "mnc";
	private String msisdnKey = "msisdn";
	private String ognBaseUrlKey = "ogn-baseurl";
	private String ossBaseUrlKey = "oss-baseurl";
	private String opxBaseUrlKey = "opx-baseurl";
	private SharedPreferences prefs;

	final private String basePath = "/ogn";
	final private String ecidFileName = "ecid1";

	private SdkSettings()
	{
		// OGN.getContext() must be set before the first getInstance call.
		prefs = OGN.getContext().getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
	}

	public static SdkSettings getInstance()
	{
		if (instance == null)
		{
			instance = new SdkSettings();
		}
		return instance;
	}

	/**
	 * Stores Access Token to the shared preferences.
	 * 
	 * @param token
	 *            Access token.
	 */
	public void setAccessToken(String token)
	{
		prefs.edit().putString(accessTokenKey, token).commit();
	}

	/**
	 * Get stored access token from shared preferences.
	 * 
	 * @return String token.
	 */
	public String getAccessToken()
	{
		return prefs.getString(accessTokenKey, "");
	}

	/**
	 * Stores the site id to the shared preferences.
	 * 
	 * @param id
	 *            Site id.
	 */
	public void setSiteId(String id)
	{
		// A null id throws here, and an empty id is ignored and keeps the old value.
		if (id.isEmpty() != true)
		{
			prefs.edit().putString(siteIdKey, id).commit();
		}
	}

	/**
	 * Get stored site-id identifier from shared preferences.
	 * 
	 * @return String id.
	 */
	public String getSiteId()
	{
		return prefs.getString(siteIdKey, "");
	}

	/**
	 * Stores OGN base url to the shared preferences.
	 * 
	 * @param url
	 *            OGN base url.
	 */
	public void setOgnBaseUrl(String url)
	{
		if (url.isEmpty() != true)
		{
			prefs.edit().putString(ognBaseUrlKey, url).commit();
		}
	}

	/**
	 * Get stored OGN Base url from shared preferences.
	 * 
	 * @return String url.
	 */
	public String getOgnBaseUrl()
	{
		return prefs.getString(ognBaseUrlKey, "");
	}

	/**
	 * Stores OSS base url to the shared preferences.
	 * 
	 * @param url
	 *            OSS base url.
	 */
	public void setOssBaseUrl(String url)
	{
		if (url.isEmpty() != true)
		{
			prefs.edit().putString(ossBaseUrlKey, url).commit();
		}
	}

	/**
	 * Stores OPX base url to the shared preferences, with the scheme "http"
	 * replaced by "https".
	 * 
	 * @param url
	 *            OPX base url.
	 */
	public void setOpxBaseUrl(String url)
	{
		if (StringUtils.isNotBlank(url))
		{
			// Only a leading "http:" is replaced, so a value that already starts with "https" stays.
			prefs.edit().putString(opxBaseUrlKey, url.replaceFirst("^http:", "https:")).commit();
		}
	}

	/**
	 * Get stored OPX Base url from shared preferences.
	 * 
	 * @param isHttp
	 *            Whether "https" is to be replaced by "http".
	 * @return String url.
	 */
	public String getOpxBaseUrl(boolean isHttp)
	{
		// With isHttp, every "https" in the stored value is turned back into "http".
		return isHttp ? StringUtils.replace(prefs.getString(opxBaseUrlKey, ""), "https", "http") : prefs.getString(opxBaseUrlKey, "");
	}

	/**
	 * Stores a key - value pair to the shared preferences.
	 * 
	 * @param key
	 *            Preference key.
	 * @param value
	 *            Preference value.
	 */
	public void putPref(String key, String value)
	{
		try
		{
			prefs.edit().putString(key, value).commit();
		}
		catch (Exception e)
		{
			Log.e("OGNSDK", Log.getStackTraceString(e));
		}
	}

	/**
	 * Gets a value from shared preferences.
	 * 
	 * @param key
	 *            Preference key.
	 * @param defValue
	 *            Value returned when the key is missing or reading fails.
	 */
	public String getPref(String key, String defValue)
	{
		try
		{
			// The default is returned when the key is missing or when reading fails.
			defValue = prefs.getString(key, defValue);
		}
		catch (Exception e)
		{
			Log.e("OGNSDK", Log.getStackTraceString(e));
		}
		return defValue;
	}

	public String getEcid()
	{
		String ecid = "";
		try
		{
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{
				File file = new File(Environment.getExternalStorageDirectory()
						+ basePath, ecidFileName);
				if (file.exists())
				{
					BufferedReader r = new BufferedReader(
							new InputStreamReader(new FileInputStream(file)));
					// Only the first line is read.
					ecid = r.readLine();
					r.close();
				}
				// A missing file, an empty file or a null first line all cause a new ID to be
				// generated and saved.
				if (StringUtils.isBlank(ecid))
				{
					ecid = generateEcid();
					saveEcid(ecid);
				}
			}
			else
			{
				// Without external storage, the ID is kept in preferences, made on the first call.
				ecid = getPref("user-ecid", "");
				if (StringUtils.isBlank(ecid))
				{
					ecid = generateEcid();
					saveEcidToPrefs(ecid);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ecid;
	}

	private void saveEcid(String ecid)
	{
		try
		{
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{
				File dir = new File(Environment.getExternalStorageDirectory()
						+ basePath);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				File ecidFile = new File(dir, ecidFileName);
				FileOutputStream fos = new FileOutputStream(ecidFile);
				fos.write(ecid.getBytes());
				fos.close();
			}
			else
			{
				saveEcidToPrefs(ecid);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String generateEcid()
	{
		// Ten random alphanumeric characters, for example "a8K2pQ0zXy".
		String randomId = RandomStringUtils.randomAlphanumeric(10);
		Log.d("OGNSDK", "ECID: " + randomId);
		return randomId;
	}

	private void saveEcidToPrefs(String ecid)
	{
		putPref("user-ecid", ecid);
	}
}
