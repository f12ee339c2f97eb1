/*
 * Base class for the Robolectric tests: @Before empties and mounts the shared storage folder, and
 * the static helpers start screens, follow the intents they start and hand results back. start
 * records each activity's controller in controllers, so restart and recreate can later drive that
 * activity's lifecycle. follow remembers its intent in followed for giveBack. Calls therefore pair
 * up: follow a screen, act on it, then giveBack to its parent.
 */
package app.dradera.mypt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a device does for the app: mounted external storage, and the app started
 * through the manifest's launcher intent. The storage folder is one fixed folder, since
 * DefineClass keeps the first path it sees for the whole run; it is emptied before each test.
 */
public abstract class AppHost {

	/**
	 * Resolved once, when the class loads, against the working directory.
	 */
	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	@Before
	public void mountStorage() {
		// deleteAll also removes the folder itself, hence the mkdirs after it.
		deleteAll(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * For example, letspt("LetsPT.db") is the database file that the tests open directly.
	 */
	public static File letspt(String path) {
		return new File(SDCARD, "letspt/" + path);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static Intent launcherIntent() {
		// The manifest's launcher activity for this package, or null when there is none.
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	/** Starts the app as the launcher does, and lets its posted start-up work run. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/**
	 * Keyed by activity instance; restart needs an activity that went through start or recreate.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Brings a screen started here back to the front, as when the screen over it closes. */
	public static void restart(Activity activity) {
		// Runs the callbacks a screen receives when the screen above it closes.
		controllers.get(activity).pause().stop().restart().start().resume();
		idle();
	}

	/** Rebuilds a screen from its saved state, as the system does when it reclaims one in the background. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T activity) {
		// recreate yields a new activity object, so the old key is dropped and the new one stored;
		// callers must carry on with the returned activity.
		ActivityController<T> controller = (ActivityController<T>) controllers.remove(activity);
		controllers.put(controller.recreate().get(), controller);
		return controller.get();
	}

	/**
	 * The intent of the latest follow; giveBack reports results against it, so giveBack must come
	 * before any later follow.
	 */
	private static Intent followed;

	/** The screen that from has just asked to open, checked to be of the given type. */
	public static Intent started(Activity from, Class<? extends Activity> type) {
		// Takes the next recorded start off Robolectric's list, so each started screen is checked
		// once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen that from has just started, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		followed = started(from, type);
		return start(type, followed);
	}

	/** Hands the result of a finished screen opened by follow back to the screen that opened it. */
	public static void giveBack(Activity parent, Activity child) {
		// A result is read only from a child that has called finish.
		assertTrue(child.isFinishing());
		// Robolectric matches the intent to the request code it was started with, and that code
		// reaches the parent's onActivityResult.
		shadowOf(parent).receiveResult(followed, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Runs what the main thread has posted, including the 50 ms start-up message. */
	public static void idle() {
		// Advances the main looper's clock by 100 ms and runs everything that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	public static void deleteAll(File f) {
		File[] children = f.listFiles();
		// listFiles gives null for a plain file, so the recursion stops there; children are
		// deleted first, so each folder is empty when its turn comes.
		if (children != null) for (File c : children) deleteAll(c);
		f.delete();
	}
}
