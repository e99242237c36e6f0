package telvadex.learnchinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app on Robolectric, its host here. Left out of `mvn test`; run it with
 * `mvn -q test -Dtest=StartApp` (see README). Without properties it opens the launcher activity;
 * -Dscreen=WeatherChung -Dextras=activity=1 opens that screen with those extras (numbers as int
 * extras). It lets background work finish, prints the texts on screen and saves a PNG
 * (-Dshot=path, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started first, because screens may fetch weather or clips as soon as they are created.
		StubServerProcess.ensureRunning();
		String screen = System.getProperty("screen", "");
		Intent intent;
		if (screen.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("telvadex.learnchinese");
		} else {
			intent = new Intent(RuntimeEnvironment.getApplication(),
					Class.forName("telvadex.learnchinese." + screen));
		}
		// Each pair is split at its first '=', so a value may itself contain '='. Pairs without
		// '=' are skipped. Values matching -?\d+ become int extras, and ones beyond int range make
		// parseInt throw.
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (!pair.contains("="))
				continue;
			String key = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			if (value.matches("-?\\d+"))
				intent.putExtra(key, Integer.parseInt(value));
			else
				intent.putExtra(key, value);
		}
		// If no launch intent exists, getComponent throws a NullPointerException here.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// About 3 s in total (30 × 100 ms), so background threads can post their results to the
		// main looper.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + cls.getSimpleName());
		printTexts(root);
		// An unmeasured decor view reports size 0, so 480×800 is used instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File shot = new File(System.getProperty("shot", "target/screen.png"));
		FileOutputStream out = new FileOutputStream(shot);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}

	/**
	 * Skips INVISIBLE and GONE views together with their whole subtree. Only non-empty texts are
	 * printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				printTexts(group.getChildAt(i));
		}
	}
}
