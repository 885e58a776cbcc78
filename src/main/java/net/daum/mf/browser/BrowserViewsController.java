package net.daum.mf.browser;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * BrowserViewsController is controller to manage BrowserView object controller.<br>
 * <br>
 */
public class BrowserViewsController {
	/******************************************************************************
	 * Constants
	 ******************************************************************************/
	private static final int DEFAULT_MAX_VIEW_COUNT = 8;
	/**
	 * Also the initial capacity of both lists; setMaxCount replaces both lists when this changes.
	 */
	private int maxCount = DEFAULT_MAX_VIEW_COUNT;
	
	
	/******************************************************************************
	 * Variables
	 ******************************************************************************/
	/** current BrowserView index ( Owner Of Focused Window */
	private int currentIndex = -1;
	
	
	/******************************************************************************
	 * Objects
	 ******************************************************************************/
	/** BrowserViews in 'AddBrowser' order */
	private ArrayList<BrowserView> tabList = new ArrayList<BrowserView>(maxCount);
	
	/** BrowserViews in 'CurrentBrowser' order */
	private ArrayList<BrowserView> tabQueue = new ArrayList<BrowserView>(maxCount);

	
	/******************************************************************************
	 * Public Methods
	 ******************************************************************************/	
	/** BrowserView 추가 (maxCount에 도달했으면 false) */
	public boolean addBrowserView(BrowserView browserView) {
		boolean bResult = true;
		
		int size = tabList.size();
		
		// Equality, not >=, decides the limit: with maxCount 0 every add fails, and with a
		// negative maxCount the size never matches, so there is no limit. The same view can be
		// added more than once.
		if (maxCount == size) {
			bResult = false;
		} else {
			tabList.add(browserView);
			bResult = true;
		}
		
		return bResult;
	}
	
	
	/**
	 * 브라우져뷰 현재 브라우져로 설정
	 * 
	 * @param newBrowserView
	 * @return boolean 현재 브라우져 처리 결과
	 */
	public boolean setCurrentBrowserView(BrowserView newBrowserView) {
		boolean bResult = true;
		
		BrowserView currentBrowser = getBrowserView(currentIndex);
		
		// Does nothing and returns true only when the given view is already current and in the
		// foreground; any other case switches views.
		if (currentBrowser == null || (currentBrowser != null && !currentBrowser.equals(newBrowserView)) || !currentBrowser.isForeground()) {
			if (currentBrowser != null && currentBrowser.isForeground()) {
				currentBrowser.sendToBackground();
				// Cleared before the new lookup. If the new view is not in tabList, indexOf gives
				// -1 and it is foregrounded without becoming current.
				currentIndex = -1;
			}
			
			if (newBrowserView != null) {
				// Moving the view to the end keeps tabQueue ordered from least to most recently
				// made current, so index 0 is the oldest.
				int newBrowserIndex = tabQueue.indexOf(newBrowserView);
				if (newBrowserIndex != -1) {
					tabQueue.remove(newBrowserIndex);
				}
				tabQueue.add(newBrowserView);
				currentIndex = tabList.indexOf(newBrowserView);
				newBrowserView.sendToForeground();
			} else {
				// The previous view has already been backgrounded and the index cleared, so a null
				// argument leaves no current view.
				bResult = false;
			}
		}
		
		return bResult;
	}

	
	/** 담고 있는 BrowserView 삭제 */
	public boolean removeBrowserView(BrowserView browserView) {
		boolean bResult = true;
		
		if (browserView == null) {
			bResult = false;
		} else {
			// Taken before removal, because removing from tabList shifts the indexes of every
			// later view.
			BrowserView currentBrowser = getCurrentBrowserView();
			tabList.remove(browserView);
			if (currentBrowser != null && currentBrowser.equals(browserView)) {
				browserView.sendToBackground();
				if (isEmpty()) {
					currentIndex = -1;
				} else if (currentIndex >= getCount()) {
					currentIndex = currentIndex - 1;
				}
			} else {
				// Recomputed because removing an earlier entry shifts the current view down by
				// one. It stays -1 when there was no current view.
				currentIndex = getBrowserViewIndex(currentBrowser);
			}
			
			browserView.destroy();
			browserView.removeFromTree();
			
			// Every remaining view is set again as the parent of each of its children.
			for (BrowserView temp : tabList) {
				Vector<BrowserView> childBrowsers = temp.getChildBrowsers();
				if (childBrowsers != null) {
					for (BrowserView child : childBrowsers) {
						child.setParentBrowser(temp);
					}
				}
			}
			
			// Also dropped from the queue so the oldest-used lookup cannot return a destroyed
			// view.
			tabQueue.remove(browserView);
		}
		
		return bResult;
	}

	
	/**
	 * 관리하는 BrowserView의 memory를 해방(제거)
	 */
	public void freeMemory() {
		if (!isEmpty()) {
			for (BrowserView temp : tabList) {
				temp.freeMemory();
			}
		}
	}
	
	
	/**
	 * 닫을 수 있는 BrowserView 가져오기 (이전에 사용된 순서로 가져오기 때문에 가장 오래된것)
	 * 
	 * @return BrowserView 닫을 수 있는 BrowserView
	 */
	public BrowserView getUnsedBrowserView() {
		// tabQueue에서 index 0번이 가장 이전에 사용된 순서
		return tabQueue.get(0);
	}

	
	/**
	 * tabQueue 정보 가져오기 
	 * 
	 * @return ArrayList<BrowserView> tabQueue
	 */
	public ArrayList<BrowserView> getTabQueue() {
		// Returns the internal list itself, so changes made by callers alter the recency order.
		return tabQueue;
	}
	
	
	/**
	 * tabQueue 정보 삭제 
	 */
	public void clearTabQueue() {
		if (tabQueue != null && !tabQueue.isEmpty()) {
			tabQueue.clear();
		}
	}
	
	
	/**
	 * tabQueue의 index 가져오기
	 * 
	 * @return int tabQueue index 번호
	 */
	public int getTabQueueViewIndex(BrowserView browser) {
		return browser == null ? -1 : tabQueue.indexOf(browser);
	}
	
	
	/**
	 * tabQueue 정보 추가 
	 */
	public void addTabQueue(BrowserView browserView) {
		// Appends without checking for duplicates or for membership in tabList.
		tabQueue.add(browserView);
	}
	
	
	/** BrowserView 가져오기 */
	public BrowserView getBrowserView(int index) {
		// Out-of-range indexes, including -1 for "none", give null instead of throwing.
		return index >= 0 && index < tabList.size() ? tabList.get(index) : null;
	}
	
	
	public BrowserView getBrowserViewFromView(WebView webView) {
		int count = getCount();
		BrowserView browser = null;
		
		for (int i = 0 ; i < count ; i++) {
			browser = getBrowserView(i);
			// Matches by reference, not by equals.
			if (browser.getWebView() == webView) {
				return browser;
			}
		}
		
		return null;
	}

	
	/** 현재 BrowserView 가져오기 */
	public BrowserView getCurrentBrowserView() {
		return getBrowserView(currentIndex);
	}

