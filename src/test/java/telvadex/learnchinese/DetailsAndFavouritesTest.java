/*
 * Robolectric tests for the details screen's favourite button and the two favourite stores behind
 * it: one keyed by title and lesson type, one keyed by category number and index into the loaded
 * lists. They also check how the shared data sorts categories into lists, the writing database's
 * order, and the letter index of the writing screen. Each test first reloads the shared data by
 * building the home screen. lists() and CATS are parallel arrays, and the tests rely on the entry
 * at each position naming the same category.
 */
package telvadex.learnchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvadex.learnchinese.BasicChineseTest.click;
import static telvadex.learnchinese.BasicChineseTest.start;
import static telvadex.learnchinese.BasicChineseTest.text;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import app.models.ChuvietModel;
import app.models.RowDataText;
import app.utils.DbChuviet;
import app.utils.MySQLiteYeuthich;
import app.utils.MySQLiteYeuthichDacBiet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DetailsAndFavouritesTest {

	MainActivity main;

	@SuppressWarnings("unchecked")
	static List<RowDataText>[] lists() {
		// Order must match CATS entry for entry.
		return new List[] { DataText.phatamCobanModels, DataText.chuviet_baivietModels,
				DataText.nguphapBeginModels, DataText.nguphapInterModels, DataText.nguphapAdvanceModels,
				DataText.chuyenthanhnguModels, DataText.culture, DataText.poemsModel, DataText.tongueTwist,
				DataText.classModels, DataText.worldHeritage, DataText.theArt, DataText.food };
	}

	/**
	 * Category numbers in the order of lists(); for example, list 1 (written articles) is category
	 * 2258, so its thumbnails are 2258_1.png and 2258_2.png.
	 */
	static final int[] CATS = { 2255, 2258, 2264, 2267, 2270, 2273, 2276, 2279, 2282, 2297, 2303, 2306, 2309 };

	@Before
	public void startHome() {
		DataText.releaseResource();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** As on a device, the caller gets the result that is set when the screen starts finishing. */
	@Implements(DetailsWebview.class)
	public static class ShadowDetails extends ShadowActivity {
		/**
		 * The result code at the first finish, -1 until then.
		 */
		int sent = -1;

		@Implementation
		protected void finish() {
			// Only the first call records, so a finish that runs again after the result changed
			// does not overwrite what the caller would get.
			if (!isFinishing())
				sent = getResultCode();
			super.finish();
		}
	}

	/**
	 * Resource id of the favourite button's drawable; bothich means not favourited and thich means
	 * favourited in these tests.
	 */
	static int icon(DetailsWebview d) {
		return shadowOf(((ImageView) d.findViewById(R.id.toolbar_addyeuthich)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Type 1 plus datatype and index are the extras the screen uses to find and favourite the
	 * item.
	 */
	DetailsWebview details(RowDataText data, int datatype, int index) {
		Intent in = new Intent(main, DetailsWebview.class).putExtra("data", data).putExtra("type", 1)
				.putExtra("datatype", datatype).putExtra("index", index);
		return start(DetailsWebview.class, in);
	}

	@Test
	public void detailsShowsLessonAndTogglesFavouriteByTitle() {
		RowDataText lesson = DataText.classModels.get(0);
		// 2297 is the category of classModels, paired at position 9 in CATS.
		DetailsWebview d = details(lesson, 2297, 0);
		assertEquals(lesson.getkName(), text(d.getWindow().getDecorView(), R.id.toolbar_text));
		String html = shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The lesson content is wrapped in a justified 18px body before loading.
		assertTrue(html.contains("<body style=\"text-align:justify; font-size: 18px;\"><div><b>你好</b>"));
		assertEquals(R.drawable.bothich, icon(d));
		d.findViewById(R.id.toolbar_addyeuthich).performClick();
		assertEquals(R.drawable.thich, icon(d));
		assertEquals(lesson.getkName(), MySQLiteYeuthich.queryYeuThich(d, 1).get(0).getkName());
		// A fresh screen must read the favourite state back from storage, not from the earlier
		// screen.
		d = details(lesson, 2297, 0);
		assertEquals(R.drawable.thich, icon(d));
		d.findViewById(R.id.toolbar_addyeuthich).performClick();
		assertEquals(R.drawable.bothich, icon(d));
		assertFalse(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(d, lesson.getkName()));
	}

	@Test
	@Config(shadows = ShadowDetails.class)
	public void detailsTogglesFavouriteByDatatypeAndIndexAndListReloads() {
		// Category 2258, index 1: the second written article, favourited under type 1.
		MySQLiteYeuthichDacBiet.insertYeuthich(main, 1, 2258, 1, "Stroke Order Rules");
		YeuthichTTCB list = start(YeuthichTTCB.class, new Intent(main, YeuthichTTCB.class));
		ListView lv = (ListView) list.findViewById(R.id.yeuthich_ttcb_lv);
		Intent in = click(lv, 0);
		DetailsWebview d = start(DetailsWebview.class, in);
		assertEquals(R.drawable.thich, icon(d));
		d.findViewById(R.id.toolbar_addyeuthich).performClick();
		assertEquals(R.drawable.bothich, icon(d));
		// Favourites opened from this list toggle the category and index store, not the title
		// store.
		assertFalse(MySQLiteYeuthichDacBiet.KiemTraDathich(d, 2258, 1));
		d.findViewById(R.id.toolbar_addyeuthich).performClick();
		assertTrue(MySQLiteYeuthichDacBiet.KiemTraDathich(d, 2258, 1));
		// The third tap leaves the item removed when the screen is closed.
		d.findViewById(R.id.toolbar_addyeuthich).performClick();
		d.onBackPressed();
		// Result code 1 is what tells the list to reload.
		assertEquals(1, ((ShadowDetails) shadowOf(d)).sent);
		// Delivers the result as onActivityResult would, with the request code taken from the
		// started intent.
		shadowOf(list).receiveResult(in, 1, shadowOf(d).getResultIntent());
		// The item was left removed, so the reloaded list is empty.
		assertEquals(0, lv.getCount());
	}

	@Test
	public void dataTextPutsEachCategoryIntoItsList() {
		List<RowDataText>[] lists = lists();
		for (int i = 0; i < CATS.length; i++) {
			// Each category's list holds two entries, with thumbnails numbered 1 and 2 in order.
			assertEquals(2, lists[i].size());
			for (int j = 0; j < 2; j++)
				assertEquals(RowDataText.DOMAIN + "upload/thumb/" + CATS[i] + "_" + (j + 1) + ".png",
						lists[i].get(j).getkThumb());
		}
	}

	@Test
	public void favouritesByTitleKeepTypesApart() {
		RowDataText a = new RowDataText();
		// Apostrophes in every field check that values are stored and read back unchanged.
		a.setkName("Tom's lesson");
		a.setkThumb("t'1");
		a.setkContent("<b>it's</b>");
		MySQLiteYeuthich.insertYeuthich(main, 1, a);
		MySQLiteYeuthich.insertYeuthich(main, 3, DataText.culture.get(0));
		assertTrue(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(main, "Tom's lesson"));
		RowDataText got = MySQLiteYeuthich.queryYeuThich(main, 1).get(0);
		assertEquals("Tom's lesson t'1 <b>it's</b>", got.getkName() + " " + got.getkThumb() + " " + got.getkContent());
		// Clearing type 3 leaves type 1 entries alone.
		MySQLiteYeuthich.XoaToanBo(main, 3);
		assertEquals(0, MySQLiteYeuthich.queryYeuThich(main, 3).size());
		assertEquals(1, MySQLiteYeuthich.queryYeuThich(main, 1).size());
		MySQLiteYeuthich.removeFromYeuthichTheoTieude(main, "Tom's lesson");
		assertFalse(MySQLiteYeuthich.KiemTraDathichTheoTieuDe(main, "Tom's lesson"));
	}

	@Test
	public void favouritesByDatatypeAndIndexPointIntoTheLists() {
		List<RowDataText>[] lists = lists();
		for (int i = 0; i < CATS.length; i++)
			MySQLiteYeuthichDacBiet.insertYeuthich(main, 1, CATS[i], i % 2, lists[i].get(i % 2).getkName());
		// A type 3 entry kept apart from the type 1 ones.
		MySQLiteYeuthichDacBiet.insertYeuthich(main, 3, 2276, 0, "x");
		ArrayList<RowDataText> got = MySQLiteYeuthichDacBiet.queryYeuThich(main, 1);
		for (int i = 0; i < CATS.length; i++)
			assertSame(lists[i].get(i % 2), got.get(i));
		assertTrue(MySQLiteYeuthichDacBiet.KiemTraDathich(main, 2258, 1));
		assertFalse(MySQLiteYeuthichDacBiet.KiemTraDathich(main, 2258, 0));
		// 2264 sits at position 2 and was stored with index 0, so index 1 is not found.
		assertFalse(MySQLiteYeuthichDacBiet.KiemTraDathich(main, 2264, 1));
		MySQLiteYeuthichDacBiet.removeFromYeuthich(main, lists[1].get(1).getkName());
		assertFalse(MySQLiteYeuthichDacBiet.KiemTraDathich(main, 2258, 1));
		MySQLiteYeuthichDacBiet.XoaToanBo(main, 1);
		assertEquals(0, MySQLiteYeuthichDacBiet.queryYeuThich(main, 1).size());
		// Clearing type 1 leaves the type 3 entry, and this check finds it by category and index
		// alone.
		assertTrue(MySQLiteYeuthichDacBiet.KiemTraDathich(main, 2276, 0));
	}

	@Test
	public void dbChuvietPairsWritingWithContentSortedByIndexLetter() {
		// A first instance is built before the queried one, so the query runs after a repeat
		// construction.
		new DbChuviet(main);
		ArrayList<ChuvietModel> all = new DbChuviet(main).queryDbChuviet();
		assertEquals(18, all.size());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < all.size(); i++) {
			ChuvietModel m = all.get(i);
			assertTrue(m.getContent().startsWith("<div><b>" + m.getCachviet() + "</b>"));
			assertTrue(m.getPhatam().startsWith(m.catId));
			// Rows come out ordered by catId, never decreasing.
			assertTrue(i == 0 || all.get(i - 1).catId.compareTo(m.catId) <= 0);
			if (m.catId.equals("s"))
				s.append(m.getCachviet());
		}
		// The seven rows under "s", in the order the query returns them.
		assertEquals("三十是时事师石", s.toString());
	}

	@Test
	public void letterIndexFindsDigitsAndFallsBackToAnEarlierLetter() {
		ChuvietActivity a = Robolectric.buildActivity(ChuvietActivity.class).setup().get();
		ArrayList<ChuvietModel> models = new ArrayList<ChuvietModel>();
		for (String p : new String[] { "ba", "da", "8x" }) {
			ChuvietModel m = new ChuvietModel();
			m.setPhatam(p);
			m.setCatId(p.substring(0, 1));
			models.add(m);
		}
		// The adapter is an inner class, so it is built on the activity instance.
		ChuvietActivity.AdapterLvTrachu index = a.new AdapterLvTrachu(R.layout.item_chu, models);
		// Section 0 maps to the digit-led row "8x" at position 2, and section 4 to "da" at 1.
		assertEquals(2, index.getPositionForSection(0));
		assertEquals(1, index.getPositionForSection(4));
		// Sections with no row of their own fall back to an earlier one, here "da" at 1 and "8x"
		// at 2.
		assertEquals(1, index.getPositionForSection(26));
		assertEquals(2, index.getPositionForSection(1));
	}
}
