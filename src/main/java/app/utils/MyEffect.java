package app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class MyEffect {

	/**
	 * Click feedback: the view dims and comes back in a short flash.
	 */
	public static void playClickedEffect(View view) {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.4f);
		anim.setDuration(100);
		// One repeat in REVERSE: 100 ms down to 0.4 alpha, then 100 ms back, 200 ms in all.
		anim.setRepeatCount(1);
		anim.setRepeatMode(AlphaAnimation.REVERSE);
		view.startAnimation(anim);
	}
}
