/*
 * Connects the script of a page shown in a BrowserView to native code. Methods marked
 * @JavascriptInterface are called by the page: load answers with the wrapped loader script, and
 * flush takes a batch of commands. flush sends module-load requests to loadModule, which injects
 * that module's asset script and reports back through the page's _daumGlue command table, and
 * passes every other command to the view's PluginManager. Modules sit in a static map shared by
 * all instances, so useDaumGlueModuleSupport or addModule must run first; until then load,
 * loadModule and flush only log and return. setTarget, fed by the script that findTarget injects,
 * decides where a link opens.
 */
package net.daum.mf.browser.glue.core.script;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.daum.mf.browser.BrowserSettingsManager;
import net.daum.mf.browser.BrowserView;
import net.daum.mf.browser.BrowserViewClient;
import net.daum.mf.browser.glue.GlueModuleInfo;
import net.daum.mf.browser.scheme.plugin.PluginManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlueLoader {
    public static final String SCRIPT_INTERFACE_NAME = "daumGlueNative";
    public static final String LOADER_NAME = "daum.g.loader.js";
    public static final String DATA_DG_TARGET_SELF = "_self";
    public static final String DATA_DG_TARGET_BROWSER = "_browser";
    /**
     * Pairs of module id and version; each pair becomes a script file name of the form
     * id-version.js when useDaumGlueModuleSupport registers it.
     */
    private static final String[][] MODULES = {{"daum.g.code", "1.0.0"}, {"daum.g.editor", "1.0.0"}, {"daum.g.geolocation", "1.0.0"},
            {"daum.g.musicSearch", "1.0.0"}, {"daum.g.objectSearch", "1.0.0"}, {"daum.g.voiceReco", "1.0.0"}};
    /**
     * Static and shared by every GlueLoader, keyed by module id; a later registration with the
     * same id replaces the earlier entry.
     */
    private static HashMap<String, GlueModuleInfoWithPath> modules = new HashMap<String, GlueModuleInfoWithPath>();

    private static final String ASSET_GLUE_DIRECTORY_NAME = "glue_core_script";

    /**
     * Lazily created singleton holding the asset directory, which starts as
     * ASSET_GLUE_DIRECTORY_NAME until it is replaced.
     */
    private static class GlueLoaderManager {
        private volatile static GlueLoaderManager instance;
        private String assetDirectoryName = ASSET_GLUE_DIRECTORY_NAME;

        private GlueLoaderManager() {

        }

        /**
         * Double-checked locking: the volatile field plus the second null check inside the lock
         * ensure that only one instance is created even when threads race.
         */
        public static GlueLoaderManager getInstance() {
            if (instance == null) {
                synchronized (GlueLoaderManager.class) {
                    if (instance == null) {
                        instance = new GlueLoaderManager();
                    }
                }
            }
            return instance;
        }

        public String getAssetDirectoryName() {
            return assetDirectoryName;
        }

        public void setAssetDirectoryrName(String name) {
            this.assetDirectoryName = name;
        }

    }

    /**
     * 일반적으로 app 단위로서, 인터넷 컨텐츠를 모두 절대 경로를 구분하여 실행시킬 수 있기 때문에, assetDirectoryName 는 클래스 함수가 됩니다.
     */
    public static String getAssetDirectoryName() {
        return GlueLoaderManager.getInstance().getAssetDirectoryName();
    }

    public static void setAssetDirectoryName(String assetPath) {
        GlueLoaderManager.getInstance().setAssetDirectoryrName(assetPath);
    }

    private Context context;
    private BrowserView browserView;

    private static final Log log = LogFactory.getLog(GlueLoader.class);

    /**
     * Both arguments are required; the nulls that reset() later stores are what the other methods
     * check for.
     */
    public GlueLoader(Context context, BrowserView browserView) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Context is null. You must pass a valid context");
        }
        if (browserView == null) {
            throw new IllegalArgumentException(
                    "BrowserView is null. You must pass a valid browser view");
        }
        this.context = context;
        this.browserView = browserView;
    }

    public String getInterfaceName() {
        return SCRIPT_INTERFACE_NAME;
    }

    /**
     * Deletes every occurrence of the text dg_a_id=<glueId>, leaving any separators around it:
     * "a?dg_a_id=7&q=1" with glueId "7" becomes "a?&q=1".
     */
    public static String normalizeUrlWithGlueId(String url, String glueId) {
        // 간혹 JS에서 들어오는 url에 대한 예외처리
        return url.replace("dg_a_id=" + glueId, "");
    }

    @JavascriptInterface
    public void setTarget(String dgTarget, final String gid, String dgLink,
                          String href, final String url) {
        // The literal text "null" for any of the three attribute values is treated as an absent
        // value.
        if (dgTarget != null && dgTarget.equals("null")) {
            dgTarget = null;
        }
        if (dgLink != null && dgLink.equals("null")) {
            dgLink = null;
        }
        if (href != null && href.equals("null")) {
            href = null;
        }

        if (browserView == null) {
            return;
        }

        // With no target and no link, the raw url is loaded without passing through
        // normalizeUrlWithGlueId.
        if (TextUtils.isEmpty(dgTarget) && TextUtils.isEmpty(dgLink)) {
            // target 과 link 가 모두 없으면 현재 뷰에서 그대로 연다.
            browserView.loadUrl(url);
            return;
        }

        String target = dgTarget;

        BrowserViewClient browserViewClient = browserView.getBrowserViewClient();
        if (browserViewClient != null) {
            // The client may replace the target chosen by the page; its return value decides
            // everything below.
            target = browserViewClient.onNewTargetBrowserView(browserView.getWebView(), url, gid, dgTarget, href, dgLink);
        }

        final String normalizedUrl = normalizeUrlWithGlueId(url, gid);

        // A null target from the client means the link is not opened at all.
        if (target == null) {
            return;
        }
        // Comparisons ignore case. An empty target or "_self" reloads this view, "_browser" hands
        // the url to another app, and any other value does nothing.
        if (TextUtils.isEmpty(target) || target.equalsIgnoreCase(DATA_DG_TARGET_SELF)) {
            browserView.loadUrl(normalizedUrl);
        } else if (target.equalsIgnoreCase(DATA_DG_TARGET_BROWSER)) {
            // 새창에 브라우져로 열어주기
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri uri = Uri.parse(normalizedUrl);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        log.error(null, e);
                    } catch (Exception e) {
                        log.error(null, e);
                    }
                }
            });
        }
    }

    /**
     * Builds an immediately invoked function that reads data-dg-target, data-dg-link and href from
     * the element whose id is gId, then calls setTarget through the bridge object if the page has
     * it.
     */
    public void findTarget(WebView view, String gId, String url) {
        // 요소의 data-dg-* 속성을 읽어 setTarget 으로 되돌려 보낸다.
        String functionScript = "javascript:"
                + "(function () { "
                + "var element = document.getElementById(%s); "
                + "var target = '';"
                + "var link = '';" + "var href = '';"
                + "if (element) {" + " target = element.getAttribute('data-dg-target');"
                + "link = element.getAttribute('data-dg-link');"
                + "href = element.getAttribute('href');"
                + "} "
                + "var url = %s;"
                + "var jsi = window." + getInterfaceName() + ";"
                + "if ((typeof jsi) == 'object') {"
                + " jsi.setTarget(target, %s, link, href, url); }})();";

        // 값은 따옴표로 감싼 JSON 문자열로 넣어 스크립트 밖으로 나가지 않게 한다.
        String script = String.format(functionScript, JSONObject.quote(gId), JSONObject.quote(url), JSONObject.quote(gId));
        // The %s slots are filled in order: element id, url and then gId again as the setTarget
        // glue id.
        log.debug(script);

        view.loadUrl(script);
    }

    /**
     * Adds the asset directory that was current at registration time to the module description.
     */
    private static abstract class GlueModuleInfoWithPath extends GlueModuleInfo {
        abstract public String getResourcePath();
    }

    public static void useDaumGlueModuleSupport(String assetPath) {

        // An empty or null path keeps the current asset directory; otherwise it replaces the
        // shared directory for all loaders.
        if (!TextUtils.isEmpty(assetPath)) {
            setAssetDirectoryName(assetPath);
        }

        final String jsPath = getAssetDirectoryName();

        // idx copies i because the anonymous class can capture only an effectively final local. A
        // second call registers the same ids again and replaces the earlier entries.
        for (int i = 0; i < MODULES.length; i++) {
            final int idx = i;
            modules.put(MODULES[i][0], new GlueModuleInfoWithPath() {
                @Override
                public String getId() {
                    return MODULES[idx][0];
                }

                @Override
                public String getJavascriptFilename() {
                    return String.format("%s-%s.js", MODULES[idx][0], MODULES[idx][1]);
                }

                @Override
                public String getResourcePath() {
                    return jsPath;
                }
            });
        }
    }

    /**
     * True once any module is registered. Nothing in this class removes entries, so it never
     * reverts to false.
     */
    public static boolean usingDaumGlueSupport() {
        if (modules.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null id registers nothing and returns false. Otherwise the id, plugin class name and
     * script name are copied when the call is made, and the plugin class is registered with
     * PluginManager under the same id.
     */
    public static boolean addModule(GlueModuleInfo moduleInfo, String assetPath) {
        final String pluginId = moduleInfo.getId();

        String jsPath = assetPath;

        // An empty path falls back to the shared asset directory as it is at this moment.
        if (TextUtils.isEmpty(assetPath)) {
            jsPath = getAssetDirectoryName();
        }

        final String jsPathResource = jsPath;

        boolean result = false;

        if (pluginId != null) {
            final String pluginClassName = moduleInfo.getBrowserPluginClassName();
            final String pluginJavascript = moduleInfo.getJavascriptFilename();
            modules.put(pluginId, new GlueModuleInfoWithPath() {
                @Override
                public String getId() {
                    return pluginId;
                }

                @Override
                public String getJavascriptFilename() {
                    return pluginJavascript;
                }

                @Override
                public String getBrowserPluginClassName() {
                    return pluginClassName;
                }

                @Override
                public String getResourcePath() {
                    return jsPathResource;
                }

            });
            PluginManager.addService(pluginId, pluginClassName);
            result = true;
        }

        return result;
    }

    @JavascriptInterface
    public void load(final String successCallback) {
        // The script is built before the support check, so the asset is read even when nothing
        // gets injected.
        String js = getGlueLoaderJavascript(successCallback);
        log.debug("JS : "+js);

        if (!GlueLoader.usingDaumGlueSupport()) {
            log.error("fail to load : not using plugin support");
            return;
        }

        // Injection happens only when the context is an Activity that is not finishing; after
        // reset() the null context fails the instanceof test.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && browserView != null) {
                browserView.loadUrl("javascript:" + js);
            }
        }
    }

    /**
     * Wraps the loader asset as the value of valueObject and passes it to the page's callback.
     * With callback "cb" and asset text X, the result is (function () { var valueObject = X;
     * cb(valueObject); })(); so the asset must be a single expression. Returns null when the asset
     * cannot be read.
     */
    private String getGlueLoaderJavascript(String successCallback) {
        String functionScript = "(function () {\n" + "   var valueObject = \n";

        String data = getJSFromAsset(LOADER_NAME);

        if (data == null) {
            return null;
        }

        String returnScript = ";\n\n" + "  %s(valueObject);\n" + "})();";

        return functionScript + data + String.format(returnScript, successCallback);
    }

    public void loadModule(String moduleId, String commandId) {
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }

        // modules 에 등록되지 않은 모듈에 대해서 처리하지 않는다.
        GlueModuleInfo moduleInfo = modules.get(moduleId);

        if (moduleInfo == null) {
            return;
        }

        // The file is read from the current shared asset directory, not from the resource path
        // stored with the module.
        String filename = moduleInfo.getJavascriptFilename();
        String js = getGlueJavascript(filename, commandId);

        log.debug("moduleId : "+moduleId);
        log.debug("JS : "+js);

        if (!GlueLoader.usingDaumGlueSupport()) {
            log.error("fail to loadModule : not using plugin support");
            return;
        }

        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && browserView != null) {
                browserView.loadUrl("javascript:" + js);
            }
        }
    }

    private String getGlueJavascript(String filename, String commandId) {
        // A negative id is clamped to "0"; "-3" becomes "0". Integer.parseInt throws
        // NumberFormatException for text that is not a number, including the empty string.
        if (Integer.parseInt(commandId) < 0) {
            commandId = "0";
        }

        // The command entry is marked state 1 before the module expression runs and state 2 after
        // the callback has received its value.
        String functionScript = "(function () { "
                + "  var command = _daumGlue._commands[%s];\n"
                + "   var params = command['params'];\n"
                + "   command['state'] = 1;\n"
                + "   var valueObject = \n";

        String data = getJSFromAsset(filename);

        if (data == null) {
            return null;
        }

        String returnScript = ";\n\n" + "  _daumGlue._execCommandCallback('%s', valueObject, true);\n" + "  command['state'] = 2;\n" + "})();";

        return String.format(functionScript, commandId) + data + String.format(returnScript, commandId);
    }

    private String getJSFromAsset(String filename) {
        String data = null;

        try {
            data = readFileFromAsset(filename);
        } catch (IOException e) {
            log.error(null, e);
        }

        return data;
    }

    /**
     * Returns null when reset() has cleared the context. The path is the directory plus "/" plus
     * the file name, for example glue_core_script/daum.g.loader.js, and the bytes are decoded as
     * UTF-8.
     */
    private String readFileFromAsset(String filename) throws IOException {
        if (context == null) {
            return null;
        }

        InputStream is = context.getAssets().open(getAssetDirectoryName() + "/" + filename);
        // The buffer is sized from available(), and a single read fills it.
        int size = is.available();

        byte[] buffer = new byte[size];

        is.read(buffer);
        is.close();

        return new String(buffer, "utf-8");
    }

    /**
     * Expects a JSON array of command objects. optString yields "" for a missing field, so the
     * module and action comparisons cannot hit a null.
     */
    @JavascriptInterface
    public void flush(String json) {
        if (!GlueLoader.usingDaumGlueSupport()) {
            log.error("fail to flush : not using plugin support");
            return;
        }

        if (browserView == null) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                String commandId = item.optString("commandId");
                String module = item.optString("module");
                String action = item.optString("action");
                JSONObject options = item.optJSONObject("options");
                JSONObject params = item.optJSONObject("params");

                // Only the loader's loadModule action with params present is handled here.
                // getString throws JSONException when moduleName is missing; the catch below then
                // stops all remaining items in the batch.
                if (module.equals("daum.g.loader") && action.equals("loadModule") && params != null) { // module loading 만 처리
                    String moduleId = params.getString("moduleName");
                    if (moduleId != null) {
                        loadModule(moduleId, commandId);
                    }
                } else { // 일반 commnad
                    PluginManager manager = browserView.getPluginManager();
                    // Without a plugin manager the command is dropped, and an error is logged only
                    // when browser plugin support is turned off in BrowserSettingsManager.
                    if (manager == null) {
                        if (!BrowserSettingsManager.getInstance().usingBrowserPluginSupport()) {
                            log.error("use browser plugin support with BrowserSettingsManager.usingBrowserPluginSupport()");
                        }
                    } else {
                        manager.exec(module, action, commandId, options, params, true);
                    }
                }
            }
        } catch (JSONException e) {
            log.error("json error : " + e);
        }
    }

    /**
     * Afterwards setTarget and flush return early, and load and loadModule skip injection because
     * the context is no longer an Activity.
     */
    public void reset() {
        this.context = null;
        this.browserView = null;
    }
}
