package net.daum.mf.browser;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import net.daum.mf.browser.gen.MobileBrowserLibraryAndroidMeta;
import net.daum.mf.browser.scheme.SchemeManager;
import net.daum.mf.common.PermissionUtils;
import net.daum.mf.common.graphics.DipUtils;
import net.daum.mf.common.lang.reflect.MethodInvoker;
import net.daum.mf.tiara.TiaraManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class MobileBrowserLibrary
{
	private static final Log log = LogFactory.getLog(MobileBrowserLibrary.class);
	
	/**
	 * volatile makes double-checked locking publish a fully constructed instance to other threads.
	 */
	private volatile static MobileBrowserLibrary instance = null;
	
	public static MobileBrowserLibrary getInstance() {
		if (instance == null) {
			synchronized (MobileBrowserLibrary.class) {
				if (instance == null) {
					instance = new MobileBrowserLibrary();
				}
			}
		}
		
		return instance;
	}
	
    private Context context;
    private String appName = null;	/** 라이브러리 사용 어플리케이션 이름 */
    private String appVersionName = null;   /** 라이브러리를 사용하는 어플리케이션에 표시된 버전 */
    private boolean initialized = false;
    
	private MobileBrowserLibrary() {}
	
	/**
	 * Initialize MobileBrowserLibrary
	 * @param appContext Application Context
	 */
	public void initializeLibrary(Context appContext) {
		// Passes the current field, so a name set earlier through setAppName is kept.
		initializeLibrary(appContext, appName);
	}
	
	/**
	 * Initialize MobileBrowserLibrary
	 * @param appContext Application Context
	 * @param appName Application Name
	 */
	public void initializeLibrary(Context appContext, String appName) {
		// After a success, later calls do nothing. The permission return and caught exceptions
		// leave initialized false, so a later call tries again.
		if (initialized == false) {
			if (appContext == null) {
				log.error("appContext must be not null.");
			} else {
				try {
					if(PermissionUtils.checkMandatoryPermission(appContext, "android.permission.INTERNET") == false) {
						log.error("You need to add INTERNET permission.");
						return;
					}
					
	                // Only the application context is stored, since this singleton outlives any
	                // activity.
	                if (appContext instanceof Application) {
	                    context = appContext;
	                } else {
	                    context = appContext.getApplicationContext();
	                }
	                
	                /** 라이브러리를 사용하는 어플리케이션 이름 설정 */
	                this.appName = appName;
	                
	                PackageManager packageMgr = context.getPackageManager();
	                PackageInfo pkgInfo = packageMgr.getPackageInfo(context.getPackageName(), 0);
	                appVersionName = pkgInfo.versionName;
	                
	                DipUtils.init(context);
	                
					// CookieSyncManager 초기화
                    createCookieSyncManagerIfNeeded(context);
                    
                    // 다음 Glue에서 사용하는 Cookie Header 설정
					BrowserCookieUtils.setCookieForDaumGlue(getAppName(), this.appVersionName);
					
					initialized = true;
	                
				} catch (PackageManager.NameNotFoundException e) {
					log.error(null, e);
				} catch (NoClassDefFoundError e) { //Add log for crash log track.
					log.error("You must add the daum-ml-android library to your project", e);
				} catch (Exception e){
                    log.error("Failed to initialize browser library", e);
				}
				
				// Logged after every attempt with a non-null context, whether or not it succeeded.
				log.info("[MobileBrowserLibrary] Version : " + getVersion());
			}
		}
	}
	
	public void finalizeLibrary() {
		SchemeManager.getInstance().finishAllSchemeActor();
	}
	
	public String getVersion() {
		return MobileBrowserLibraryAndroidMeta.getVersion();
	}
	
	public Context getApplicationContext() {
		return context;
	}
	
	/**
	 * If appname exists, it returns it, else it tries to look up the appname registered in the tiara library
	 */
	public String getAppName() {
		// An empty or whitespace-only name counts as unset. The name found is stored, so the
		// lookup repeats only until a non-empty one is found.
		if(TextUtils.isEmpty(appName) || TextUtils.getTrimmedLength(appName) <= 0) {
			try {
	           /**
	             * if app is using tiara library, an appname will be registered in dauam-tiara library.
	             */

	            Object manager = MethodInvoker.invokeStaticMethod("net.daum.mf.tiara.TiaraManager", "getInstance", null);

	            if (manager != null) {
	            	appName = (String) MethodInvoker.invokeMethod(TiaraManager.class, manager, "getAppName");
	            }

	            // A String result here replaces the name returned by getAppName above.
	            Object obj = MethodInvoker.invokeStaticMethod("net.daum.mf.tiara.TiaraManager", "getTiaraAppName", new Class[] { Context.class }, context);

				if (obj != null && obj instanceof String) {
					appName = (String) obj;
				}
			} catch (NoClassDefFoundError e) { //Add log for crash log track.
				log.error("You must add the daum-ml-android library to your project", e);
			}
		}
		return appName;
	}
	
	/**
	 * If you use local value to fill an appname in daum glue http-header, you can call this method
	 * @param name
	 */
	public void setAppName(String name) {
		appName = name;
	}
	
	/**
	 * 라이브러리를 사용하는 어플리케이션에 표시된 버전
	 */
    public String getAppVersionName(){
        return appVersionName;
    }

    @SuppressWarnings("deprecation")
	private void createCookieSyncManagerIfNeeded(Context context) {
		try {
			// getInstance throws IllegalStateException until createInstance has been called, and
			// the catch blocks then create the instance.
			CookieSyncManager.getInstance();
        } catch (IllegalStateException e) {
        	log.error(null, e);
			CookieSyncManager.createInstance(context);
        } catch (Exception e) {
        	log.error(null, e);
			CookieSyncManager.createInstance(context);
		}
    }
}
