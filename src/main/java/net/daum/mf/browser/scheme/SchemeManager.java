package net.daum.mf.browser.scheme;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.daum.mf.browser.BrowserView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * URL Scheme 를 통해 앱의 plugin 을 실행하기 위한 class... 필요하신 유저처리를 하기 위한 Scheme 을 Sub Class 를 통해 등록해주고...
 * 각 Scheme Handler(class) 를 실행하며, destroy 가 필요하면 boolean 값을 판단하여 destroy 시켜주는 class...
 */
public final class SchemeManager {
    private static final Log log = LogFactory.getLog(SchemeManager.class);

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads; without it a thread could see a non-null but unfinished object.
     */
    private static volatile SchemeManager instance = null;

    public static SchemeManager getInstance() {
        if (instance == null) {
            synchronized (SchemeManager.class) {
                if (instance == null) {
                    instance = new SchemeManager();
                }
            }
        }
        return instance;
    }

    private SchemeManager() {
    }

    // BrowserView ID 별로 existingSchemeActor 를 관리하기 위한 자료구조.
    private HashMap<String, HashMap<String, SchemeActor>> browserViewIDSchemeActorMap
            = new HashMap<String, HashMap<String, SchemeActor>>();

    // scheme 별로 등록된 SchemeActor Class
    private HashMap<String, Class<? extends SchemeActor>> schemeActorClassMap = new HashMap<String, Class<? extends SchemeActor>>();

    /**
     * Scheme Plugin 을 등록하기 위한 메소드... 등록하지 않으면 사용할 수 없다. 주의 : overriding 되더라도 feed back 이
     * 없다.
     *
     * @param scheme
     * @param schemeActorClass
     * @return scheme 이 빈 문자열일 경우 false 를, 성공시 true 를 반환
     */
    public boolean registerScheme(String scheme, Class<? extends SchemeActor> schemeActorClass) {
        if (TextUtils.isEmpty(scheme))
            return false;
        // A second registration for the same scheme silently replaces the class; actors already
        // created from the old class stay in the per-view maps until they are finished.
        schemeActorClassMap.put(scheme, schemeActorClass);
        return true;
    }

