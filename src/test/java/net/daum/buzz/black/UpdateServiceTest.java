/*
 * Tests UpdateService, which fills BlackWidgetProvider's widget from two JSON answers of the API
 * server and sets click targets on the title and four image buttons. Each test starts its own
 * ApiServer, or none for the server-down case, and the @After method stops it. The ProviderUpdates
 * shadow makes a provider-wide update reach each widget, so the view read back through
 * ShadowAppWidgetManager shows what the service sent. The text arrives in the background, so
 * updateWidget polls the main looper until the loading text is gone.
 */
package net.daum.buzz.black;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.daum.mf.browser.BrowserView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateServiceTest.ProviderUpdates.class)
public class UpdateServiceTest {
	/**
	 * Base link for the three board buttons. They get fixed targets whether or not the server
	 * answers.
	 */
	private static final String BOARD = "http://bbs.board.example/gaia/do/black/";

	/** The host's part: an update for the provider reaches each of its widgets, as on a device. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Turns the provider's update into the int[] overload with the provider's widget ids,
			// which the shadow applies to each widget's view.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stays null in the server-down test, hence the null check before stopping.
	 */
	private ApiServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Adds a widget, runs the update it asks for and returns the widget's view once the task ends. */
	private View updateWidget() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widgetId = shadowOf(manager).createWidget(BlackWidgetProvider.class, R.layout.widget_message);
		// The app's start may have asked for its push service first.
		Intent start;
		// Skips any other started services. If no UpdateService start was recorded,
		// getNextStartedService returns null and start.getComponent() throws NullPointerException,
		// ending the test.
		do {
			start = shadowOf(app).getNextStartedService();
		} while (!UpdateService.class.getName().equals(start.getComponent().getClassName()));
		// Runs onStartCommand on the test thread with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

		View view = shadowOf(manager).getViewFor(widgetId);
		String loading = app.getString(R.string.widget_loading);
		// Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each time so
		// posted results land. The loop stops once the title is no longer the loading text; after
		// the cap it returns whatever view it has.
		for (int i = 0; i < 200 && loading.equals(title(view)); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			view = shadowOf(manager).getViewFor(widgetId);
		}
		return view;
	}

	private static String title(View view) {
		return ((TextView)view.findViewById(R.id.word_title)).getText().toString();
	}

	private Intent click(View widget, int id) {
		widget.findViewById(id).performClick();
		// Each click is expected to start one activity, so taking the next recorded start pairs
		// each intent with its click.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The title opens the notice link and the first button the event link, in the app's browser. */
	private void assertClickTargets(View widget, String noticeLink, String eventLink) {
		Intent title = click(widget, R.id.word_title);
		assertEquals(BrowserActivity.class.getName(), title.getComponent().getClassName());
		assertEquals(noticeLink, title.getDataString());
		Intent event = click(widget, R.id.imageView1);
		assertEquals(BrowserActivity.class.getName(), event.getComponent().getClassName());
		assertEquals(eventLink, event.getDataString());
		assertEquals(BOARD + "notice/list?bbsId=BDN001", click(widget, R.id.imageView2).getDataString());
		assertEquals(BOARD + "free/list?bbsId=BDT001", click(widget, R.id.imageView3).getDataString());
		assertEquals(BOARD + "gallery/list?bbsId=BDT002", click(widget, R.id.imageView4).getDataString());
	}

	@Test
	public void anUpdateShowsTheNoticeAndSetsTheClickTargets() throws Exception {
		server = new ApiServer(new File("stubs/apiserver")).start();
		View widget = updateWidget();
		assertEquals("Black beta notice: the new season starts today", title(widget));
		assertClickTargets(widget, "http://promo.example/event/black/notice", "http://promo.example/event/black/cbt2");

		// Starting BrowserActivity with the title's intent shows that the intent's data becomes
		// the page the browser loads.
		BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, click(widget, R.id.word_title)).setup().get();
		BrowserView browser = (BrowserView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://promo.example/event/black/notice", shadowOf(browser.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void withoutAUsableAnswerTheUpdateStillSetsTheClickTargets() throws Exception {
		// The server is down.
		View widget = updateWidget();
		// With no server the title ends empty rather than stuck on the loading text. The title and
		// event targets are still set, with null data.
		assertEquals("", title(widget));
		assertClickTargets(widget, null, null);

		// The server answers with something that is not JSON.
		File folder = Files.createTempDirectory("api").toFile();
		// The widget answer is HTML and the event answer is an empty object, and the title stays
		// empty.
		Files.write(new File(folder, "blackwidget.json").toPath(), "<html>busy</html>".getBytes());
		Files.write(new File(folder, "blackwidgetevent.json").toPath(), "{}".getBytes());
		server = new ApiServer(folder).start();
		// This second call adds another widget and reads that widget's view.
		assertEquals("", title(updateWidget()));
	}

	@Test
	public void theTitleIsShownOnlyWhenTheEventLinkIsReadToo() throws Exception {
		// Only the notice answer is served. Although that answer is good, the missing event answer
		// leaves the title empty.
		File folder = Files.createTempDirectory("api").toFile();
		Files.copy(new File("stubs/apiserver/blackwidget.json").toPath(), new File(folder, "blackwidget.json").toPath());
		server = new ApiServer(folder).start();
		assertEquals("", title(updateWidget()));
	}
}
