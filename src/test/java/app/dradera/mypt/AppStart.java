/*
 * Finds the launcher activity class from the manifest's launcher intent, starts it through
 * AppHost.start, draws its window's decor view into a bitmap and writes that as a PNG under
 * target. NATIVE graphics mode makes the drawing produce real pixels. The test asserts nothing; it
 * only writes the picture and prints its path.
 */
package app.dradera.mypt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as a device's launcher would, and saves a picture of
 * the first screen. Run with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {

	@Test
	public void start() throws Exception {
		Intent launcher = launcherIntent();
		// asSubclass fails with ClassCastException if the launcher names a class that is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		View screen = start(type, launcher).getWindow().getDecorView();

		// The bitmap takes the decor view's laid-out size, and createBitmap refuses a size of
		// zero.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The app's first screen: " + file);
	}
}