    /**
     * 등록되어있는 scheme 이 있는지 검사하는 메소드
     *
     * @param scheme
     * @return scheme 이 등록되어 있는지에 대한 여부
     */
    public boolean isRegisteredScheme(String scheme) {
        // Exact, case-sensitive match against the registered keys; a null scheme returns false
        // because registerScheme never stores a null or empty key.
        Boolean result = false;
        Set<String> keySet = schemeActorClassMap.keySet();
        Iterator<String> keyItor = keySet.iterator();
        while (keyItor.hasNext()) {
            String key = keyItor.next();
            if (key.equals(scheme)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 등록된 scheme 를 해제하기 위한 메소드... 성공시 true 를 실패시 false 를 반환
     *
     * @param scheme
     * @return scheme 의 등록해제 여부
     */
    public boolean unregisterScheme(String scheme) {
        boolean result = false;
        if (isRegisteredScheme(scheme)) {
            Class<? extends SchemeActor> existingSchemeActorClass = null;
            Set<String> keySet = schemeActorClassMap.keySet();
            Iterator<String> keyItor = keySet.iterator();
            while (keyItor.hasNext()) {
                String key = keyItor.next();
                if (key.equals(scheme)) {
                    existingSchemeActorClass = schemeActorClassMap.remove(key);
                    break;
                }
            }
            // Live actors of this scheme in every BrowserView get onFinish and are dropped;
            // per-view maps left empty are kept.
            if (existingSchemeActorClass != null) {
                result = true;
                // 맵에서 모든 브라우저의 해당 스킴의 actor 삭제
                _finishSchemeActorInAllBrowserView(scheme);
            }
        }
        return result;
    }

    /**
     * Keeps at most one actor per scheme per BrowserView. A single-use actor already mapped is
     * returned as is; otherwise the old actor gets onFinish and is replaced by a new instance.
     * Returns null when instantiation fails, and then no actor stays mapped for the scheme.
     * browserView must be non-null.
     */
    public SchemeActor createActor(String scheme, BrowserView browserView) throws InstantiationException, IllegalAccessException {
        SchemeActor existingSchemeActor = null;

        String browserViewID = browserView.getBrowserViewID();
        // 기존에 BrowserView 별로 생성된 스킴 액터가 있는지 검색
        HashMap<String, SchemeActor> schemeActorMap = browserViewIDSchemeActorMap.get(browserViewID);
        if (schemeActorMap != null)
            existingSchemeActor = schemeActorMap.get(scheme);

        // 싱글유즈 설정과 존재 유무에 따라 기존 스킴 액터를 삭제 or 새로 생성
        if (existingSchemeActor == null || !existingSchemeActor.isSingleUse()) {

            // BrowserView 별로 해당 스킴의 액터가 존재하면 onFinish 처리 후 삭제
            finishSchemeActor(scheme, browserViewID);

            // 새로운 액터 생성
            SchemeActor result = null;
            try {
                // Any failure here, including a null class for an unregistered scheme, is caught
                // and logged, so the declared exceptions do not reach the caller from this call.
                result = getSchemeActor(scheme).newInstance();
            } catch (Exception e) {
                log.error("createActor error : " + e);
                if (e instanceof InstantiationException) {
                    log.debug("createActor error : maybe the class is not static?");
                }
                if (e instanceof IllegalAccessException) {
                    log.debug("createActor error : maybe the class is not public?");
                }
                result = null;
            }
            if (result != null) {
                result.setScheme(scheme);
                result.setBrowserViewId(browserViewID);

                // 싱긍던 멀티던 btv id 별로 스킴액터 맵핑
                if (schemeActorMap == null) {
                    // The per-view map is made on the first actor for a view and lives until
                    // _finishAllSchemeActorInBrowserView removes it.
                    schemeActorMap = new HashMap<String, SchemeActor>();
                    browserViewIDSchemeActorMap.put(browserViewID, schemeActorMap);
                }
                schemeActorMap.put(scheme, result);
            }
            return result;
        }

        return existingSchemeActor;
    }

    /**
     * 실행중인 SchemeActor 종료 함수 특정 BrowserView 에서 생성된 모든 스킴 액터들이 onFinish 처리가 되게 한다.
     *
     * @param browserView
     */
    public void finishAllSchemeActorInBrowserView(BrowserView browserView) {
        if (browserView != null) {
            String browserViewID = browserView.getBrowserViewID();
            _finishAllSchemeActorInBrowserView(browserViewID);
        }
    }

    /**
     * 실행중인 SchemeActor 종료 함수 모든 BrowserView 에서 생성된 모든 스킴 액터들이 onFinish 처리가 되게 한다.
     */
    public void finishAllSchemeActor() {
        // 순회 중 맵에서 제거되므로 키 복사본을 순회한다.
        Set<String> keySet = new HashSet<String>(browserViewIDSchemeActorMap.keySet());
        Iterator<String> keyIter = keySet.iterator();
        while (keyIter.hasNext()) {
            String browserViewID = keyIter.next();
            _finishAllSchemeActorInBrowserView(browserViewID);
        }
    }

    /**
     * 해당 스킴 액터들에 대해 BrowserView ID 별로 onFinish 처리가 되게 한다.
     *
     * @param scheme
     * @param browserViewID
     */
    void finishSchemeActor(String scheme, String browserViewID) {
        _finishSchemeActor(scheme, browserViewID);
    }

    /**
     * 특정 BrowserView 에서 생성된 모든 스킴 액터들이 onFinish 처리가 되게 한다.
     *
     * @param browserViewID
     */
    private void _finishAllSchemeActorInBrowserView(String browserViewID) {
        if (browserViewID != null) {
            HashMap<String, SchemeActor> schemeActorMap = browserViewIDSchemeActorMap.get(browserViewID);
            if (schemeActorMap != null) {
                // 로딩중이던 scheme 들을 모두 완료처리 (순회 중 맵에서 제거되므로 키 복사본을 순회)
                Set<String> keySet = new HashSet<String>(schemeActorMap.keySet());
                Iterator<String> keyIter = keySet.iterator();
                while (keyIter.hasNext()) {
                    String scheme = keyIter.next();
                    _finishSchemeActor(scheme, browserViewID);
                }
                // 로딩중이던 scheme 맵을 제거한다.
                browserViewIDSchemeActorMap.remove(browserViewID);
            }
        }
    }

    /**
     * 모든 BrowserView 에 대해 특정 SchemeActor 를 종료한다.
     *
     * @param scheme
     */
    private void _finishSchemeActorInAllBrowserView(String scheme) {
        // Iterating the live key set works because _finishSchemeActor only removes from the inner
        // per-view maps, never from this outer map.
        Set<String> keySet = browserViewIDSchemeActorMap.keySet();
        Iterator<String> keyIter = keySet.iterator();
        while (keyIter.hasNext()) {
            String browserViewID = keyIter.next();
            _finishSchemeActor(scheme, browserViewID);
        }
    }

    /**
     * 해당 SchemeActor 를 종료한다.
     *
     * @param scheme
     * @param browserViewID
     */
    private void _finishSchemeActor(String scheme, String browserViewID) {
        HashMap<String, SchemeActor> schemeActorMap = browserViewIDSchemeActorMap.get(browserViewID);
        if (schemeActorMap != null) {
            SchemeActor enableToFinishSchemeActor = schemeActorMap.get(scheme);
            if (enableToFinishSchemeActor != null) {
                // onFinish runs before removal, so if it throws, the actor stays mapped and will
                // be finished again on the next call.
                enableToFinishSchemeActor.onFinish();
                schemeActorMap.remove(scheme);
            }
        }
    }

    /**
     * Scheme 에 해당하는 SchemeActor Class 를 반환한다.
     *
     * @param scheme
     * @return schemeActor class
     */
    private Class<? extends SchemeActor> getSchemeActor(String scheme) {
        return schemeActorClassMap.get(scheme);
    }
}
