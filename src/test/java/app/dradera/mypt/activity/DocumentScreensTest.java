/*
 * Walks the document, renaming, timer, delete and practice screens the way a user would, starting
 * from MainScreenTest.main(). Each test checks both what the screens show and what the managers
 * and the database hold afterwards. Every test starts from the empty storage that AppHost mounts
 * and expects one document, "sample", at index 1 and list position 0. Screens are opened with
 * follow and their results returned with giveBack, so each check after giveBack sees the refresh
 * that onActivityResult performs. Recordings are added straight through VideoDataManager, each
 * with a one-byte voice file.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dradera.mypt.AppHost;
import app.dradera.mypt.R;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.data.VideoData;
import app.dradera.mypt.manager.ImportManager;
import app.dradera.mypt.manager.ReferenceDataManager;
import app.dradera.mypt.manager.VideoDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static app.dradera.mypt.activity.MainScreenTest.hasInk;
import static app.dradera.mypt.activity.MainScreenTest.main;
import static app.dradera.mypt.activity.MainScreenTest.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest extends AppHost {

	/**
	 * Taps the row in main's document list, then follows the intent that tap starts, which yields
	 * the DataInfoActivity for that document.
	 */
	static DataInfoActivity openDocument(MainActivity main, int position) {
		tapRow(MainScreenTest.list(main), position);
		return follow(main, DataInfoActivity.class);
	}

	static void tapRow(ListView list, int position) {
		// The row view comes from the adapter, so the click works whether or not the list has laid
		// out its children; the row id passed is 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	static int addRecording(int referenceIndex, String title, int quarterSeconds) throws Exception {
		// The file name comes from the title's hashCode, so a test can rebuild the same path
		// later, as the practice test does for "voice take".
		String file = "voice_" + title.hashCode() + ".m4a";
		// One byte is enough for the file to exist under the document's voice folder.
		Files.write(letspt("1/" + referenceIndex + "/voice/" + file).toPath(), new byte[] { 1 });
		// The length is in quarter seconds, so 300 shows as 01:15 and 40 as 00:10; the call
		// returns the new row's index.
		return VideoDataManager.shared().insertVideoData(referenceIndex, title, quarterSeconds, file, context());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int position, int id) {
		// Builds the row fresh from the adapter, so it reflects the adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static int shownResId(ImageView view) {
		// The drawable resource the view shows, as Robolectric recorded it.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * A down and an up of the menu key, as a hardware menu press sends, open the screen's option
	 * list.
	 */
	static void menuKey(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	/**
	 * index is the child's position in option_list: on the document screen 0 opens renaming and 2
	 * opens DeleteActivity with flagData 2; on the main screen 0 opens DeleteActivity.
	 */
	static void chooseOption(Activity activity, int index) {
		menuKey(activity);
		((LinearLayout) activity.findViewById(R.id.option_list)).getChildAt(index).performClick();
	}

	static void yes() {
		// Presses the positive button of the latest dialog, then runs the work that press posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void theDocumentScreenShowsDetailsAndRecordingsAndOpensWhatTheyOffer() throws Exception {
		MainActivity main = main();
		// restart(main) after this direct insert makes the main screen reload before the document
		// is opened.
		addRecording(1, "take one", 4 * 75);
		restart(main);
		DataInfoActivity info = openDocument(main, 0);

		assertEquals("sample", text(info, R.id.textView_title));
		// Three pages and one recording, each shown with a leading space.
		assertEquals(" 3P", text(info, R.id.textView_page_con));
		assertEquals(" 1", text(info, R.id.textView_count_con));
		assertTrue(hasInk(((BitmapDrawable) ((ImageView) info.findViewById(R.id.img_thumb)).getDrawable()).getBitmap()));
		assertEquals(R.drawable.common_img_ico_pdf, shownResId((ImageView) info.findViewById(R.id.img_tag)));
		assertEquals(R.drawable.contents_btn_timer, shownResId((ImageView) info.findViewById(R.id.btn_timer)));
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.ADMobAD)).getChildCount());

		ListView recordings = (ListView) info.findViewById(R.id.list);
		assertEquals("take one", rowText(recordings, 0, R.id.textView_title));
		assertEquals("01:15", rowText(recordings, 0, R.id.textView_time));

		tapRow(recordings, 0);
		Intent play = started(info, PlayActivity.class);
		assertEquals("take one", ((VideoData) play.getParcelableExtra("videoData")).getString_title());

		// menuItem takes the item id and then the row position; id 0 renames and id 1 deletes.
		info.onContextItemSelected(menuItem(0, 0));
		Intent rename = started(info, RenamingActivity.class);
		assertEquals(2, rename.getIntExtra("flagData", 0));

		chooseOption(info, 2);
		Intent delete = started(info, DeleteActivity.class);
		assertEquals(2, delete.getIntExtra("flagData", 0));

		// Deleting the only recording empties the list and drops the count to 0 at once, without
		// leaving the screen.
		info.onContextItemSelected(menuItem(1, 0));
		assertEquals(0, recordings.getAdapter().getCount());
		assertEquals(" 0", text(info, R.id.textView_count_con));
	}

	@Test
	public void renamedDocumentsAndRecordingsShowTheirNewNames() throws Exception {
		// Renames the document first and then the recording, each through RenamingActivity and
		// giveBack.
		MainActivity main = main();
		addRecording(1, "take one", 8);
		DataInfoActivity info = openDocument(main, 0);

		chooseOption(info, 0);
		RenamingActivity renaming = follow(info, RenamingActivity.class);
		EditText name = (EditText) renaming.findViewById(R.id.editText_name);
		assertEquals("sample", name.getText().toString());
		name.setText("Quarterly review");
		renaming.findViewById(R.id.btn_right).performClick();
		// giveBack runs info's onActivityResult, and that is what puts the new title on screen.
		giveBack(info, renaming);
		assertEquals("Quarterly review", text(info, R.id.textView_title));
		// Restarting main shows the new name reached the stored document, not just this screen.
		restart(main);
		assertEquals("Quarterly review", MainScreenTest.doc(main, 0).getString_title());

		info.onContextItemSelected(menuItem(0, 0));
		renaming = follow(info, RenamingActivity.class);
		name = (EditText) renaming.findViewById(R.id.editText_name);
		assertEquals("take one", name.getText().toString());
		name.setText("dress rehearsal");
		renaming.findViewById(R.id.btn_right).performClick();
		giveBack(info, renaming);
		assertEquals("dress rehearsal", rowText((ListView) info.findViewById(R.id.list), 0, R.id.textView_title));
	}

	@Test
	public void anEmptyOrOverLongNameIsRefusedAndTheScreenStays() {
		MainActivity main = main();
		// Context item 0 on the main list opens renaming for the document at position 0.
		main.onContextItemSelected(menuItem(0, 0));
		RenamingActivity renaming = follow(main, RenamingActivity.class);
		EditText name = (EditText) renaming.findViewById(R.id.editText_name);
		// Two spaces trim to an empty name; the second name is 31 characters, one past the limit.
		for (String refused : new String[] { "  ", "a name that is far too long!!!!" }) {
			name.setText(refused);
			renaming.findViewById(R.id.btn_right).performClick();
			assertEquals(renaming.getString(R.string.renaming_name_length), ShadowToast.getTextOfLatestToast());
			assertFalse(renaming.isFinishing());
		}
		// Neither attempt changed the stored title.
		assertEquals("sample", ReferenceDataManager.shared().getReferenceData(1, renaming).getString_title());
	}

	static void pick(TimerActivity timer, int timeButton, String minute, String second) {
		// Taps the goal or alert button to open the picker, fills in minute and second, then
		// confirms with OK.
		timer.findViewById(timeButton).performClick();
		((EditText) timer.findViewById(R.id.editText_minute)).setText(minute);
		((EditText) timer.findViewById(R.id.editText_second)).setText(second);
		timer.findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * The tap goes to the check box's parent row, which is what toggles the box.
	 */
	static void tapStopRecordingRow(TimerActivity timer) {
		((View) timer.findViewById(R.id.checkBox1).getParent()).performClick();
	}

	@Test
	public void theTimerSavesGoalAlertAndStopRecordingAndReopensWithThem() {
		DataInfoActivity info = openDocument(main(), 0);
		info.findViewById(R.id.btn_timer).performClick();
		TimerActivity timer = follow(info, TimerActivity.class);

		// 2 minutes 0 seconds and 0 minutes 30 seconds are stored as seconds, so 120 and 30.
		pick(timer, R.id.btn_goalTime, "2", "0");
		pick(timer, R.id.btn_alertTime, "0", "30");
		tapStopRecordingRow(timer);
		assertTrue(((CheckBox) timer.findViewById(R.id.checkBox1)).isChecked());
		timer.findViewById(R.id.btn_right).performClick();
		giveBack(info, timer);

		ReferenceData saved = ReferenceDataManager.shared().getReferenceData(1, info);
		assertEquals(120, saved.getInt_goalTime());
		assertEquals(30, saved.getInt_alertTime());
		assertEquals(1, saved.getInt_stopRecording());
		// A set timer switches the document screen's timer button to its selected icon.
		assertEquals(R.drawable.contents_btn_timer_selected, shownResId((ImageView) info.findViewById(R.id.btn_timer)));

		info.findViewById(R.id.btn_timer).performClick();
		timer = follow(info, TimerActivity.class);
		// Reopening reads the saved values back into the button labels.
		assertEquals("Goal 2m 0s", text(timer, R.id.btn_goalTime));
		assertEquals("Alert 0m 30s", text(timer, R.id.btn_alertTime));
		assertTrue(((CheckBox) timer.findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void theTimerRefusesSixtyAndAnAlertAtTheGoalWrapsItsButtonsAndNeedsAGoalToStopRecording() {
		// Context item 1 on the main list opens the timer for the first document.
		MainActivity main = main();
		main.onContextItemSelected(menuItem(1, 0));
		TimerActivity timer = follow(main, TimerActivity.class);
		CheckBox stop = (CheckBox) timer.findViewById(R.id.checkBox1);
		EditText minute = (EditText) timer.findViewById(R.id.editText_minute);

		// With no goal set yet, the stop-recording box will not tick.
		tapStopRecordingRow(timer);
		assertFalse(stop.isChecked());

		timer.findViewById(R.id.btn_goalTime).performClick();
		// 60 is outside the 0 to 59 range, so a toast appears and the field resets to 0.
		minute.setText("60");
		assertEquals(timer.getString(R.string.timer_0to59), ShadowToast.getTextOfLatestToast());
		assertEquals("0", minute.getText().toString());
		// The minute buttons wrap: minus from 0 gives 59, and plus from 59 gives 0.
		timer.onClickMinusMinute(null);
		assertEquals("59", minute.getText().toString());
		timer.onClickPlusMinute(null);
		assertEquals("0", minute.getText().toString());
		minute.setText("1");
		timer.findViewById(R.id.btn_ok).performClick();

		// With a goal of 1 minute, an alert of 1 minute equals the goal and is refused, while 0
		// minutes 59 seconds is accepted.
		timer.findViewById(R.id.btn_alertTime).performClick();
		minute.setText("1");
		assertEquals(timer.getString(R.string.timer_alert_cannot_excess), ShadowToast.getTextOfLatestToast());
		assertEquals("0", minute.getText().toString());
		((EditText) timer.findViewById(R.id.editText_second)).setText("59");
		timer.findViewById(R.id.btn_ok).performClick();
		assertEquals("Alert 0m 59s", text(timer, R.id.btn_alertTime));

		// Once a goal exists the box ticks, and setting the goal back to 0:0 clears it again.
		tapStopRecordingRow(timer);
		assertTrue(stop.isChecked());
		pick(timer, R.id.btn_goalTime, "0", "0");
		assertFalse(stop.isChecked());
	}

	static DeleteActivity openDeleteFromMain(MainActivity main) {
		chooseOption(main, 0);
		return follow(main, DeleteActivity.class);
	}

	@Test
	public void deleteWithNothingTickedOnlySaysSo() {
		// With nothing ticked, the delete button only shows a toast; the screen and the document
		// both stay.
		MainActivity main = main();
		DeleteActivity delete = openDeleteFromMain(main);
		delete.findViewById(R.id.btn_right).performClick();
		assertEquals(delete.getString(R.string.delete_select), ShadowToast.getTextOfLatestToast());
		assertFalse(delete.isFinishing());
		assertEquals(1, ReferenceDataManager.shared().getReferenceDataArr(1, delete).size());
	}

	@Test
	public void tickingRowsAndDeletingRemovesThemWithTheirFiles() throws Exception {
		MainActivity main = main();
		// importVoice adds a second document, "Talk", so the delete list has two rows.
		ImportManager.shared().importVoice(1, "Talk", main);
		addRecording(1, "take one", 8);
		restart(main);
		DeleteActivity delete = openDeleteFromMain(main);
		ListView rows = (ListView) delete.findViewById(R.id.delList);
		// A row tap toggles its own box, so two taps leave it unticked.
		rows.getChildAt(0).performClick();
		assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.check_box)).isChecked());
		rows.getChildAt(0).performClick();
		assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.check_box)).isChecked());
		// The screen's first check_box view ticks the rows, and idle lets the posted update run
		// before row 1 is checked.
		delete.findViewById(R.id.check_box).performClick();
		idle();
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.check_box)).isChecked());

		// Delete asks first, and yes confirms it.
		delete.findViewById(R.id.btn_right).performClick();
		yes();
		assertTrue(delete.isFinishing());
		assertEquals(0, ReferenceDataManager.shared().getReferenceDataArr(1, delete).size());
		assertEquals(0, VideoDataManager.shared().getAllRecordData(1, delete).size());
		// The documents' files are removed too, which leaves the storage folder "1" empty.
		assertEquals(0, letspt("1").list().length);
		restart(main);
		assertEquals(0, MainScreenTest.list(main).getAdapter().getCount());
	}

	@Test
	public void thePracticeListShowsEveryRecordingOldestFirstAndPlaysRenamesOrDeletesThem() throws Exception {
		MainActivity main = main();
		// importVoice makes document 2, so the two recordings belong to different documents.
		ImportManager.shared().importVoice(1, "Talk", main);
		int first = addRecording(2, "voice take", 8);
		addRecording(1, "sample take", 40);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(letspt("LetsPT.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Backdates the first recording in the database, so the oldest-first order does not hinge
		// on two inserts made in the same second.
		db.execSQL("UPDATE SelfPT_Video SET SPV_Date = '2020-01-01 10:00:00' WHERE SPV_Index = ?", new Object[] { first });
		db.close();

		// The practice screen opens from the main screen's practice text.
		main.findViewById(R.id.text_practice).performClick();
		PracticeActivity practice = follow(main, PracticeActivity.class);
		ListView list = (ListView) practice.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("voice take", rowText(list, 0, R.id.textView_title));
		assertEquals("sample take", rowText(list, 1, R.id.textView_title));
		assertEquals("00:10", rowText(list, 1, R.id.textView_time));

		// Row 1 is "sample take", 40 quarter seconds long, and it is what PlayActivity receives.
		tapRow(list, 1);
		Intent play = started(practice, PlayActivity.class);
		assertEquals("sample take", ((VideoData) play.getParcelableExtra("videoData")).getString_title());

		practice.onContextItemSelected(menuItem(0, 1));
		RenamingActivity renaming = follow(practice, RenamingActivity.class);
		((EditText) renaming.findViewById(R.id.editText_name)).setText("final take");
		renaming.findViewById(R.id.btn_right).performClick();
		giveBack(practice, renaming);
		// The same list shows the new name because onActivityResult refills arr_video in place.
		assertEquals("final take", rowText(list, 1, R.id.textView_title));

		File voice = letspt("1/2/voice/voice_" + "voice take".hashCode() + ".m4a");
		assertTrue(voice.exists());
		// Deleting row 0 removes "voice take" together with its file under document 2's voice
		// folder.
		practice.onContextItemSelected(menuItem(1, 0));
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(voice.exists());
	}
}
