/*
 * onCreate reads the homepack XML from the asset folder that HomepackUtil finds. It builds one
 * image page from each desktop item's screenshot and shows the pages in a ViewPager. The apply
 * button calls the subclass hook, then applyOrOfferInstall. That method applies the homepack when
 * an importable launcher exists, and otherwise shows a dialog whose positive button starts the
 * launcher download.
 */
package com.quabevik.homepack.lib.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.homepackxml.XItem;
import com.quabevik.aqua.homepackxml.XPanel;
import com.quabevik.homepack.lib.R;
import com.quabevik.homepack.lib.view.HomepackDialog;
import com.quabevik.homepackutil.android.HomepackUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Homepack preview: one page per desktop panel screenshot of the homepack in the assets, and an
 * apply button that hands the homepack to the launcher or offers to install it.
 */
public abstract class HomepackLibActivity extends Activity {
	private static final String HOMEPACK_XML = "homepack.xml";

	/**
	 * Created in onCreate and used again by the apply button and by the dialog's listener after
	 * onCreate returns.
	 */
	private HomepackUtil homepackUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		homepackUtil = new HomepackUtil(this);

		final List<View> pages = new ArrayList<View>();
		try {
			String dir = homepackUtil.findHomepackAssetFolderPath();
			InputStream is = getAssets().open(dir + "/" + HOMEPACK_XML);
			XHomepack homepack = homepackUtil.getXHomepack(is);
			// Each desktop item is cast to XPanel. A non-panel item throws, which ends the loop
			// but keeps the pages already added.
			for (XItem item : homepack.getWorkspace().getDesktop()) {
				ImageView page = new ImageView(this);
				// Screenshot names are resolved in the same asset folder as the XML.
				InputStream screenshot = getAssets().open(dir + "/" + ((XPanel)item).getScreenshot());
				page.setImageBitmap(BitmapFactory.decodeStream(screenshot));
				screenshot.close();
				pages.add(page);
			}
		} catch (Exception e) {
			// The pages stay empty and the apply button keeps working.
		}

		ViewPager pager = (ViewPager)findViewById(R.id.pages);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page view is its own key, because instantiateItem returns the very view it
				// adds.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only the container drops the view; the pages list still holds it, so the page
				// can be added again when the user swipes back.
				container.removeView((View)object);
			}
		});

		findViewById(R.id.apply_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedApply();
				applyOrOfferInstall();
			}
		});
	}

	private void applyOrOfferInstall() {
		try {
			// Any exception while checking or applying ends the click silently, without the
			// install dialog.
			if (!homepackUtil.getHomepackImportableLaunchers().isEmpty()) {
				homepackUtil.applyHomepackToBuzzLauncher();
				return;
			}
		} catch (Exception e) {
			return;
		}
		// Reached only when the launcher list is empty.
		HomepackDialog dialog = new HomepackDialog(this);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				homepackUtil.downloadBuzzLauncher(getString(R.string.utm_medium));
			}
		});
		dialog.show();
	}

	/**
	 * Called first when the apply button is pressed.
	 */
	public abstract void onClickedApply();
}
