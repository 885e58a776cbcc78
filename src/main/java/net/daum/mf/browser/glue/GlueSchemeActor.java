/*
 * A scheme actor that hands each request to the GlueActor class registered under the request's
 * namespace. A new instance is created, linked back to this actor, stored as the current actor and
 * executed. A result of 2 means the request was not handled, and an onError callback with code
 * 10005 is sent. Only one actor is held at a time; it is purged when replaced, when it reports
 * through didActorFinish, or when onFinish runs. executeWithBrowserView returns true on every
 * path.
 */
package net.daum.mf.browser.glue;

import android.app.Activity;

import net.daum.mf.browser.BrowserView;
import net.daum.mf.browser.scheme.SchemeActor;
import net.daum.mf.browser.scheme.SchemeActorRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unused")
public final class GlueSchemeActor extends SchemeActor {
    private static final Log log = LogFactory.getLog(GlueSchemeActor.class);

    private GlueActor _actor;

    public GlueSchemeActor() {
    }

    private static final String NOT_SUPPORTED_ERROR_MSG = "Not supported error";
    private static final int NOT_SUPPORTED_ERROR = 10005;

    @Override
    public boolean executeWithBrowserView(Activity act, BrowserView browserView, SchemeActorRequest req) {
        String namespace = req.getNamespace();
        GlueActorManager manager = GlueActorManager.getInstance();
        Class<? extends GlueActor> glueActorClazz = manager.getActorClass(namespace);

        if (glueActorClazz != null) { // 등록된 클래스 일 경우
            try {
                // newInstance needs an accessible no-argument constructor. Any exception is logged
                // and the request counts as handled, with no error callback.
                GlueActor glueActor = glueActorClazz.newInstance();
                glueActor.setGlueManager(this);
                // setActor purges any previous actor first.
                setActor(glueActor);
                int result = glueActor.excuteWithBrowserView(act, browserView, req);
                // 2 means the actor did not handle the request
                if (result != 2) {
                    return true;
                }
            } catch (Exception e) {
                log.error("executeWithBrowserView", e);

                if (e instanceof InstantiationException) {
                    log.debug("createGlueActor error : maybe the class is not static?");
                }

                if (e instanceof IllegalAccessException) {
                    log.debug("createGlueActor error : maybe the class is not public?");
                }
                return true;
            }

            // Reached only when the actor returned 2. An unregistered namespace skips this block
            // entirely.
            String callbackName = req.getParam("onError");
            if (callbackName != null) {
                GlueActorManager.getInstance().loadGlueError(browserView.getWebView(), callbackName, NOT_SUPPORTED_ERROR, NOT_SUPPORTED_ERROR_MSG, null);
            }
        }
        return true;
    }

    @Override
    public boolean isSingleUse() {
        return true;
    }

    @Override
    public void onFinish() {
        cancelGlueActor();
    }

    public void didActorFinish(GlueActor actor) {
        // Only the current actor can clear itself, so a finish report from an actor that was
        // already replaced is ignored.
        if (_actor != null && _actor.equals(actor)) {
            cancelGlueActor();
        }
    }

    public GlueActor getActor() {
        return _actor;
    }

    private void setActor(GlueActor actor) {
        cancelGlueActor();
        _actor = actor;
    }

    private void cancelGlueActor() {
        if (_actor != null) {
            // Purges the actor before dropping the reference, so it can release its resources.
            _actor.purge();
            _actor = null;
        }
    }
}
