/*
 * Shows one video received as a serialized RowVideoModel under "data": its name goes to both the
 * toolbar and the title, with its description below. The Play button hands model.link to
 * ACTION_VIEW, so whichever installed app handles that link plays the video.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.models.RowVideoModel;
import app.utils.MyEffect;

/**
 * One video: its name and description; the Play button opens its link with the system's viewer.
 */
public class YoutubeVideo extends Activity {
	RowVideoModel model;

	@Override
	public void onBackPressed() {
		MainActivity.loadQCFull();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_video);
		MainActivity.HienThiQCBanner(this);
		AppController.sendAnalytics("YoutubeVideo", "Vào trang xem video");

		// Callers must put a RowVideoModel under "data". The screen reads its name, description
		// and link and has no fallback.
		model = (RowVideoModel) getIntent().getSerializableExtra("data");
		((TextView) findViewById(R.id.toolbarchung_text)).setText(model.name);
		((TextView) findViewById(R.id.youtube_video_name)).setText(model.name);
		((TextView) findViewById(R.id.youtube_video_description)).setText(model.description);

		findViewById(R.id.youtube_video_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyEffect.playClickedEffect(v);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.link)));
			}
		});
	}
}
