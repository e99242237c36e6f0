/*
 * Robolectric tests for KTBSActivity and the list, detail and favourite screens it opens. setUp
 * clears DataText, reloads its lists with getPlistValuesToModels so screen rows can be compared
 * with DataText.culture, poemsModel and the rest, and sets MainActivity.flagQC to 0. Each menu
 * click is followed by next, which checks the started Intent, and then open, which builds the
 * target and idles the main looper. WeatherTest reuses open, next and row.
 */
package telvadex.learnchinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.models.RowDataText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KtbsTest {

	@Before
	public void setUp() {
		DataText.releaseResource();
		new DataText(RuntimeEnvironment.getApplication()).getPlistValuesToModels();
		MainActivity.flagQC = 0;
	}

	/**
	 * Idles the main looper after setup, so work the activity posted while starting has run before
	 * the caller reads its views.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent in) {
		T a = Robolectric.buildActivity(cls, in).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Takes the next queued Intent, so two calls return two successive starts. Fails with both
	 * class names on a wrong target, and throws when nothing was started.
	 */
	static Intent next(Activity a, Class<?> expected) {
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), in.getComponent().getClassName());
		return in;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a fresh view with no recycled one, so any position can be read or
	 * clicked without layout or scrolling.
	 */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Every detail Intent from these lists must carry the row as data, type 3, the list's category
	 * as datatype and the row position as index.
	 */
	static void openRow(Activity a, ListView lv, int i, String name, int datatype, int index) {
		lv.performItemClick(row(lv, i), i, i);
		Intent d = next(a, DetailsWebview.class);
		assertEquals(name, ((RowDataText) d.getSerializableExtra("data")).getkName());
		assertEquals(3, d.getIntExtra("type", 0));
		assertEquals(datatype, d.getIntExtra("datatype", 0));
		assertEquals(index, d.getIntExtra("index", -1));
	}

	@Test
	public void cultureListOpensDetails() {
		// Opened again after a restore (rotation), which rebuilds its pages.
		KTBSActivity menu = Robolectric.buildActivity(KTBSActivity.class).setup().recreate().get();
		menu.findViewById(R.id.go_sacmau).performClick();
		SacMauTQ screen = open(SacMauTQ.class, next(menu, SacMauTQ.class));
		assertEquals("Chinese Culture", text(screen.getWindow().getDecorView(), R.id.toolbarchung_text));
		ListView lv = (ListView) screen.findViewById(R.id.sacmautq_lv);
		assertEquals(DataText.culture.size(), lv.getCount());
		assertTrue(lv.getCount() > 1);
		String name = DataText.culture.get(1).getkName();
		assertEquals(name, text(row(lv, 1), R.id.itemlv_text));
		openRow(screen, lv, 1, name, 2276, 1);
	}

	@Test
	public void eachMenuButtonOpensItsListWithTitleAndCategory() {
		// Each case holds: button id, expected activity extra, toolbar title, the DataText list
		// shown, and the datatype its detail Intent must carry. All five buttons open
		// ListDataTextActivity, each with its own activity extra.
		Object[][] cases = {
				{ R.id.go_the_art, 1, "The Arts", DataText.theArt, 2306 },
				{ R.id.go_food, 2, "Chinese Food", DataText.food, 2309 },
				{ R.id.go_poems, 3, "Chinese Poems", DataText.poemsModel, 2279 },
				{ R.id.go_tongue, 4, "Tongue-twister", DataText.tongueTwist, 2282 },
				{ R.id.go_world_heritage, 5, "World Heritage Sites", DataText.worldHeritage, 2303 } };
		KTBSActivity menu = open(KTBSActivity.class, null);
		for (Object[] c : cases) {
			menu.findViewById((Integer) c[0]).performClick();
			Intent in = next(menu, ListDataTextActivity.class);
			assertEquals(c[1], in.getIntExtra("activity", 0));
			ListDataTextActivity screen = open(ListDataTextActivity.class, in);
			assertEquals(c[2], text(screen.getWindow().getDecorView(), R.id.toolbarchung_text));
			@SuppressWarnings("unchecked")
			List<RowDataText> list = (List<RowDataText>) c[3];
			ListView lv = (ListView) screen.findViewById(R.id.sacmautq_lv);
			// The last row is the one checked. For an empty list last is -1, and the assertion
			// below reports that before row() is asked for it.
			int last = list.size() - 1;
			assertTrue(last >= 0);
			assertEquals(list.size(), lv.getCount());
			assertEquals(list.get(last).getkName(), text(row(lv, last), R.id.itemlv_text));
			openRow(screen, lv, last, list.get(last).getkName(), (Integer) c[4], last);
		}
	}

	/**
	 * Adds a favourite by building the Intent a list would send to DetailsWebview and pressing its
	 * add button, without going through a list.
	 */
	static void favourite(RowDataText data, int datatype, int index) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DetailsWebview.class)
				.putExtra("data", data).putExtra("type", 3).putExtra("datatype", datatype)
				.putExtra("index", index);
		open(DetailsWebview.class, in).findViewById(R.id.toolbar_addyeuthich).performClick();
	}

	@Test
	public void favouritesOpenRemoveOneDeleteAll() {
		RowDataText culture = DataText.culture.get(1), poem = DataText.poemsModel.get(0), poem2 = DataText.poemsModel.get(1);
		favourite(culture, 2276, 1);
		favourite(poem, 2279, 0);
		favourite(poem2, 2279, 1);
		KTBSActivity menu = open(KTBSActivity.class, null);
		menu.findViewById(R.id.go_yeuthich).performClick();
		YeuthichKTBS screen = open(YeuthichKTBS.class, next(menu, YeuthichKTBS.class));
		ListView lv = (ListView) screen.findViewById(R.id.yeuthich_ttcb_lv);
		// Favourites are listed in the order they were added: culture first, then the two poems.
		assertEquals(3, lv.getCount());
		assertEquals(culture.getkName(), text(row(lv, 0), R.id.itemlv_text));
		assertEquals(poem.getkName(), text(row(lv, 1), R.id.itemlv_text));
		openRow(screen, lv, 0, culture.getkName(), 2276, 1);

		// Deleting row 1 removes the first poem, shows a toast and moves the second poem up. A
		// newly opened YeuthichKTBS must also show two rows, so the removal has to be stored.
		row(lv, 1).findViewById(R.id.itemlv_delete).performClick();
		assertEquals("Removed from favorite", ShadowToast.getTextOfLatestToast());
		assertEquals(2, lv.getCount());
		assertEquals(poem2.getkName(), text(row(lv, 1), R.id.itemlv_text));
		assertEquals(2, ((ListView) open(YeuthichKTBS.class, null).findViewById(R.id.yeuthich_ttcb_lv)).getCount());

		View deleteAll = screen.findViewById(R.id.yeuthich_deleteall);
		deleteAll.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the confirmed delete-all has run. Afterwards the list is empty and the
		// delete-all button is GONE, both here and on a fresh screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, lv.getCount());
		assertEquals(View.GONE, deleteAll.getVisibility());

		YeuthichKTBS again = open(YeuthichKTBS.class, null);
		assertEquals(0, ((ListView) again.findViewById(R.id.yeuthich_ttcb_lv)).getCount());
		assertEquals(View.GONE, again.findViewById(R.id.yeuthich_deleteall).getVisibility());
	}
}
