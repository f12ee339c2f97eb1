/*
 * Robolectric tests drive the launcher screen through its first and later starts, its document
 * list, its menus and its back key, and check both the views and what the app leaves in its
 * storage folder, settings and database. Each test builds the screen with main() and reads
 * documents back through the list adapter with doc(); calling main() a second time in one test
 * shows what a later start does with the folders, settings and database rows the first start left.
 * samplePdf unpacks a PDF from a raw zip resource for tests that feed PDFs in. MenuItemAt lets a
 * test call onContextItemSelected directly with a row position instead of performing a long press.
 */
package app.dradera.mypt.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dradera.mypt.AppHost;
import app.dradera.mypt.R;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.manager.BaseDB;
import app.dradera.mypt.manager.ImportManager;
import app.dradera.mypt.manager.SettingManager;
import app.dradera.mypt.manager.VideoDataManager;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

	/**
	 * Each call starts a new MainActivity from a launcher intent, so a second call in the same
	 * test plays the part of the next app start.
	 */
	static MainActivity main() {
		return start(MainActivity.class, launcherIntent());
	}

	static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	/**
	 * Position 0 is the first row; later tests show the newest document is listed there.
	 */
	static ReferenceData doc(MainActivity activity, int position) {
		return (ReferenceData) list(activity).getAdapter().getItem(position);
	}

	/**
	 * Copies only the first zip entry into sample.pdf beside SDCARD, replacing any earlier copy,
	 * so tests can place the same three-page PDF wherever an import is expected to find it.
	 */
	static File samplePdf() throws Exception {
		File pdf = new File(SDCARD.getParentFile(), "sample.pdf");
		try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(context().getResources().openRawResource(R.raw.l_sample_eng))) {
			// getNextEntry must run before the copy: it positions the stream at the first entry's
			// data, and without it the stream yields nothing.
			zip.getNextEntry();
			Files.copy(zip, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return pdf;
	}

	/** True when some pixel is dark, as drawn text is. */
	public static boolean hasInk(Bitmap bitmap) {
		// Scans column by column and returns at the first pixel whose red channel is below 128 out
		// of 255. Only red is read, so an all-white bitmap gives false, while a pure blue or green
		// pixel (red 0) counts as ink.
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (Color.red(bitmap.getPixel(x, y)) < 128) return true;
		return false;
	}

	/**
	 * The id picks which context action runs and the position picks the row it acts on, for
	 * example menuItem(2, 0) deletes the first document.
	 */
	static MenuItemAt menuItem(int id, int position) {
		return new MenuItemAt(id, position);
	}

	/** A context menu item chosen on the row at a position, as a long press gives it. */
	static class MenuItemAt extends RoboMenuItem {
		final int position;

		MenuItemAt(int id, int position) {
			super(id);
			this.position = position;
		}

		/**
		 * The info carries only the position, with a null target view and id 0, so the screen
		 * under test must find its row by position alone.
		 */
		@Override
		public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
			return new AdapterView.AdapterContextMenuInfo(null, position, 0);
		}
	}

	/**
	 * A first start must create the folder tree, register the basic folder in the database and
	 * install one sample document with the guide PDFs. The guide picture covers the ad until it is
	 * tapped.
	 */
	@Test
	public void firstStartMakesFoldersSampleAndGuidesThenTheGuidePictureGivesWayToTheAd() {
		MainActivity activity = main();

		// The empty name checks the app folder itself; "1" holds the documents of folder 1, as the
		// sample's path below shows.
		for (String folder : new String[] { "", "import", "tmp", ".nomedia", "1" })
			assertTrue(folder, letspt(folder).isDirectory());
		assertTrue(SettingManager.shared().existBasicForderInDB(activity));
		assertEquals(1, list(activity).getAdapter().getCount());
		ReferenceData sample = doc(activity, 0);
		assertEquals("sample", sample.getString_title());
		// The sample has fileType 2, the type whose row shows the PDF icon in a later test, and
		// imgCount 3 counts its pages; the import test gets 3 pages from the same file.
		assertEquals(2, sample.getInt_fileType());
		assertEquals(3, sample.getInt_imgCount());
		assertTrue(letspt("1/" + sample.getInt_index() + "/reference/PDF.pdf").isFile());
		for (String guide : new String[] { "dropbox_eng.pdf", "email_eng.pdf", "internet_eng.pdf" })
			assertTrue(guide, letspt("guide/" + guide).isFile());

		View guide = activity.findViewById(R.id.img_guide);
		AdView ad = (AdView) activity.findViewById(R.id.ADMobAD);
		// The ad view has no child while the guide picture shows; after the tap the picture is
		// gone and exactly one ad child has been added, so the ad loads only once the guide is
		// dismissed.
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(0, ad.getChildCount());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(1, ad.getChildCount());
	}

	@Test
	public void withoutMountedStorageTheScreenSaysSoAndCloses() {
		// With storage reported as removed, the start must toast the failure, finish, and create
		// no app folder at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity activity = main();

		assertEquals(activity.getString(R.string.sd_card_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertFalse(letspt("").exists());
	}

	@Test
	public void laterStartsShowTheAdAndListDocumentsNewestFirstWithTheirDetails() {
		// The first start creates the sample as index 1. A voice document is imported and one
		// recording is attached to index 1 through BaseDB, closed before the second start so that
		// the screen reads the written rows.
		main();
		ImportManager.shared().importVoice(1, "Talk", context());
		int sampleIndex = 1;
		BaseDB db = BaseDB.open(context());
		db.insertVideoData(sampleIndex, "take 1", 40, "voice_1.m4a");
		db.close();

		MainActivity activity = main();

		// On a later start the guide picture stays hidden and the ad is loaded at once.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ADMobAD)).getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.img_guide).getVisibility());
		// Newest first: "Talk" was added after the sample, so it comes first.
		assertEquals("Talk", doc(activity, 0).getString_title());
		assertEquals("sample", doc(activity, 1).getString_title());

		// getView with no recycled view builds row 1 from the sample alone. The count "1" is the
		// one recording added above, and a white corner with ink somewhere shows the thumbnail is
		// the rendered first page, not a blank bitmap.
		View row = list(activity).getAdapter().getView(1, null, list(activity));
		assertEquals("sample", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());
		assertEquals(doc(activity, 1).getString_date(), ((TextView) row.findViewById(R.id.textView_date)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.textView_count)).getText().toString());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_thumb)).getDrawable()).getBitmap();
		assertEquals(Color.WHITE, thumb.getPixel(2, 2));
		assertTrue("the page's words are drawn", hasInk(thumb));
		// getCreatedFromResId tells which drawable resource the tag icon was built from.
		assertEquals(R.drawable.common_img_ico_pdf, shadowOf(((ImageView) row.findViewById(R.id.img_tag)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPurchasedAppShowsNoAd() {
		// The first start creates the settings, so the purchase flag set afterwards is read by the
		// second start.
		main();
		SettingManager.shared().setUserPerchased(true, context());
		MainActivity activity = main();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ADMobAD)).getChildCount());
	}

	@Test
	public void pdfsInTheImportFolderBecomeDocumentsAndOtherFilesStay() throws Exception {
		// The import folder is filled before the first start. The start must turn the PDF into a
		// document titled with its file name, remove it from the import folder, and leave the text
		// file where it is.
		letspt("import").mkdirs();
		Files.copy(samplePdf().toPath(), letspt("import/Quarterly.pdf").toPath());
		Files.write(letspt("import/notes.txt").toPath(), "notes".getBytes());

		MainActivity activity = main();

		ReferenceData imported = doc(activity, 0);
		assertEquals("Quarterly.pdf", imported.getString_title());
		assertEquals(3, imported.getInt_imgCount());
		assertTrue(letspt("1/" + imported.getInt_index() + "/reference/PDF.pdf").isFile());
		assertFalse(letspt("import/Quarterly.pdf").exists());
		assertTrue(letspt("import/notes.txt").exists());
	}

	@Test
	public void aPdfOpenedFromAnotherAppIsImportedUnderItsFileName() throws Exception {
		// The PDF sits in a Download folder and is opened with ACTION_VIEW. The manifest must
		// route that intent to MainActivity, and starting from it imports the file under its own
		// name.
		File pdf = new File(SDCARD, "Download/Budget.pdf");
		pdf.getParentFile().mkdirs();
		Files.copy(samplePdf().toPath(), pdf.toPath());
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.setDataAndType(Uri.fromFile(pdf), "application/pdf");
		ResolveInfo handler = context().getPackageManager().resolveActivity(view, 0);
		assertEquals(MainActivity.class.getName(), handler.activityInfo.name);

		MainActivity activity = start(MainActivity.class, view);

		assertEquals("Budget.pdf", doc(activity, 0).getString_title());
		assertEquals(3, doc(activity, 0).getInt_imgCount());
	}

	@Test
	public void thePlusMenuOpensGuidesAddsVoiceOrOpensPhotos() {
		MainActivity activity = main();
		activity.findViewById(R.id.btn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(activity.getString(R.string.import_basic_data), doc(activity, 0).getString_title());
		assertEquals(4, doc(activity, 0).getInt_fileType());

		activity.findViewById(R.id.btn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		started(activity, GuideActivity.class);

		activity.findViewById(R.id.btn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		started(activity, PhotoActivity.class);
	}

	@Test
	public void longPressOpensRenameAndTimerOrDeletesTheDocumentWithItsFilesAndRecordings() {
		MainActivity activity = main();
		ReferenceData sample = doc(activity, 0);
		VideoDataManager.shared().insertVideoData(sample.getInt_index(), "take", 8, "voice_1.m4a", activity);

		activity.onContextItemSelected(menuItem(0, 0));
		Intent rename = started(activity, RenamingActivity.class);
		// Rename gets flagData 1 and the whole ReferenceData as a parcel.
		assertEquals(1, rename.getIntExtra("flagData", 0));
		assertEquals("sample", ((ReferenceData) rename.getParcelableExtra("referenceData")).getString_title());

		activity.onContextItemSelected(menuItem(1, 0));
		started(activity, TimerActivity.class);

		activity.onContextItemSelected(menuItem(2, 0));
		assertEquals(0, list(activity).getAdapter().getCount());
		assertFalse(letspt("1/" + sample.getInt_index()).exists());
		assertEquals(0, VideoDataManager.shared().getVideoDataCount(sample.getInt_index(), activity));
	}

	@Test
	public void theMenuKeyTogglesTheOptionOverlayWhoseDeleteOpensTheDeleteScreen() {
		MainActivity activity = main();
		View overlay = activity.findViewById(R.id.option_menu);
		// A down and an up event are both sent, as a real key press gives; the overlay is visible
		// after the pair.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, overlay.getVisibility());

		((LinearLayout) activity.findViewById(R.id.option_list)).getChildAt(0).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		Intent delete = started(activity, DeleteActivity.class);
		assertEquals(1, delete.getIntExtra("flagData", 0));
		assertEquals(1, delete.getParcelableArrayListExtra("arrayData").size());
	}

	@Test
	public void backAsksBeforeClosingAndOnlyClosesAnOpenOverlay() {
		// With the overlay open, the first back press only hides it. The second back press asks
		// with common_close_app and does not finish until the positive button is pressed and
		// idle() runs the work that click posted.
		MainActivity activity = main();
		View overlay = activity.findViewById(R.id.option_menu);
		overlay.setVisibility(View.VISIBLE);
		activity.onBackPressed();
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.common_close_app), shadowOf(ask).getMessage().toString());
		assertFalse(activity.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void everySixthStartAsksForAReviewUntilOneIsGiven() {
		// Starts one to five show no dialog, and the sixth asks for a review. Accepting it opens
		// the store's details URI. After the reset, six more starts show no dialog, so a given
		// review stops the asking.
		for (int i = 1; i <= 5; i++) {
			main();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		MainActivity sixth = main();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sixth.getString(R.string.setting_go_review), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=app.dradera.mypt", shadowOf(sixth).getNextStartedActivity().getDataString());

		ShadowAlertDialog.reset();
		for (int i = 1; i <= 6; i++) main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void upgradingFromVersionTwoTurnsPhotoPagesIntoPngsUnderAProgressDialog() throws Exception {
		// The first start sets up the app, then the stored version is set to 2 so the next start
		// runs the upgrade. The photo document gets two valid jpgs and one file that does not
		// decode. A second photo document loses its folder to show that the upgrade passes over
		// it.
		main();
		SettingManager.shared().setUpdateVersionNum(2, context());
		int photos = ImportManager.shared().importPhotoAndGetIndex(1, context(), "Photos", 2);
		File pages = letspt("1/" + photos + "/reference");
		for (String name : new String[] { "a.jpg", "b.jpg" })
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pages, name));
		Files.write(new File(pages, "c.jpg").toPath(), "not a picture".getBytes());
		// A photo document whose pictures folder is gone has nothing to turn.
		deleteAll(letspt("1/" + ImportManager.shared().importPhotoAndGetIndex(1, context(), "Gone", 1) + "/reference"));

		// The list is shown only once the pictures are written, since the host cannot read half a file.
		ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class, launcherIntent()).create();
		// Only create() has run, so the dialog captured here is the progress dialog shown while
		// the conversion works.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits at most 100 × 50 ms for the jpgs to be taken away, stopping when only one is left,
		// the one that cannot be decoded.
		for (int i = 0; i < 100 && pages.list((dir, name) -> name.endsWith(".jpg")).length > 1; i++)
			Thread.sleep(50);
		// The extra pause gives the background work more time after the last convertible jpg is
		// gone, before the lifecycle goes on.
		Thread.sleep(100);
		MainActivity activity = launch.start().postCreate(null).resume().visible().get();
		idle();

		// The jpg that does not decode is kept; the other two become pictures named by their place.
		assertEquals(2, pages.list((dir, name) -> name.matches("image[0-2]\\.png") && new File(dir, name).length() > 0).length);
		assertArrayEquals(new String[] { "c.jpg" }, pages.list((dir, name) -> name.endsWith(".jpg")));
		assertFalse(progress.isShowing());
		// After the upgrade the stored version is 3, so a later start does not convert again.
		assertEquals(3, SettingManager.shared().getUpdateVersionNum(activity));
	}

	@Test
	public void practiceOpensTheRecordingListAndTheSettingsButtonTheSettings() {
		// The practice text opens the recording list and the settings button opens
		// SettingActivity.
		MainActivity activity = main();
		activity.findViewById(R.id.text_practice).performClick();
		started(activity, PracticeActivity.class);
		activity.findViewById(R.id.btn_setting).performClick();
		started(activity, SettingActivity.class);
	}
}
