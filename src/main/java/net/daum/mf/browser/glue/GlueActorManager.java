/*
 * A process-wide registry that maps namespace strings to GlueActor classes. It is created lazily
 * with double-checked locking on a volatile field. GlueSchemeActor looks up a class here by
 * request namespace and creates a new instance per request. The manager also builds JavaScript
 * error callbacks and sends URLs carrying a dg_a_id query parameter to a GlueLoader.
 */
package net.daum.mf.browser.glue;

import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Set;

import net.daum.mf.browser.MobileBrowserLibrary;
import net.daum.mf.browser.glue.core.script.GlueLoader;

@SuppressWarnings("UnusedDeclaration")
public final class GlueActorManager {
    private static final String DG_A_ID = "dg_a_id";
    /**
     * A plain HashMap with no locking; only creation of the instance is synchronized.
     */
    private HashMap<String, Class<? extends GlueActor>> glueActorMap = new HashMap<String, Class<? extends GlueActor>>();
    private static volatile GlueActorManager instance = null;

    public static GlueActorManager getInstance() {
        if (instance == null) {
            synchronized (GlueActorManager.class) {
                if (instance == null) {
                    instance = new GlueActorManager();
                }
            }
        }
        return instance;
    }

    private GlueActorManager() {
    }

    /**
     * 새로운 Glue Actor를 추가합니다.
     */
    public boolean addGlueActorClass(String namespace, Class<? extends GlueActor> glueActorClass) {
        // 이미 등록된 경우 덮어씁니다.
        glueActorMap.put(namespace, glueActorClass);
        // Always returns true, because a duplicate namespace simply replaces the earlier class.
        return true;
    }

    public void removeGlueActorClass(String namespace) {
        glueActorMap.remove(namespace);
    }

    public void removeAllGlueActorClasses() {
        glueActorMap.clear();
    }

    public Set<String> getAllNamespaces() {
        // Returns the map's live key view, so removing a namespace from it also unregisters that
        // namespace.
        return glueActorMap.keySet();
    }

    public Class<? extends GlueActor> getActorClass(String namespace) {
        return this.glueActorMap.get(namespace);
    }

    public void loadGlueError(WebView webview, String errorCallback, int errorCode, String errorMsg, String extensionMsg) {
        String appName = MobileBrowserLibrary.getInstance().getAppName();
        String version = MobileBrowserLibrary.getInstance().getAppVersionName();
        // Builds an object literal and calls the callback with it. For example, callback cb, code
        // 10005, message "Not supported error", no extension and app a version 1 give
        // javascript:cb({name:"GlueApiError", message:"Not supported error", code:10005,
        // glueApp:"a/1"}). extensionMsg is inserted as raw text. A null webview means nothing is
        // loaded.
        StringBuffer errorMessage = new StringBuffer(100);
        errorMessage.append("{name:").append("\"GlueApiError\"");
        if (extensionMsg != null) {
            errorMessage.append(", ").append(extensionMsg);
        }
        errorMessage.append(", message:\"").append(errorMsg).append('\"');
        errorMessage.append(", code:").append(errorCode);
        errorMessage.append(", glueApp:\"").append(appName).append('/').append(version).append('\"');
        errorMessage.append('}');
        String scriptString = String.format("%s(%s)", errorCallback, errorMessage.toString());
        if (webview != null) {
            webview.loadUrl("javascript:" + scriptString);
        }
    }

    public boolean shouldHandleCustomDataAttributes(WebView webView, Uri url, GlueLoader js) {
        // Only hierarchical URIs can have their query read, since getQueryParameter throws on
        // opaque ones. Any other URI returns false.
        if (url.isHierarchical()) {
            String id = url.getQueryParameter(DG_A_ID);
            if (id != null) {
                js.findTarget(webView, id, url.toString());
                return true;
            }
        }
        return false;
    }


}
