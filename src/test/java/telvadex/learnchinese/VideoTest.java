/*
 * Robolectric tests of the video screens against the local StubServer, whose clip API answers from
 * its data files. Category rows open VideoChitiet, video rows open YoutubeVideo with a
 * RowVideoModel as data, and the play button starts a VIEW Intent for the link. setUp starts the
 * server if needed, clears DataText and builds MainActivity. click, open and text come from
 * IdiomAndSlangTest.
 */
package telvadex.learnchinese;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static telvadex.learnchinese.IdiomAndSlangTest.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.models.RowVideoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void setUp() throws Exception {
		StubServerProcess.ensureRunning();
		DataText.releaseResource();
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Rows arrive from the server, so this waits for at least min of them; with min 0 it only
	 * waits for an adapter.
	 */
	static ListView loaded(Activity a, int min) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.videochitiet_lv);
		ConversationTest.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= min);
		return lv;
	}

	@Test
	public void tutoringVideosListNewestFirstAndOpenTheVideo() throws Exception {
		HocquaVideo menu = Robolectric.buildActivity(HocquaVideo.class).setup().get();
		ListView cats = (ListView) menu.findViewById(R.id.thanhngu_lv);
		ConversationTest.idle(0);
		// Per category: row 0's title and duration, the video id in its link and thumbnail, and
		// its description.
		String[][] expect = { { "Lesson 3: Numbers 数字", "0:12", "yangyang003", "Counting from one to ten." },
				{ "Lesson 3: Shopping", "1:05", "lessons0003", "" } };
		Intent open = null;
		for (int c = 0; c < 2; c++) {
			Intent in = click(menu, cats, c);
			VideoChitiet list = open(in, VideoChitiet.class);
			assertEquals(in.getStringExtra("title"), ((TextView) list.findViewById(R.id.toolbarchung_text)).getText());
			ListView lv = loaded(list, 3);
			assertEquals(expect[c][0], text(lv, 0, R.id.item_video_text));
			assertEquals(expect[c][1], text(lv, 0, R.id.item_video_timer_txt));
			open = click(list, lv, 0);
			RowVideoModel v = (RowVideoModel) open.getSerializableExtra("data");
			// The stub's Link ends in &feature=youtube_gdata, so the app must drop that part. The
			// thumbnail URL is built from the same id.
			assertEquals("http://www.youtube.com/watch?v=" + expect[c][2], v.link);
			assertEquals("http://img.youtube.com/vi/" + expect[c][2] + "/0.jpg", v.thumb);
			assertEquals(expect[c][3], v.description);
		}
		// open still holds the Intent from the last category, so the player shows "Lesson 3:
		// Shopping".
		YoutubeVideo yt = open(open, YoutubeVideo.class);
		assertEquals("Lesson 3: Shopping", ((TextView) yt.findViewById(R.id.youtube_video_name)).getText());
		yt.findViewById(R.id.youtube_video_play).performClick();
		Intent view = shadowOf(yt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.youtube.com/watch?v=lessons0003", view.getDataString());
	}

	@Test
	public void emptyClipAnswerShowsAnEmptyList() throws Exception {
		// The test expects catid 9999 to get an empty result, giving an empty list with the latest
		// dialog closed.
		Intent in = new Intent().putExtra("title", "Learn Chinese with Yangyang").putExtra("url",
				"http://clip.videoapi.example/api/clip?appid=YOUR_APP_ID&catid=9999&q=&start=0&limit=1000&type=new");
		VideoChitiet list = Robolectric.buildActivity(VideoChitiet.class, in).setup().get();
		assertEquals(0, loaded(list, 0).getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void songsListAndOpenOne() throws Exception {
		BaihatTQ songs = Robolectric.buildActivity(BaihatTQ.class).setup().get();
		ListView lv = loaded(songs, 3);
		assertEquals("茉莉花", text(lv, 1, R.id.item_video_text));
		assertEquals("0:04", text(lv, 1, R.id.item_video_timer_txt));
		Intent in = click(songs, lv, 1);
		RowVideoModel v = (RowVideoModel) in.getSerializableExtra("data");
		assertEquals("http://www.youtube.com/watch?v=baihat00002", v.link);
		assertEquals("A folk song from Jiangsu.", ((TextView) open(in, YoutubeVideo.class).findViewById(R.id.youtube_video_description)).getText());
	}
}