	/** 현재 BrowserView Index 가져오기 */
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	/** 현재 BrowserView Index 설정 */
	public void setCurrentIndex(int index) {
		// Out-of-range values are ignored, so this cannot clear the current index.
		if (index >= 0 && index < tabList.size()) {
			currentIndex = index;
		}
	}
	
	
	/** BrowserView 인덱스 구하기 */
	public int getBrowserViewIndex(BrowserView browserView) {
		return browserView == null ? -1 : tabList.indexOf(browserView);
	}
	
	
	/** 보유하고 있는 BrowserView 수 */
	public int getCount() {
		return tabList.size();
	}
	
	
	/**
	 * BrowserViewsController가 가지고 있는 BrowserView가 있는지 여부 반환
	 * 
	 * @return true - 소유한 BrowserView가 없음 (empty)
	 * 		   false - 소유한 BrowserView가 있음
	 */
	public boolean isEmpty() {
		return tabList.isEmpty();
	}
	
	
	/**
	 * 최대로 소유할 BrowserView의 수를 넘지 않았는지 여부 반환
	 * 
	 * @return true - 소유한 Tab 수가 max를 넘지 않음
	 * 		   false - 소유한 Tab 수가 maxCount
	 */
	public boolean canCreateNewBrowserView() {
		// Uses the same equality rule as addBrowserView.
		return maxCount != tabList.size();
	}
	
	
	/**
	 * WebViewContoller 리스트와 activity를 포함한 해당 WebViewController조차도 해당 Library 외부에서는
	 * 접근을 하지 않을 것이기 때문에 Activity가 가지고 있던 WebView에 대한 생명주기를 사용하지 않는다.
	 * WebView를 가져올 때마다 null이 아닌지 채크하며 null이라면 이 라이브러리는 더이상 가지고 있는 WebView가 없다는 것이기 때문에
	 * 더는 처리를 할 필요가 없다.
	 */
	
	/**
	 * Pause current BrowserView page
	 */
	public void pauseCurrentBrowserView() {
		BrowserView browserView = getCurrentBrowserView();
		
		if (browserView != null) {
			browserView.onPause();
		}
	}
	
	/**
	 * Resume current BrowserView page
	 */
	public void resumeCurrentBrowserView() {
		BrowserView browserView = getCurrentBrowserView();
		
		if (browserView != null) {
			browserView.onResume();
		}
	}
	
	
	/**
	 * WebView를 관리하기 때문에, 이를 유지하는 Activity와 그의 생명주기를 같이 하여야 하기때문에
	 * Activity가 OnDestroy되었을 때 WebView에 대한 정리를 하기위해 호출하도록 한다.
	 */
	public void destroyAll() {
		for (BrowserView webViewController : tabList) {
			webViewController.destroy();
		}
		
		tabList.clear();
		tabQueue.clear();
		currentIndex = -1;
	}

	
	/**
	 * BrowserView 안에 있는 WebView
	 * 
	 * @return WebView WebView
	 */
	public WebView getCurrentWebView() {
		BrowserView currentTab = getCurrentBrowserView();
		return currentTab != null ? currentTab.getWebView() : null;
	}
	
	
	/**
	 * 최대 Tab을 가질 수 있는 Count Getter
	 * 
	 * @return int maxCount
	 */
	public int getMaxCount() {
		return maxCount;
	}
	
	
	/**
	 * 최대 Tab을 가질 수 있는 Count Setter
	 * 
	 * @param maxCount
	 */
	public void setMaxCount(int maxCount) {
		if (this.maxCount != maxCount) {
			this.maxCount = maxCount;
			// Any different value replaces both lists with empty ones: every tracked view is
			// destroyed first and the current index cleared.
			destroyAll();
			tabList = new ArrayList<BrowserView>(maxCount);
			tabQueue = new ArrayList<BrowserView>(maxCount);
		}
	}
	
	
	/**
	 * tabList Getter
	 * 
	 * @return ArrayList<BrowserView> tabList
	 */
	public ArrayList<BrowserView> getTabList() {
		return tabList;
	}
}
