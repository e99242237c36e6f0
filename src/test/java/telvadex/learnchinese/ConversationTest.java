/*
 * Robolectric tests for the conversation screens: a topic opens its phrase list, one phrase or the
 * whole list plays with pause, resume and end, leaving the screen releases its player, and phrases
 * can be favourited, played, removed and cleared. Every media source is given a duration of MS
 * milliseconds, so advancing the main looper's clock is what moves playback forward and fires
 * completions. The helpers idle the looper before reading rows, because the list lays out its
 * children only when the looper runs.
 */
package telvadex.learnchinese;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
	/**
	 * Length of every clip in milliseconds; waits of MS + 100 carry playback just past one clip's
	 * end.
	 */
	static final int MS = 1000;

	@Before
	public void setUp() {
		DataText.releaseResource();
		// Building the home screen once loads the shared data the other screens read.
		Robolectric.buildActivity(MainActivity.class).setup();
		// Duration MS and no preparation delay, so a player is ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(MS, 0));
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(ListView lv, int pos) {
		// Idling first lets the list lay out, since getChildAt returns null for rows not yet
		// created; idling after runs what the click posted.
		idle(0);
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		idle(0);
	}

	/**
	 * The resource id the drawable was built from, which tells play, stop and favourite icons
	 * apart.
	 */
	static int res(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The first visible row whose layout holds the play icon counts as the playing one; -1 when
	 * none does.
	 */
	static int playing(ListView lv) {
		idle(0);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.itemlv_icon_play) != null)
				return i;
		return -1;
	}

	static HoithoaiChitiet openTopic(int pos) {
		HoithoaiChude chude = Robolectric.buildActivity(HoithoaiChude.class).setup().get();
		ListView lv = (ListView) chude.findViewById(R.id.hoithoai_chude_lv);
		click(lv, pos);
		assertNotNull(((ImageView) lv.getChildAt(pos).findViewById(R.id.itemlv_icon)).getDrawable());
		// Opens the intent the topic click started as the detail screen.
		return IdiomAndSlangTest.open(shadowOf(chude).getNextStartedActivity(), HoithoaiChitiet.class);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void topicsOpenTheirPhrasesByTitleWithoutDiacritics() {
		// Expected Vietnamese text of the first phrase of topics 0 to 3, in order.
		String[] first = { "Xin chào", "Cái này bao nhiêu tiền?", "Tôi đói rồi", "Nhà ga ở đâu?" };
		for (int i = 0; i < 4; i++) {
			HoithoaiChitiet ct = openTopic(i);
			ListView rows = (ListView) ct.findViewById(R.id.hoithoai_chitiet_lv);
			idle(0);
			assertEquals(first[i], text(rows.getChildAt(0), R.id.itemlv_tiengviet));
		}
		assertEquals("Đi lại", ((TextView) openTopic(3).findViewById(R.id.toolbar_text)).getText());
	}

	@Test
	public void playOnePausesResumesAndEnds() {
		HoithoaiChitiet ct = openTopic(0);
		ListView lv = (ListView) ct.findViewById(R.id.hoithoai_chitiet_lv);
		// Row 1 of topic 0 is the phrase whose Chinese text is checked below.
		click(lv, 1);
		assertEquals(1, playing(lv));
		assertEquals("你好吗？", text(lv.getChildAt(1), R.id.itemlv_tiengtrung));
		assertTrue(ct.mediaSingle.isPlaying());
		View icon = lv.getChildAt(1).findViewById(R.id.itemlv_icon_play);
		icon.performClick();
		assertFalse(ct.mediaSingle.isPlaying());
		assertEquals(R.drawable.i_audio_play, res(icon));
		icon.performClick();
		assertTrue(ct.mediaSingle.isPlaying());
		assertEquals(R.drawable.i_audio_stop, res(icon));
		// One clip length plus a margin lets the phrase end, which turns the icon back to play.
		idle(MS + 100);
		assertFalse(ct.mediaSingle.isPlaying());
		assertEquals(R.drawable.i_audio_play, res(icon));
	}

	@Test
	public void playAllGoesInTurnPausesResumesAndWraps() {
		HoithoaiChitiet ct = openTopic(3);
		ListView lv = (ListView) ct.findViewById(R.id.hoithoai_chitiet_lv);
		View toolbar = ct.findViewById(R.id.toolbar_audio);
		toolbar.performClick();
		assertEquals(0, playing(lv));
		assertEquals(R.drawable.toolbar_audio_stop, res(toolbar));
		// After the first clip ends the run moves on to row 1 by itself.
		idle(MS + 100);
		assertEquals(1, playing(lv));
		idle(300);
		toolbar.performClick();
		assertEquals(R.drawable.toolbar_audio_play, res(toolbar));
		assertFalse(ct.mediaTudong.isPlaying());
		// Three clip lengths pass while paused and the run stays on row 1, so the pause holds the
		// position.
		idle(3 * MS);
		assertEquals(1, playing(lv));
		toolbar.performClick();
		assertTrue(ct.mediaTudong.isPlaying());
		// Row 1 had played 300 ms before the pause, so 1000 - 300 + 50 = 750 ms finishes it and
		// starts row 2.
		idle(MS - 300 + 50);
		assertEquals(2, playing(lv));
		// Tapping a row's own icon during the run stops the run's player.
		lv.getChildAt(2).findViewById(R.id.itemlv_icon_play).performClick();
		assertFalse(ct.mediaTudong.isPlaying());
		toolbar.performClick();
		assertEquals(2, playing(lv));
		idle(MS + 100);
		// After row 2 ends, the run comes back to row 0.
		assertEquals(0, playing(lv));
		toolbar.performClick();
		// Pausing and resuming at once keeps the place, so the run still moves on to row 1.
		toolbar.performClick();
		idle(MS + 150);
		assertEquals(1, playing(lv));
	}

	@Test
	public void leavingStopsTheRunAndReleasesThePlayers() {
		ActivityController<HoithoaiChitiet> c = Robolectric
				.buildActivity(HoithoaiChitiet.class, new Intent().putExtra("title", "Đi lại")).setup();
		c.get().findViewById(R.id.toolbar_audio).performClick();
		idle(300);
		c.pause().stop().destroy();
		idle(2 * MS);
		// END is the shadow player's state once it has been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(c.get().mediaTudong).getState());
	}

	@Test
	public void favouritePhrasesListPlayRemoveAndDeleteAll() throws Exception {
		HoithoaiChitiet ct = openTopic(0);
		ListView lv = (ListView) ct.findViewById(R.id.hoithoai_chitiet_lv);
		idle(0);
		View heart = null;
		// Favourites rows 0 to 2; heart is left pointing at row 2's icon.
		for (int i = 0; i < 3; i++)
			(heart = lv.getChildAt(i).findViewById(R.id.itemlv_icon_yeuthich)).performClick();
		assertEquals(R.drawable.thich, res(heart));
		assertEquals("Favorited", ShadowToast.getTextOfLatestToast());
		// A second tap on row 2 removes it again, leaving rows 0 and 1 as favourites.
		heart.performClick();
		assertEquals(R.drawable.bothich_content, res(heart));
		assertEquals("Removed from favorite", ShadowToast.getTextOfLatestToast());

		// Opened, then restored as after a rotation, which rebuilds its pages.
		YeuthichNangcao fav = Robolectric.buildActivity(YeuthichNangcao.class).setup().recreate().get();
		idle(0);
		// The favourite list is found by its adapter, as the screen holds several pages of lists.
		ListView list = findList(fav.getWindow().getDecorView(), fav.adapterHoithoai);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("nǐ hǎo ma?", text(list.getChildAt(1), R.id.itemlv_phatam));
		// A tap plays the phrase's own mp3, told apart by its place in the package.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
		click(list, 1);
		assertTrue(fav.mediaHoithoai.isPlaying());
		// The transform maps a file descriptor to its start offset, so equal data sources mean the
		// player got this asset's descriptor.
		long offset = fav.getAssets().openFd("audio_chu_de/chaohoi_2.mp3").getStartOffset();
		assertEquals(DataSource.toDataSource("asset at " + offset), shadowOf(fav.mediaHoithoai).getDataSource());
		// Deleting entry 0 leaves the second phrase as the only entry.
		list.getChildAt(0).findViewById(R.id.itemlv_delete).performClick();
		idle(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bạn khỏe không?", text(list.getChildAt(0), R.id.itemlv_tiengviet));
		((View) list.getParent()).findViewById(R.id.yeuthich_nangcao_deleteall).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(0, list.getAdapter().getCount());
		// A fresh screen reading the store finds nothing, so delete-all reached storage and not
		// just the adapter.
		fav = Robolectric.buildActivity(YeuthichNangcao.class).setup().get();
		assertEquals(0, fav.adapterHoithoai.getCount());
	}

	/**
	 * Polls up to 400 rounds of 50 ms, about 20 s, then idles once more and fails if the condition
	 * is still false.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		idle(0);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Depth-first search of the view tree for the ListView holding exactly this adapter object;
	 * null when none does.
	 */
	static ListView findList(View v, Object adapter) {
		if (v instanceof ListView && ((ListView) v).getAdapter() == adapter)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i), adapter);
				if (l != null)
					return l;
			}
		return null;
	}
}
