/*
 * Root of the tree, the <homepack> element, with three string fields and at most one each of
 * workspace, applications and iconpacks children, tracked in fields so the getters need no scan.
 * It turns a whole XML string into a tree and back through XmlPullParser and XmlSerializer, checks
 * required parts with validate, and walks the tree with a visitor. Set these children through
 * addChild or the setters so the tracking fields are updated together with the child list.
 */
package com.quabevik.aqua.homepackxml;

import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

@Children({XWorkspace.class, XApplications.class, XIconPacks.class})
@Tag("homepack")
public class XHomepack extends XItemContainer {
	
	@Tag("version")
	private String version;
	@Tag("description")
	private String description;
	@Tag("density-dpi")
	private String densityDpi;
	// Shortcuts to the single child of each kind, updated by addChild and removeChild below; they
	// carry no @Tag, so they are never written as text fields and appear in the output only as
	// children.
	private XWorkspace workspace;
	private XApplications applications;
	private XIconPacks iconpacks;

	// Checked exception whose message names the first rule validate found broken.
	public static class ValidationException extends Exception {
		private static final long serialVersionUID = 1L;

		public ValidationException(String detailMessage) {
			super(detailMessage);
		}
	}
	
	/**
	 * Create one blank homepackxml.
	 */
	public XHomepack() {
	}
	
	/**
	 * Create one homepackxml with string.
	 * @param homepackXml homepack's xml string
	 * @throws Exception
	 */
	public XHomepack(String homepackXml) throws Exception {
		// Parses the string into this new instance; any parse or structure error propagates as an
		// exception.
		unmarshall(homepackXml);
	}
	
	@Override
	public void addChild(XItem child) {
		// A second workspace first detaches the current one, so the list keeps one of each kind;
		// the new child is then appended, so it is written after any siblings already present.
		if (child instanceof XWorkspace) {
			removeChild(workspace);
			workspace = (XWorkspace)child;
		}
		else if (child instanceof XApplications) {
			removeChild(applications);
			applications = (XApplications)child;
		}
		else if (child instanceof XIconPacks) {
			removeChild(iconpacks);
			iconpacks = (XIconPacks)child;
		}
		super.addChild(child);
	}
	
