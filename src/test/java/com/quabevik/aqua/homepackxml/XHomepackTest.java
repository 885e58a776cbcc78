/*
 * Tests XHomepack, which parses a homepack XML string into a tree of typed nodes, checks it with
 * validate(), writes it back with marshallToString() and walks it with a visitor. One fixture
 * document holds one of each node kind, and each test builds its variants from it with replace or
 * replaceAll. The case tables below therefore depend on exact substrings of the fixture. Bad
 * nesting fails in the constructor with a RuntimeException whose message starts with "Invalid XML
 * Tag : ". A missing or bad part fails in validate() with XHomepack.ValidationException, whose
 * message names the part.
 */
package com.quabevik.aqua.homepackxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XHomepackTest {
	/**
	 * The fixture has a desktop with one panel, and that panel holds a widget and a folder
	 * containing one shortcut. It also has a dock with one shortcut, one application and one
	 * iconpack. If a replacement below stops matching, it leaves the document valid, so validate()
	 * passes and fail() trips.
	 */
	private static final String XML = "<homepack><version>1</version><description>d</description>"
			+ "<density-dpi>320</density-dpi><workspace><desktop>"
			+ "<panel><screenshot>s1.png</screenshot><grid>4x4</grid>"
			+ "<widget><cell>0</cell><component>w/.W</component></widget>"
			+ "<folder><title>f</title><shortcut><cell>1</cell></shortcut></folder></panel>"
			+ "</desktop><dock><shortcut><component>a/.A</component></shortcut></dock>"
			+ "<display-options><statusbar>on</statusbar></display-options></workspace>"
			+ "<applications><application><package-name>p</package-name><icon>i</icon><label>l</label></application></applications>"
			+ "<iconpacks><iconpack><package-name>q</package-name><icon>j</icon><label>m</label><num-used>2</num-used></iconpack></iconpacks>"
			+ "</homepack>";

	@Test
	public void parsesValidatesMarshallsAndVisits() throws Exception {
		XHomepack homepack = new XHomepack(XML);
		homepack.validate();
		// Child 0 of the desktop is its only panel, so this reads the first panel's screenshot.
		assertEquals("s1.png", homepack.getWorkspace().getDesktop().getChildAt(0).getScreenshot());
		assertEquals("q", homepack.getIconPacks().getChildAt(0).getPackageName());

		// Marshalling, reparsing and marshalling again must give identical text, so the output is
		// stable across a round trip.
		XHomepack again = new XHomepack(homepack.marshallToString());
		assertEquals(homepack.marshallToString(), again.marshallToString());
		// num-used comes back as the string "2", not a number.
		assertEquals("2", again.getIconPacks().getChildAt(0).getNumUsed());

		final List<String> seen = new ArrayList<String>();
		// The adapter lets each override record one node kind. The expected list below shows a
		// depth-first walk in document order: the folder's shortcut is visited before the dock,
		// and the dock's shortcut after "dock".
		again.visit(new XHomepack.XHomepackVisitorAdapter() {
			public void visitHomepack(XHomepack h) { seen.add("homepack"); }
			public void visitWorkspace(XWorkspace w) { seen.add("workspace"); }
			public void visitDesktop(XDesktop d) { seen.add("desktop"); }
			public void visitPanel(XPanel p) { seen.add("panel"); }
			public void visitWidget(XWidget w) { seen.add("widget"); }
			public void visitFolder(XFolder f) { seen.add("folder"); }
			public void visitShortcut(XShortcut s) { seen.add("shortcut"); }
			public void visitDock(XDock d) { seen.add("dock"); }
			public void visitDisplayOptions(XDisplayOptions o) { seen.add("display-options"); }
			public void visitApplications(XApplications a) { seen.add("applications"); }
			public void visitApplication(XApplication a) { seen.add("application"); }
			public void visitIconPacks(XIconPacks i) { seen.add("iconpacks"); }
			public void visitIconPack(XIconPack i) { seen.add("iconpack"); }
		});
		assertEquals("[homepack, workspace, desktop, panel, widget, folder, shortcut, dock, shortcut, "
				+ "display-options, applications, application, iconpacks, iconpack]", seen.toString());
	}

	@Test
	public void anUnknownElementIsSkippedWhole() throws Exception {
		// The unknown note element holds its own label. The application's label still reads "l",
		// which shows the whole note subtree is skipped and its label is not taken as the
		// application's.
		XHomepack homepack = new XHomepack(XML.replace("<application>", "<application><note><label>x</label></note>"));
		XApplication application = (XApplication)homepack.getApplications().getChildAt(0);
		assertEquals("p", application.getPackageName());
		assertEquals("l", application.getLabel());
	}

	@Test
	public void validationNamesEachMissingOrBadPart() throws Exception {
		// Each row gives the substring to replace, its replacement and the expected message.
		// "320dpi" is reported as bad, not missing, so a value with a non-digit suffix is caught.
		// The icon row removes only the iconpack's icon, because the application's icon is "i".
		String[][] cases = {
				{"<version>1</version>", "", "missing <version>"},
				{"<description>d</description>", "", "missing <description>"},
				{"<density-dpi>320</density-dpi>", "", "missing <density-dpi>"},
				{"<density-dpi>320</density-dpi>", "<density-dpi>320dpi</density-dpi>", "bad <density-dpi>"},
				{"<dock><shortcut><component>a/.A</component></shortcut></dock>", "", "missing <dock>"},
				{"<screenshot>s1.png</screenshot>", "", "no <screenshot> in <panel>"},
				{"<grid>4x4</grid>", "", "no <grid> in <panel>"},
				{"<package-name>p</package-name>", "", "no <package-name> in <application>"},
				{"<label>l</label>", "", "no <label> in <application>"},
				{"<icon>j</icon>", "", "no <icon> in <iconpack>"},
		};
		for (String[] c : cases) {
			try {
				new XHomepack(XML.replace(c[0], c[1])).validate();
				fail(c[2]);
			} catch (XHomepack.ValidationException e) {
				assertEquals(c[2], e.getMessage());
			}
		}
		// Workspace and desktop span nested elements, so a regex removes them. The greedy ".*"
		// takes everything up to the closing tag, since the fixture has no line breaks.
		assertMessage(XML.replaceAll("<workspace>.*</workspace>", ""), "missing <workspace>");
		assertMessage(XML.replaceAll("<desktop>.*</desktop>", ""), "missing <desktop>");
		// An empty desktop element is present but holds no panel, which gives a different message
		// from a missing desktop.
		assertMessage(XML.replaceAll("<desktop>.*</desktop>", "<desktop></desktop>"), "no <panel> in <desktop>");
	}

	private static void assertMessage(String xml, String message) throws Exception {
		try {
			new XHomepack(xml).validate();
			fail(message);
		} catch (XHomepack.ValidationException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void containersRejectChildrenOfOtherTypes() throws Exception {
		// Each variant places a child under a parent type that does not take it. The constructor
		// must throw before validate() is ever reached.
		String[] misplaced = {
				XML.replace("<dock>", "<dock><widget><cell>0</cell></widget>"),
				XML.replace("<workspace>", "<workspace><panel><grid>1</grid></panel>"),
				XML.replace("<applications>", "<applications><iconpack><icon>i</icon></iconpack>"),
		};
		for (String xml : misplaced) {
			try {
				new XHomepack(xml);
				fail(xml);
			} catch (RuntimeException e) {
				assertEquals(true, e.getMessage().startsWith("Invalid XML Tag : "));
			}
		}
		// The same rule holds when a tree is built in code: a panel added straight to a workspace
		// throws.
		XWorkspace workspace = new XWorkspace();
		try {
			workspace.addChild(new XPanel());
			fail();
		} catch (RuntimeException e) {
		}
		// A second desktop replaces the first.
		XDesktop second = new XDesktop();
		workspace.addChild(new XDesktop());
		workspace.addChild(second);
		// A count of one shows that the second desktop was swapped in, not appended.
		assertEquals(1, workspace.getChildCount());
		assertEquals(second, workspace.getDesktop());
	}
}
