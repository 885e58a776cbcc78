/*
 * Finds a homepack's assets and id, builds intents that hand it to a launcher or open a store
 * page, and parses homepack XML. The asset folder comes from getCountry and isExistInAssetRoot,
 * getHomepackId reads homepack_id.xml from it, and both intent builders embed that id, so each
 * build re-reads the asset listing and id file.
 */
package com.quabevik.homepackutil.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quabevik.aqua.homepackxml.XHomepack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HomepackUtil {
	/**
	 * Launchers accepting homepacks handle this action; it is used both to query them and to start
	 * the import.
	 */
	private static final String HOMEPACK_IMPORT_ACTION = "com.quabevik.aqua.launcher.home.intent.action.IMPORT_HOMEPACK_APK";
	private static final String HOMEPACK_DIR = "homepack";
	private static final String HOMEPACK_PATH_DELIMITER = "_";
	
	private Context context;
	private PackageManager pm;
	
	public HomepackUtil(Context context) {
		this.context = context;
		pm = context.getPackageManager();
	}

	private Intent createHomepackApplyIntent() {
		Intent intent = new Intent(HOMEPACK_IMPORT_ACTION);
		intent.putExtra("packageName", context.getPackageName());
		intent.putExtra("homepackId", getHomepackId());
		return intent;
	}
	
	/**
	 * Prefers the network country, falling back to the SIM country when that is empty; an empty or
	 * null result is returned as is.
	 */
	public String getCountry() {
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephonyManager.getNetworkCountryIso();
		if (TextUtils.isEmpty(country)) {
			country = telephonyManager.getSimCountryIso();
		}
		if (!TextUtils.isEmpty(country)) {
			// Locale.ENGLISH keeps the mapping independent of device locale, so "kr" always
			// becomes "KR".
			country = country.toUpperCase(Locale.ENGLISH);
		}
		return country;
	}	
	
	public List<ResolveInfo> getHomepackImportableLaunchers() {
		Intent intent = createHomepackApplyIntent();
		// With flags 0, activities lacking the default category are also returned; an empty list
		// means none handles the action.
		return pm.queryIntentActivities(intent, 0);
	}
	
	public XHomepack getXHomepack(File xmlFile) throws Exception {
		InputStream is = new FileInputStream(xmlFile);
		return getXHomepack(is);
	}
	
	public XHomepack getXHomepack(InputStream is) throws Exception {
		Reader reader = new InputStreamReader(is, "UTF-8");
		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = parserFactory.newPullParser();

		pullParser.setInput(reader);
		XHomepack xhomepack = new XHomepack();
		try {
			xhomepack.unmarshall(pullParser);
		} finally {
			reader.close();
		}
		return xhomepack;
	}
	
	/**
	 * For country "KR" this tests "homepack_kr". If that folder is not at the asset root, it falls
	 * back to plain "homepack", which is also used when there is no country.
	 */
	public String findHomepackAssetFolderPath() {
		String simCountry = getCountry();
		String folderPath = HOMEPACK_DIR;
		if (simCountry != null) {
			folderPath = folderPath + HOMEPACK_PATH_DELIMITER + simCountry.toLowerCase(Locale.ENGLISH);
		}
		
		if (!isExistInAssetRoot(folderPath)) {
			folderPath = HOMEPACK_DIR;
		}
		return folderPath;
	}
	
	public boolean isExistInAssetRoot(String testPath) {
		boolean result = false;
		try {
			// Only entries directly under the asset root are listed, so testPath must be a bare
			// name like "homepack_kr".
			String[] filelists = context.getAssets().list("");
			result = Arrays.asList(filelists).contains(testPath);
		} catch (IOException e) {
			// A listing failure counts as not found, so the caller falls back to the plain folder.
			e.printStackTrace();
		}
		return result;
	}
	
	private Intent createMarketIntentWithReferrer(String buttonName) {
		String homepackPackageName = context.getPackageName();
		String referrerUserData = "homepack_packagename=" + homepackPackageName + "&" + "homepack=" + getHomepackId();
		try {
			// The user data is encoded here and the whole parameter again below, so it stays one
			// utm_content value inside one referrer; an "&" becomes "%26", then "%2526".
			referrerUserData = URLEncoder.encode(referrerUserData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		String referrerUrlParam = "utm_source=homepack_play&utm_medium=" + buttonName + "&utm_content=" + referrerUserData;
		try {
			referrerUrlParam = URLEncoder.encode(referrerUrlParam, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + "com.quabevik.aqua.launcher" + "&referrer=" + referrerUrlParam));
		// NEW_TASK lets a non-activity context start the store; CLEAR_TASK, effective only with
		// NEW_TASK, clears that task first.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}
	
	public String getHomepackId() {
		String fileDir = findHomepackAssetFolderPath();
		String filePath = fileDir + File.separator + "homepack_id.xml";
		String localHomepackId = null;
		
        // Any failure opening or parsing the asset is swallowed and yields null.
        try (InputStream is = context.getAssets().open(filePath);
        		Reader reader = new InputStreamReader(is, "UTF-8")) {
    		XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
    		XmlPullParser p = parserFactory.newPullParser();
    		p.setInput(reader);

			// Every TEXT event overwrites the id, so the last text before end of document wins;
			// with none it stays null.
			for (int eventType = p.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = p.next()) {
	            switch (eventType) {
	            case XmlPullParser.TEXT:
	            	localHomepackId = p.getText();
	                break;
	            }
	        }
		} catch (Exception e) { /*Ignore*/ }
        
        return localHomepackId;
	}
	
	public void downloadBuzzLauncher(String buttonName) {
		Intent intent = createMarketIntentWithReferrer(buttonName);
		startActivitySafetely(intent);
	}

	public void applyHomepackToBuzzLauncher() {
		Intent intent = createHomepackApplyIntent();
		startActivitySafetely(intent);
	}
	
	/**
	 * Swallows every exception, such as no matching activity, so callers cannot tell whether
	 * anything started.
	 */
	private void startActivitySafetely(Intent intent) {
		try {
			context.startActivity(intent);
		} catch (Exception e) { /*Ignore*/ }
	}
	
}