	@Override
	public void removeChild(XItem child) {
		// A tracking field is cleared only when that exact instance is removed; removing any other
		// item leaves all three untouched.
		if (child == workspace)
			workspace = null;
		else if (child == applications)
			applications = null;
		else if (child == iconpacks)
			iconpacks = null;
		super.removeChild(child);
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDensityDpi() {
		return densityDpi;
	}
	public void setDensityDpi(String densityDpi) {
		this.densityDpi = densityDpi;
	}
	public XWorkspace getWorkspace() {
		return workspace;
	}
	// Routes through addChild, so a previous workspace is replaced and the given one must not
	// already have a parent.
	public void setWorkspace(XWorkspace workspace) {
		addChild(workspace);
	}
	public XApplications getApplications() {
		return applications;
	}
	public void setApplications(XApplications applications) {
		addChild(applications);
	}
	public XIconPacks getIconPacks() {
		return iconpacks;
	}
	public void setIconPacks(XIconPacks iconpacks) {
		addChild(iconpacks);
	}
	
	@Override
	/**
	 * Marshall this homepackxml as a whole document into the given serializer.
	 * @param out
	 * @throws Exception
	 */
    public void marshall(XmlSerializer out) throws Exception {
        // Writes the XML declaration with UTF-8 and no standalone flag before the root element;
        // endDocument closes any open tags and flushes the output.
        out.startDocument("UTF-8", null);
        super.marshall(out);
        out.endDocument();
    }
	
	/**
	 * Marshall this homepackxml into xml string
	 * @return homepackxml in string
	 * @throws Exception
	 */
	public String marshallToString() throws Exception {
		// A fresh factory and serializer are made per call; the whole document is built in memory
		// and returned as one string.
		StringWriter sw = new StringWriter();
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    XmlSerializer serializer = factory.newSerializer();
	    serializer.setOutput(sw);
		marshall(serializer);
		return sw.toString();
	}
	
	@Override
	/**
	 * unmarshall parser input into homepackxml object.
	 * @param in parser
	 * @throws Exception
	 */
	public void unmarshall(XmlPullParser in) throws Exception {
        // The first event after the document start must be a start tag, taken as this item's
        // element; XItem.unmarshall then reads up to its matching end tag.
        if (in.next() != XmlPullParser.START_TAG)
        	throw new RuntimeException();
        super.unmarshall(in);
        // Anything other than the end of the document after the root closes makes parsing fail
        // with a RuntimeException.
        if (in.next() != XmlPullParser.END_DOCUMENT)
        	throw new RuntimeException();
	}
	
	/**
	 * unmarshall string into homepackxml object.
	 * @param xml string for homepackxml
	 * @throws Exception
	 */
	public void unmarshall(String xml) throws Exception {
        // Because XHomepack carries @Children, an unexpected element such as <foo> directly under
        // the root throws "Invalid XML Tag : foo" instead of being skipped.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        unmarshall(parser);
	}
	
	// Checks run in a fixed order and stop at the first failure, so a document lacking both
	// <version> and <workspace> reports only "missing <version>".
	public void validate() throws ValidationException {
		if (version == null)
			throw new ValidationException("missing <version>");
		if (description == null)
			throw new ValidationException("missing <description>");
		if (densityDpi == null)
			throw new ValidationException("missing <density-dpi>");
		// Only parseability is checked: "160" and even "-1" pass, while "160dpi" or " 160" fail
		// because parseInt accepts no suffix or spaces; the stored string is not changed.
		try {
			Integer.parseInt(densityDpi);
		}
		catch (NumberFormatException e) {
			throw new ValidationException("bad <density-dpi>");
		}
		
		if (workspace == null)
			throw new ValidationException("missing <workspace>");
		// Desktop and dock are both required, and the desktop must hold at least one panel.
		if (workspace.getDesktop() == null)
			throw new ValidationException("missing <desktop>");
		if (workspace.getDock() == null)
			throw new ValidationException("missing <dock>");
		if (workspace.getDesktop().getChildCount() == 0)
			throw new ValidationException("no <panel> in <desktop>");
		
		// The cast holds because XDesktop.addChild accepts only XPanel; each panel needs a
		// screenshot and a grid.
		for (XItem xchild : workspace.getDesktop()) {
			XPanel xpanel = (XPanel)xchild;
			if (xpanel.getScreenshot() == null)
				throw new ValidationException("no <screenshot> in <panel>");
			if (xpanel.getGrid() == null)
				throw new ValidationException("no <grid> in <panel>");
		}

		// Applications and iconpacks are optional, and an empty one passes; when present, every
		// entry needs a package name, an icon and a label.
		if (applications != null) {
			for (XItem xchild : applications) {
				XApplication xapp = (XApplication)xchild;
				if (xapp.getPackageName() == null)
					throw new ValidationException("no <package-name> in <application>");
				if (xapp.getIcon() == null)
					throw new ValidationException("no <icon> in <application>");
				if (xapp.getLabel() == null)
					throw new ValidationException("no <label> in <application>");
			}
		}
		if (iconpacks != null) {
			for (XItem xchild : iconpacks) {
				XIconPack xiconpack = (XIconPack)xchild;
				if (xiconpack.getPackageName() == null)
					throw new ValidationException("no <package-name> in <iconpack>");
				if (xiconpack.getIcon() == null)
					throw new ValidationException("no <icon> in <iconpack>");
				if (xiconpack.getLabel() == null)
					throw new ValidationException("no <label> in <iconpack>");
			}
		}
	}
	
	// One callback per item type; the walk below calls at most one of them for each item, chosen
	// by its instanceof chain.
	public static interface XHomepackVisitor {
		void visitHomepack(XHomepack homepack);
		void visitWorkspace(XWorkspace workspace);
		void visitDesktop(XDesktop desktop);
		void visitPanel(XPanel panel);
		void visitFolder(XFolder folder);
		void visitShortcut(XShortcut shortcut);
		void visitWidget(XWidget widget);
		void visitDock(XDock dock);
		void visitDisplayOptions(XDisplayOptions displayOptions);
		void visitApplications(XApplications applications);
		void visitApplication(XApplication application);
		void visitIconPacks(XIconPacks iconpacks);
		void visitIconPack(XIconPack iconpack);
	}
	
	// No-op implementation, so a visitor can extend it and override only the callbacks it needs.
	public static class XHomepackVisitorAdapter implements XHomepackVisitor {
		public void visitHomepack(XHomepack homepack) {}
		public void visitWorkspace(XWorkspace workspace) {}
		public void visitDesktop(XDesktop desktop) {}
		public void visitPanel(XPanel panel) {}
		public void visitFolder(XFolder folder) {}
		public void visitShortcut(XShortcut shortcut) {}
		public void visitWidget(XWidget widget) {}
		public void visitDock(XDock dock) {}
		public void visitDisplayOptions(XDisplayOptions displayOptions) {}
		public void visitApplications(XApplications applications) {}
		public void visitApplication(XApplication application) {}
		public void visitIconPacks(XIconPacks iconpacks) {}
		public void visitIconPack(XIconPack iconpack) {}
	}
	
	// Starts the walk at this root, so visitHomepack runs before any other callback.
	public void visit(XHomepackVisitor visitor) {
		visit(this, visitor);
	}
	
	// Depth-first and pre-order: an item's callback runs before its children, and children are
	// visited in list order. Only the first matching branch below is called, so a subclass
	// (XIconPack) is tested before its superclass (XApplication).
	private static void visit(XItem item, XHomepackVisitor visitor) {
		if (item instanceof XHomepack)
			visitor.visitHomepack((XHomepack)item);
		else if (item instanceof XWorkspace)
			visitor.visitWorkspace((XWorkspace)item);
		else if (item instanceof XDesktop)
			visitor.visitDesktop((XDesktop)item);
		else if (item instanceof XPanel)
			visitor.visitPanel((XPanel)item);
		else if (item instanceof XFolder)
			visitor.visitFolder((XFolder)item);
		else if (item instanceof XShortcut)
			visitor.visitShortcut((XShortcut)item);
		else if (item instanceof XWidget)
			visitor.visitWidget((XWidget)item);
		else if (item instanceof XDock)
			visitor.visitDock((XDock)item);
		else if (item instanceof XDisplayOptions)
			visitor.visitDisplayOptions((XDisplayOptions)item);
		else if (item instanceof XApplications)
			visitor.visitApplications((XApplications)item);
		else if (item instanceof XIconPack)
			visitor.visitIconPack((XIconPack)item);
		else if (item instanceof XApplication)
			visitor.visitApplication((XApplication)item);
		else if (item instanceof XIconPacks)
			visitor.visitIconPacks((XIconPacks)item);
		
		// Only containers are descended into, so leaf items end the recursion; a callback that
		// changes a child list still being iterated makes the ArrayList iterator throw
		// ConcurrentModificationException.
		if (item instanceof XItemContainer)
			for (XItem xchild : (XItemContainer)item)
				visit(xchild, visitor);
		
	}
}
