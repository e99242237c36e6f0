/*
 * Robolectric tests for the idiom, slang and YeuthichNangcao screens. Each test builds an
 * activity, waits for its list adapter, clicks rows and checks the Intent that was started, then
 * builds the target activity from that Intent. VideoTest reuses the helpers list, click, text and
 * open through a static import. await, idle and findList come from ConversationTest.
 */
package telvadex.learnchinese;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static telvadex.learnchinese.ConversationTest.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.models.RowDataText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IdiomAndSlangTest {
	MainActivity main;

	@Before
	public void setUp() {
		DataText.releaseResource();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Polls with ConversationTest.await until the ListView has an adapter, so count and row checks
	 * don't run against a list that has none.
	 */
	static ListView list(Activity a, int id) throws Exception {
		ListView lv = (ListView) a.findViewById(id);
		await(() -> lv.getAdapter() != null);
		return lv;
	}

	/**
	 * Clicks the laid-out child at index pos, which matches the adapter position only while the
	 * list is unscrolled and the row is on screen. Returns the next Intent the activity started,
	 * or null if it started none.
	 */
	static Intent click(Activity a, ListView lv, int pos) {
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(ListView lv, int pos, int id) {
		return ((TextView) lv.getChildAt(pos).findViewById(id)).getText().toString();
	}

	/**
	 * Fails with both class names when the Intent targets another screen, then builds the activity
	 * with that same Intent so its extras reach it.
	 */
	static <T extends Activity> T open(Intent in, Class<T> cls) {
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	@Test
	public void advancedMenuOpensEachScreen() {
		main.findViewById(R.id.menu_ttnc).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.go_thanhngu, R.id.go_hoithoai, R.id.go_baihat, R.id.go_hocvideo, R.id.go_tratudien, R.id.go_yeuthich };
		Class<?>[] screens = { ThanhNguActivity.class, HoithoaiChude.class, BaihatTQ.class, HocquaVideo.class, ChineseSlang.class, YeuthichNangcao.class };
		// One dialog serves every button, and each getNextStartedActivity call takes the next
		// queued Intent, so ids and screens must stay parallel: index i of one belongs with index
		// i of the other.
		for (int i = 0; i < ids.length; i++) {
			d.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void idiomStoriesAndDictionaryOpenDetails() throws Exception {
		ThanhNguActivity menu = Robolectric.buildActivity(ThanhNguActivity.class).setup().get();
		ListView lv = list(menu, R.id.thanhngu_lv);
		assertEquals("Chinese Idiom Story", text(lv, 0, R.id.txt_thanhngu));
		ChuyenThanhNgu stories = open(click(menu, lv, 0), ChuyenThanhNgu.class);
		ListView slv = list(stories, R.id.chuyenthanhngu_lv);
		assertEquals("守株待兔 (shǒu zhū dài tù)", text(slv, 1, R.id.itemlv_text));
		Intent in = click(stories, slv, 1);
		// Story details carry the category and the row position as index. The dictionary below
		// passes the whole RowDataText as data instead.
		assertEquals(DataText.CATID_CAUCHUYEN_THANHNGU, in.getIntExtra("datatype", 0));
		assertEquals(1, in.getIntExtra("index", -1));
		open(in, DetailsWebview.class);

		TuDienThanhNgu dict = open(click(menu, lv, 1), TuDienThanhNgu.class);
		ListView dlv = list(dict, R.id.thanhngu_tudien_lv);
		assertEquals(10, dlv.getAdapter().getCount());
		// getPositionForSection gives a section's first row: section 0 starts at row 0, sections 3
		// and 4 at rows 1 and 2, and section 26 at row 9, the last of the ten.
		SectionIndexer index = (SectionIndexer) dlv.getAdapter();
		assertEquals(2, index.getPositionForSection(4));
		assertEquals(1, index.getPositionForSection(3));
		assertEquals(9, index.getPositionForSection(26));
		assertEquals(0, index.getPositionForSection(0));
		in = click(dict, dlv, 2);
		RowDataText data = (RowDataText) in.getSerializableExtra("data");
		assertEquals("对牛弹琴 (duì niú tán qín)", data.getkName());
		assertTrue(data.getkContent().contains("Đàn gảy tai trâu"));
		assertFalse(data.getkContent().contains("人气") || data.getkContent().contains("1975"));
		assertTrue(data.getkContent().endsWith("<tr></tr></table>"));
		assertEquals(DataText.CATID_TudienThanhngu, in.getIntExtra("datatype", 0));
		open(in, DetailsWebview.class);
	}

	@Test
	public void slangListIndexAndDetails() throws Exception {
		ChineseSlang slang = Robolectric.buildActivity(ChineseSlang.class).setup().get();
		ListView lv = list(slang, R.id.thanhngu_tudien_lv);
		assertEquals(6, lv.getAdapter().getCount());
		SectionIndexer index = (SectionIndexer) lv.getAdapter();
		// Sections 7 and 8 both give row 1, and section 20 gives row 5, the last of the six rows.
		assertEquals(1, index.getPositionForSection(7));
		assertEquals(1, index.getPositionForSection(8));
		assertEquals(5, index.getPositionForSection(20));
		Intent in = click(slang, lv, 3);
		RowDataText data = (RowDataText) in.getSerializableExtra("data");
		assertEquals("萌 méng", data.getkName());
		assertTrue(data.getkContent().contains("cute, adorable"));
		assertEquals(DataText.CATID_Slang, in.getIntExtra("datatype", 0));
		assertEquals("萌 méng", ((TextView) open(in, DetailsWebview.class).findViewById(R.id.toolbar_text)).getText());
	}

	@Test
	public void favouriteIdiomsOpenRemoveAndDeleteAll() throws Exception {
		ChuyenThanhNgu stories = Robolectric.buildActivity(ChuyenThanhNgu.class).setup().get();
		TuDienThanhNgu dict = Robolectric.buildActivity(TuDienThanhNgu.class).setup().get();
		ChineseSlang slang = Robolectric.buildActivity(ChineseSlang.class).setup().get();
		// Adds one favourite from each list through DetailsWebview's add button. The row checks
		// below expect YeuthichNangcao to keep this order: story, dictionary, slang.
		Intent[] ins = { click(stories, list(stories, R.id.chuyenthanhngu_lv), 1),
				click(dict, list(dict, R.id.thanhngu_tudien_lv), 0),
				click(slang, list(slang, R.id.thanhngu_tudien_lv), 0) };
		for (Intent in : ins)
			open(in, DetailsWebview.class).findViewById(R.id.toolbar_addyeuthich).performClick();

		YeuthichNangcao fav = Robolectric.buildActivity(YeuthichNangcao.class).setup().get();
		ListView lv = findList(fav.getWindow().getDecorView(), fav.adapterThanhngu);
		idle(0);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("爱不释手 (ài bù shì shǒu)", text(lv, 1, R.id.itemlv_text));
		Intent in = click(fav, lv, 0);
		assertEquals(DataText.CATID_CAUCHUYEN_THANHNGU, in.getIntExtra("datatype", 0));
		assertEquals(1, in.getIntExtra("index", -1));
		// Passes only if the dictionary favourite's Intent has no int datatype extra, or one equal
		// to the -3 default.
		assertEquals(-3, click(fav, lv, 1).getIntExtra("datatype", -3));
		// Removing row 1, the dictionary entry, moves the slang entry up to row 1.
		lv.getChildAt(1).findViewById(R.id.itemlv_delete).performClick();
		idle(0);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("打酱油 dǎ jiàngyóu", text(lv, 1, R.id.itemlv_text));
		((View) lv.getParent()).findViewById(R.id.yeuthich_nangcao_deleteall).performClick();
		// Only the positive button confirms delete-all. A newly built YeuthichNangcao must then
		// also have an empty adapter, so the deletion has to be stored, not just dropped from this
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(0, Robolectric.buildActivity(YeuthichNangcao.class).setup().get().adapterThanhngu.getCount());
	}
}
