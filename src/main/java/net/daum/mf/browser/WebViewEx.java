/*
 * A WebView subclass that can embed an optional title bar view above the page and keeps scrolling,
 * drawing and height reporting consistent with it across Android versions. setEmbededView stores
 * and measures the bar. setUseEmbededView attaches or detaches it and records the state in
 * hideEmbededView: on Jelly Bean and later the bar is added as a child view, and on older releases
 * setEmbeddedTitleBar is called by reflection. getTitleHeight and getVisibleTitleHeightImpl report
 * a height only while a bar is set and shown. Scroll changes are forwarded to an optional
 * BrowserViewClient.
 */
package net.daum.mf.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClassic;
import android.widget.AbsoluteLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.daum.mf.common.lang.reflect.MethodInvoker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WebViewEx extends WebView implements WebViewClassic.TitleBarDelegate {
    protected static final Log log = LogFactory.getLog(WebViewEx.class);
    /**
     * Starts true, so the bar counts as hidden until setUseEmbededView(true) runs. getTitleHeight,
     * isShowingTitleBar and hasEmbededTitleBar all read it.
     */
    protected boolean hideEmbededView = true;
    private BrowserViewClient browserViewClient;
    /**
     * While true, getTitleHeight reports 0. It changes only through setDisabledEmbededView.
     */
    private boolean disabledEmbededView = false;

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    /**
     * Exposes the protected onDraw so callers can paint the page content onto a canvas they
     * supply.
     */
    public void drawContent(Canvas c) {
        onDraw(c);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // only check before kitkat
            if (child != null && child.equals(mTitleBar)) {
                // Shifts the bar so its left edge matches the horizontal scroll, which keeps it in
                // place while the page pans sideways. For example, scrollX 120 with left 0 gives
                // an offset of 120.
                mTitleBar.offsetLeftAndRight(getScrollX() - mTitleBar.getLeft());
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Set by setEmbededView. mTitleBarHeight holds its measured height, or a value later passed to
     * setTitleBarHeight.
     */
    protected View mTitleBar;
    protected int mTitleBarHeight;

    /**
     * Vertical offsets equal to the title height, or two pixels more, snap to 0. With no visible
     * bar the title height is 0, so y = 2 also becomes 0. With a height of 50, y = 50 or 52
     * becomes 0 and y = 51 passes through.
     */
    @Override
    public void scrollTo(int x, int y) {
        /*
         * embeddedTitleBar가 있을 경우 titlebar 높이만큼의 세로 스크롤(또는 2픽셀 더 큰 값)은
         * 0으로 처리합니다.
         */
        if (getTitleHeight() == y || getTitleHeight() == y - 2) {
            super.scrollTo(x, 0);
        } else if (y == 0) {
            super.scrollTo(x, 0);
        } else {
            super.scrollTo(x, y);
        }
    }

    @SuppressWarnings("UnusedParameters")
    void onPageFinished(String url) {
        // nothing
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        try {
            super.onScrollChanged(l, t, oldl, oldt);
        } catch (NullPointerException e) {
            // NPE from the framework is ignored
        }
        // The client is still notified when the framework call above throws.
        if (browserViewClient != null) {
            browserViewClient.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Attaching happens only while the bar is hidden, so repeated true calls do nothing. It uses
     * whatever mTitleBar holds at call time, so setEmbededView must come first. A false argument
     * always detaches the bar and marks it hidden.
     */
    public void setUseEmbededView(boolean use) {
        if (use) {
            if (hideEmbededView) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setEmbeddedTitleBarJellyBean(mTitleBar);
                } else {
                    // Before Jelly Bean the bar is handed to WebView's setEmbeddedTitleBar through
                    // reflection.
                    MethodInvoker.invokeMethod(WebView.class, this, "setEmbeddedTitleBar",
                            new Class<?>[]{View.class}, mTitleBar);
                }
                hideEmbededView = false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setEmbeddedTitleBarJellyBean(null);
            } else {
                MethodInvoker.invokeMethod(WebView.class, this, "setEmbeddedTitleBar",
                        new Class<?>[]{View.class}, (Object) (null));
            }
            hideEmbededView = true;
        }
    }

    /**
     * The view that setEmbeddedTitleBarJellyBean currently has attached, or null. It is used to
     * remove that view later, and setTitleBarHeight repositions it.
     */
    protected View tempTitleBar;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void setEmbeddedTitleBarJellyBean(View v) {
        try {
            // Nothing happens when v is already attached. Otherwise the old child is removed, then
            // v is added at (0,0) at full width. A null v only removes the old child. If add or
            // remove throws, tempTitleBar keeps its old value.
            if (tempTitleBar == null || !tempTitleBar.equals(v)) {
                if (tempTitleBar != null) {
                    removeView(tempTitleBar);
                }
                if (v != null) {
                    addView(v, new AbsoluteLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
                }
                tempTitleBar = v;
            }
        } catch (IllegalStateException e) {
            // 추가/제거 중 발생하는 IllegalStateException은 무시
        }
    }

    public boolean isDisabledEmbededView() {
        return disabledEmbededView;
    }

    public void setDisabledEmbededView(boolean disabledEmbededView) {
        // Only an actual change takes effect. Turning the flag on detaches the bar, but turning it
        // off does not reattach it.
        if (this.disabledEmbededView != disabledEmbededView) {
            this.disabledEmbededView = disabledEmbededView;
            if (disabledEmbededView) {
                setUseEmbededView(false);
            }
        }
    }

    public View getEmbededView() {
        return mTitleBar;
    }

    /**
     * Measures the bar against the display size, so its height is known before layout. It does not
     * attach the bar. getContext() is cast to Activity, so this view needs an Activity context.
     */
    public void setEmbededView(View mTitleBar) {
        this.mTitleBar = mTitleBar;
        if (mTitleBar != null) {
            Activity actvity = (Activity) getContext();
            Display display = actvity.getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                mTitleBar.measure(display.getWidth(), display.getHeight());
            } else {
                Point size = new Point();
                display.getSize(size);
                mTitleBar.measure(size.x, size.y);
            }
            mTitleBarHeight = mTitleBar.getMeasuredHeight();
        } else {
            mTitleBarHeight = 0;
        }
    }

    public int getTitleBarHeight() {
        return mTitleBarHeight;
    }

    public void setTitleBarHeight(int titlebarHeight) {
        // diff is old height minus new height. On KitKat and later, while an embedded bar is
        // shown, the bar moves to y = -new height and the parent BrowserView scrolls by diff. For
        // example, going from 60 to 40 gives setY(-40) and scrollBy(0, 20).
        int diff = mTitleBarHeight - titlebarHeight;
        if (mTitleBarHeight != titlebarHeight) {
            mTitleBarHeight = titlebarHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (hasEmbededTitleBar()) {
                    BrowserView browserView = (BrowserView) getParent();
                    tempTitleBar.setY(-titlebarHeight);
                    browserView.scrollBy(0, diff);
                }
            }
        }
    }

    public void setBrowserViewClient(BrowserViewClient browserViewClient) {
        this.browserViewClient = browserViewClient;
    }

    public BrowserViewClient getBrowserViewClient() {
        return browserViewClient;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected int getVisibleTitleHeightImpl() {
        if (hasEmbededTitleBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                BrowserView browserView = (BrowserView) getParent();
                return Math.abs(browserView.getScrollY());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return getVisibleTitleHeightOnJB();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return getVivibleTitleHeightOnHC();
            } else {
                return Math.max(mTitleBar.getHeight() - Math.max(0, getScrollY()), 0);
            }
        } else {
            return 0;
        }
    }

    /**
     * Calls WebView's declared getVisibleTitleHeight by reflection. It returns 0 when the lookup
     * or call fails (these are logged) or when the result is not a Number.
     */
    private int getVivibleTitleHeightOnHC() {
        int height = 0;
        try {
            Method m = WebView.class.getDeclaredMethod("getVisibleTitleHeight");
            m.setAccessible(true);
            Object ret = m.invoke(this);
            if (ret instanceof Number) {
                Number num = (Number) ret;
                height = num.intValue();
            }
        } catch (NoSuchMethodException e) {
            log.error(null, e);
        } catch (IllegalArgumentException e) {
            log.error(null, e);
        } catch (IllegalAccessException e) {
            log.error(null, e);
        } catch (InvocationTargetException e) {
            log.error(null, e);
        }
        return height;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int getVisibleTitleHeightOnJB() {
        /*
         * WebView provider의 getVisibleTitleHeight()를 호출하고,
         * 값을 얻지 못하면 TitleBar의 크기로 계산해서 리턴한다.
         */
        Object webViewClassic = MethodInvoker.invokeMethod(WebView.class, this, "getWebViewProvider");
        // Falls back to the computed formula when there is no provider or it returns no value.
        if (webViewClassic != null) {
            Integer visibleHeight = (Integer) MethodInvoker.invokeMethod(webViewClassic.getClass(),
                    webViewClassic, "getVisibleTitleHeight");
            if (visibleHeight != null) {
                return visibleHeight.intValue();
            }
        }
        return Math.max(mTitleBar.getHeight() - Math.max(0, getScrollY()), 0);
    }

    @Override
    public int getTitleHeight() {
        // Reports 0 unless a bar is set, shown and not disabled.
        return disabledEmbededView || hideEmbededView || mTitleBar == null ? 0 : mTitleBarHeight;
    }

    @Override
    public void onSetEmbeddedTitleBar(View title) {

    }

    /*
     * API 10 이하에서는 super.onConfigurationChanged를 호출하지 않습니다.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onConfigurationChanged(newConfig);
        }
    }

    public boolean hasTitleBar() {
        return mTitleBar != null;
    }

    public boolean isShowingTitleBar() {
        return !hideEmbededView;
    }

    /**
     * No setter for this appears in this class. When it is true, hasEmbededTitleBar is false,
     * which stops setTitleBarHeight from repositioning the bar and makes getVisibleTitleHeightImpl
     * return 0.
     */
    protected boolean fixedTitlaBar;

    public boolean isFixedTitlaBar() {
        return fixedTitlaBar;
    }

    boolean hasEmbededTitleBar() {
        return mTitleBar != null && !hideEmbededView && !fixedTitlaBar;
    }
}
