/*
 * Builds MainActivity once and checks two things: the settings icon and the three menu icons each
 * have a drawable and are shown, and DataText.phatamCobanModels is not empty after startup.
 */
package telvadex.learnchinese;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsSettingsAndThreeMenuIcons() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] ids = { R.id.setting, R.id.menu_ttcb, R.id.menu_ttnc, R.id.menu_ktbs };
		for (int id : ids) {
			ImageView icon = (ImageView) activity.findViewById(id);
			assertNotNull(icon.getDrawable());
			assertTrue(icon.isShown());
		}
		assertTrue(DataText.phatamCobanModels.size() > 0);
	}
}
