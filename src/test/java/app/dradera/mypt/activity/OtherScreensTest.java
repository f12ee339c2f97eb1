/*
 * Tests cover the photo, guide and settings screens reached from the main screen, in native
 * graphics mode so bitmaps hold real pixels. Photo tests feed camera and gallery results by hand.
 * picture() encodes a solid-colour image. cameraReturns writes it where the camera intent's
 * EXTRA_OUTPUT points, and pickPhoto serves it from a content URI. save taps OK and waits for the
 * screen to finish, and savedColor reads the written PNG's centre pixel back. Guide tests make
 * apps look installed through the shadow package manager, and settings tests switch StoreBilling's
 * owned flag.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.dradera.mypt.AppHost;
import app.dradera.mypt.R;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.manager.SettingManager;

import com.android.vending.billing.StoreBilling;
import com.radaee.pdf.PDFReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import static app.dradera.mypt.activity.DocumentScreensTest.rowText;
import static app.dradera.mypt.activity.DocumentScreensTest.tapRow;
import static app.dradera.mypt.activity.DocumentScreensTest.text;
import static app.dradera.mypt.activity.DocumentScreensTest.yes;
import static app.dradera.mypt.activity.MainScreenTest.hasInk;
import static app.dradera.mypt.activity.MainScreenTest.main;
import static app.dradera.mypt.activity.RecordPlayTest.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest extends AppHost {

	@After
	public void theStoreForgetsTestPurchases() {
		// setOwned is static on StoreBilling, so the flag is cleared after each test and a
		// purchase made in one test does not reach the next.
		StoreBilling.setOwned(false);
	}

	/**
	 * Taps the plus button, picks the dialog item and returns the screen of the given type that
	 * main started; item 0 is the guide screen and item 2 the photo screen.
	 */
	static <T extends Activity> T fromPlusMenu(MainActivity main, int item, Class<T> type) {
		main.findViewById(R.id.btn_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return follow(main, type);
	}

	static byte[] picture(int rgb, String format) throws Exception {
		// Every pixel of the 80×60 image has the same colour, so any pixel sampled after decoding
		// or scaling reads back as rgb.
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 60; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	static Intent openCamera(PhotoActivity photo) {
		// Item 0 of the add dialog is the camera. The intent is returned so that a test can
		// rebuild the screen before answering it.
		photo.findViewById(R.id.btn_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(photo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		return camera;
	}

	static void takePhoto(PhotoActivity photo, int rgb) throws Exception {
		cameraReturns(photo, openCamera(photo), rgb);
	}

	/** The camera app writes its picture where the screen asked, and reports success. */
	static void cameraReturns(PhotoActivity photo, Intent camera, int rgb) throws Exception {
		// The picture goes to the path of the EXTRA_OUTPUT URI, as a camera app writes it. The
		// result is RESULT_OK with null data, so the screen must find the picture through the path
		// it asked for.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.write(new File(output.getPath()).toPath(), picture(rgb, "png"));
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The gallery app hands back a content URI of the picked picture. */
	static void pickPhoto(PhotoActivity photo, int rgb) throws Exception {
		photo.findViewById(R.id.btn_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Item 1 is the gallery. The URI ends in the colour's number, so each colour gets its own
		// URI. The stream is registered before the result arrives, so the screen can open it when
		// it handles the result.
		Uri picked = Uri.parse("content://media/external/images/media/" + rgb);
		shadowOf(photo.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture(rgb, "png")));
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	static void save(PhotoActivity photo) throws Exception {
		photo.findViewById(R.id.btn_right).performClick();
		// Waits up to 100 × 20 ms of runFor for the screen to finish after OK, then asserts that
		// it did.
		for (int i = 0; i < 100 && !photo.isFinishing(); i++)
			runFor(20);
		assertTrue(photo.isFinishing());
	}

	static int savedColor(ReferenceData doc, int page) {
		Bitmap saved = BitmapFactory.decodeFile(letspt("1/" + doc.getInt_index() + "/reference/image" + page + ".png").getPath());
		// The mask drops alpha, so the result compares with plain 0xRRGGBB values; for example,
		// opaque red reads as 0xFF0000.
		return saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2) & 0xFFFFFF;
	}

	static LinearLayout strip(PhotoActivity photo) {
		return (LinearLayout) photo.findViewById(R.id.thumb_container);
	}

	@Test
	public void photosFromTheCameraAndTheGallerySavedWithOkMakeAPhotoDocument() throws Exception {
		MainActivity main = main();
		PhotoActivity photo = fromPlusMenu(main, 2, PhotoActivity.class);
		assertEquals(View.VISIBLE, photo.findViewById(R.id.no_image).getVisibility());

		takePhoto(photo, 0xFF0000);
		assertEquals(View.INVISIBLE, photo.findViewById(R.id.no_image).getVisibility());
		assertEquals("1/1", text(photo, R.id.count_total));
		assertFalse(letspt("Pic.png").exists());
		pickPhoto(photo, 0x0000FF);
		assertEquals(2, strip(photo).getChildCount());
		assertEquals(2, ((ViewPager) photo.findViewById(R.id.pager)).getAdapter().getCount());
		save(photo);

		restart(main);
		ReferenceData doc = MainScreenTest.doc(main, 0);
		assertEquals(3, doc.getInt_fileType());
		assertEquals(2, doc.getInt_imgCount());
		assertEquals(0xFF0000, savedColor(doc, 0));
		assertEquals(0x0000FF, savedColor(doc, 1));
		ListView list = MainScreenTest.list(main);
		ImageView thumb = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.img_thumb);
		Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		assertEquals(0xFF0000, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xFFFFFF);
	}

	@Test
	public void aCameraPhotoArrivesAtAScreenRebuiltWhileTheCameraWasOpen() throws Exception {
		PhotoActivity photo = fromPlusMenu(main(), 2, PhotoActivity.class);
		Intent camera = openCamera(photo);
		photo = recreate(photo);
		cameraReturns(photo, camera, 0xFF0000);
		assertEquals(1, strip(photo).getChildCount());
		assertEquals(View.INVISIBLE, photo.findViewById(R.id.no_image).getVisibility());
	}

	@Test
	public void aPhotoFindsAFreeNameThoughAHundredPicturesAreLeftInTheTmpFolder() throws Exception {
		PhotoActivity photo = fromPlusMenu(main(), 2, PhotoActivity.class);
		// The names 0.png to 99.png are all taken in tmp, so the photo is still saved only if the
		// name search goes past them.
		for (int i = 0; i < 100; i++)
			assertTrue(letspt("tmp/" + i + ".png").createNewFile());
		takePhoto(photo, 0xFF0000);
		assertEquals(1, ((ViewPager) photo.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void theEleventhPhotoIsRefusedAndOkWithoutPhotosOnlySaysSo() throws Exception {
		PhotoActivity photo = fromPlusMenu(main(), 2, PhotoActivity.class);
		photo.findViewById(R.id.btn_right).performClick();
		assertEquals(photo.getString(R.string.photo_add2), ShadowToast.getTextOfLatestToast());
		assertFalse(photo.isFinishing());

		for (int i = 0; i < 10; i++)
			takePhoto(photo, 0x00FF00);
		ShadowAlertDialog.reset();
		photo.findViewById(R.id.btn_add).performClick();
		assertEquals(photo.getString(R.string.photo_maximum_2), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(10, strip(photo).getChildCount());
	}

	@Test
	public void deletingAPhotoKeepsTheStripAndThePagerInStep() throws Exception {
		MainActivity main = main();
		PhotoActivity photo = fromPlusMenu(main, 2, PhotoActivity.class);
		takePhoto(photo, 0xFF0000);
		takePhoto(photo, 0x00FF00);
		takePhoto(photo, 0x0000FF);
		ViewPager pager = (ViewPager) photo.findViewById(R.id.pager);

		strip(photo).getChildAt(1).findViewById(R.id.pic_thumb).performClick();
		assertEquals(1, pager.getCurrentItem());
		View delete = strip(photo).getChildAt(1).findViewById(R.id.delete_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		yes();

		assertEquals(2, strip(photo).getChildCount());
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1/2", text(photo, R.id.count_total));
		assertEquals(View.VISIBLE, strip(photo).getChildAt(0).findViewById(R.id.delete_btn).getVisibility());
		strip(photo).getChildAt(1).findViewById(R.id.pic_thumb).performClick();
		assertEquals(1, pager.getCurrentItem());
		save(photo);

		restart(main);
		ReferenceData doc = MainScreenTest.doc(main, 0);
		assertEquals(2, doc.getInt_imgCount());
		assertEquals(0xFF0000, savedColor(doc, 0));
		assertEquals(0x0000FF, savedColor(doc, 1));
	}

	static void tapGuideButton(GuideActivity guide, int row) {
		ListView list = (ListView) guide.findViewById(R.id.guideList);
		// Builds a fresh row view and clicks its button, so the click listener must be set on
		// every view the adapter builds.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btn_connect).performClick();
	}

	/**
	 * Installs the package and a launcher activity named packageName + ".Main" for a MAIN/LAUNCHER
	 * intent limited to that package, so a lookup of that package's launcher activity finds it.
	 */
	static void installLauncher(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(context().getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(main, launcher);
	}

	@Test
	public void theGuideRowsOpenTheirAppsWhenInstalledOrTheWebPage() {
		GuideActivity guide = fromPlusMenu(main(), 0, GuideActivity.class);
		ListView list = (ListView) guide.findViewById(R.id.guideList);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(guide.getString(R.string.guide_email), rowText(list, 1, R.id.textView_title));
		assertEquals(1, ((ViewGroup) guide.findViewById(R.id.ADMobAD)).getChildCount());

		installLauncher("com.android.email");
		tapGuideButton(guide, 1);
		assertEquals("com.android.email", shadowOf(guide).getNextStartedActivity().getComponent().getPackageName());
		tapGuideButton(guide, 2);
		Intent web = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
	}

	@Test
	public void aGuideRowWhoseAppIsMissingOnlySaysSo() {
		GuideActivity guide = fromPlusMenu(main(), 0, GuideActivity.class);
		tapGuideButton(guide, 0);
		assertEquals(guide.getString(R.string.guide_dropbox_install), ShadowToast.getTextOfLatestToast());
		tapGuideButton(guide, 1);
		assertEquals(guide.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void eachGuideRowOpensItsGuidePdf() {
		GuideActivity guide = fromPlusMenu(main(), 0, GuideActivity.class);
		int[] titles = { R.string.guide_dropbox, R.string.guide_email, R.string.guide_internet };
		for (int row = 0; row < 3; row++) {
			tapRow((ListView) guide.findViewById(R.id.guideList), row);
			GuideDetailActivity detail = follow(guide, GuideDetailActivity.class);
			assertEquals(guide.getString(titles[row]), text(detail, R.id.textView_topTitle));
			PDFReader reader = (PDFReader) detail.findViewById(R.id.PDFView);
			assertEquals("page 1", reader.getContentDescription());
			assertTrue(hasInk(((BitmapDrawable) reader.getDrawable()).getBitmap()));
		}
	}

	static SettingActivity openSettings(MainActivity main) {
		main.findViewById(R.id.btn_setting).performClick();
		return follow(main, SettingActivity.class);
	}

	@Test
	public void settingsBuyThroughTheStoreReviewMailAndOpenTheHomepage() {
		MainActivity main = main();
		SettingActivity setting = openSettings(main);
		ListView rows = (ListView) setting.findViewById(R.id.list);
		assertEquals(4, rows.getAdapter().getCount());

		tapRow(rows, 0);
		assertEquals(setting.getString(R.string.common_notPurchase), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(SettingManager.shared().getUserPurchased(setting));
		assertEquals(1, ((ViewGroup) main().findViewById(R.id.ADMobAD)).getChildCount());

		tapRow(rows, 1);
		assertEquals("market://details?id=app.dradera.mypt", shadowOf(setting).getNextStartedActivity().getDataString());
		assertTrue(SettingManager.shared().getUserReview(setting));
		tapRow(rows, 2);
		Intent mail = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		tapRow(rows, 3);
		assertEquals(setting.getString(R.string.homepage_link), shadowOf(setting).getNextStartedActivity().getDataString());
	}

	@Test
	public void buyingWhatTheStoreAlreadyHoldsSaysSoAndEndsTheAds() {
		MainActivity main = main();
		SettingActivity setting = openSettings(main);
		StoreBilling.setOwned(true);
		tapRow((ListView) setting.findViewById(R.id.list), 0);
		assertEquals(setting.getString(R.string.setting_aleady_buy), ShadowToast.getTextOfLatestToast());
		assertTrue(SettingManager.shared().getUserPurchased(setting));
		assertEquals(0, ((ViewGroup) main().findViewById(R.id.ADMobAD)).getChildCount());
	}
}
