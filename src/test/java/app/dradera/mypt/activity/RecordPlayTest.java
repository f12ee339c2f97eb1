/*
 * Robolectric tests that drive a document's record and playback screens through taps, then check
 * the shown page, the labels, the toasts, and the take and page-sync rows saved through
 * VideoDataManager and PlayDataManager. Recording screens are reached from the main screen through
 * the document screen. Playback screens open a take that addRecording inserts directly, after
 * which the main screen is restarted and the document reopened. Timers post their work to the main
 * looper, so runFor lets real time pass while idling that looper. Times are counted in
 * quarter-second ticks, and sync rows are (flag, tick, page index) triples, with page indexes
 * counting from 0 and shown pages from 1.
 */
package app.dradera.mypt.activity;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import app.dradera.mypt.AppHost;
import app.dradera.mypt.R;
import app.dradera.mypt.data.PlayData;
import app.dradera.mypt.data.VideoData;
import app.dradera.mypt.manager.PlayDataManager;
import app.dradera.mypt.manager.RecordManager;
import app.dradera.mypt.manager.ReferenceDataManager;
import app.dradera.mypt.manager.VideoDataManager;

import com.radaee.pdf.ReferenceFileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static app.dradera.mypt.activity.DocumentScreensTest.openDocument;
import static app.dradera.mypt.activity.DocumentScreensTest.rowText;
import static app.dradera.mypt.activity.DocumentScreensTest.shownResId;
import static app.dradera.mypt.activity.DocumentScreensTest.tapRow;
import static app.dradera.mypt.activity.DocumentScreensTest.text;
import static app.dradera.mypt.activity.MainScreenTest.main;
import static app.dradera.mypt.activity.MirrorTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayTest extends AppHost {

	/** Lets real time pass while the main thread handles what the timer threads post. */
	static void runFor(long millis) throws InterruptedException {
		// The loop polls every 5 ms until the wall-clock deadline, so a one-second timer gets to
		// fire during a 1300 ms call and its posted UI work runs; the idle after the loop handles
		// anything posted during the last sleep.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page, counted from 1, that a reference view shows. */
	static String shownPage(android.app.Activity activity) {
		ReferenceFileView view = (ReferenceFileView) activity.findViewById(R.id.refView);
		return String.valueOf(view.getChildAt(0).getContentDescription());
	}

	static RecordActivity openRecord(DataInfoActivity info) {
		info.findViewById(R.id.btn_record).performClick();
		return follow(info, RecordActivity.class);
	}

	static void setTimer(int goal, int alert, int stop) {
		// The recording tests call restart(main) after this before they reopen the record screen.
		// The traced waits use the values as seconds: with goal 2 and alert 1, the alert has rung
		// by 1.4 s and the time-over toast has shown by 2.4 s.
		ReferenceDataManager.shared().referenceTimerChanged(1, goal, alert, stop, context());
	}

	/** A recording of the sample made of the given sync rows; the device reports its length. */
	static VideoData addRecording(int quarterSeconds, int... flagTimePage) {
		String file = "voice_1.m4a";
		// The returned index keys both the sync rows and the lookup below. Every take uses the
		// same file name, so deviceKnowsLength always registers one path.
		int index = VideoDataManager.shared().insertVideoData(1, "take", quarterSeconds, file, context());
		ArrayList<PlayData> rows = new ArrayList<PlayData>();
		// The rows are read in triples of flag, tick and page index: 1,0,0, 2,4,1 gives a start
		// row at tick 0 on page index 0 and a turn at tick 4 to page index 1. A count of values
		// that is not a multiple of 3 overruns the array on the last partial triple.
		for (int i = 0; i < flagTimePage.length; i += 3)
			rows.add(new PlayData(0, flagTimePage[i], flagTimePage[i + 1], flagTimePage[i + 2]));
		PlayDataManager.shared().addSyncData(index, rows, context());
		deviceKnowsLength(file, quarterSeconds);
		return VideoDataManager.shared().getVideoData(1, index, context());
	}

	static void deviceKnowsLength(String file, int quarterSeconds) {
		// This registers the voice file's path with ShadowMediaPlayer, giving a duration of
		// quarterSeconds × 250 ms (12 ticks become 3000 ms) and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(letspt("1/1/voice/" + file).getPath()),
				new ShadowMediaPlayer.MediaInfo(quarterSeconds * 250, 0));
	}

	@Test
	public void recordingTurnsPagesAndSavesTheTakeWithItsPageSync() throws Exception {
		MainActivity main = main();
		DataInfoActivity info = openDocument(main, 0);
		RecordActivity record = openRecord(info);
		// Before recording, the label shows the page position out of the sample's 3 pages. Once
		// recording starts, it shows the elapsed time as mm:ss.
		assertEquals("1/3", text(record, R.id.textView_time));
		assertEquals("page 1", shownPage(record));
		// The previous button is hidden on the first page, and the next button on the last page.
		assertEquals(View.INVISIBLE, record.findViewById(R.id.btn_previos).getVisibility());

		record.findViewById(R.id.btn_record).performClick();
		assertTrue(record.recordMgr.bool_recording);
		assertEquals("00:00", text(record, R.id.textView_time));
		// m_mediaRecorder is private, so reflection reads it to learn which output path the shadow
		// recorder was given; that path is compared with the saved take's file below.
		Field recorder = RecordManager.class.getDeclaredField("m_mediaRecorder");
		recorder.setAccessible(true);
		String output = shadowOf((android.media.MediaRecorder) recorder.get(record.recordMgr)).getOutputPath();
		runFor(1300);
		record.findViewById(R.id.btn_next).performClick();
		assertEquals("page 2", shownPage(record));
		// While recording, the label is busy with time, so the new page position appears as a
		// toast instead.
		assertEquals("2/3", ShadowToast.getTextOfLatestToast());
		runFor(1300);
		// After 2.6 s of recording in all, the label has passed two whole seconds.
		assertEquals("00:02", text(record, R.id.textView_time));
		record.findViewById(R.id.btn_next).performClick();
		assertEquals("page 3", shownPage(record));
		assertEquals(View.INVISIBLE, record.findViewById(R.id.btn_next).getVisibility());
		// The end row is written when recording stops, on the last page shown and at the take's
		// full length.
		runFor(300);
		record.findViewById(R.id.btn_record).performClick();

		assertFalse(record.recordMgr.bool_recording);
		assertEquals(record.getString(R.string.play_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.record_btn_recording, shownResId((ImageView) record.findViewById(R.id.btn_record)));
		VideoData take = VideoDataManager.shared().getRecentVideoData(record);
		assertTrue(take.getString_recordName().matches("voice_\\d+\\.m4a"));
		assertEquals(letspt("1/1/voice/" + take.getString_recordName()).getPath(), output);
		ArrayList<PlayData> sync = PlayDataManager.shared().getSyncDataList(take.getInt_index(), record);
		assertEquals(4, sync.size());
		// Traced rows: a start row (flag 1) on page index 0, two turns (flag 2) to page indexes 1
		// and 2, and an end row (flag 3) still on page index 2.
		int[][] expected = { { 1, 0 }, { 2, 1 }, { 2, 2 }, { 3, 2 } };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i][0], sync.get(i).getInt_flag());
			assertEquals(expected[i][1], sync.get(i).getInt_page());
		}
		assertEquals(0, sync.get(0).getInt_time());
		// The first turn came about 1.3 s in, which would be 5 quarter ticks; the check asks only
		// for at least 4.
		assertTrue(sync.get(1).getInt_time() >= 4 && sync.get(1).getInt_time() < sync.get(2).getInt_time());
		assertEquals(take.getInt_time(), sync.get(3).getInt_time());

		record.onBackPressed();
		giveBack(info, record);
		ListView recordings = (ListView) info.findViewById(R.id.list);
		// Leaving the record screen, the document's list now holds the single take, with its
		// length formatted by getTimeLabel.
		assertEquals(1, recordings.getAdapter().getCount());
		assertEquals(DataInfoActivity.class.cast(info).getTimeLabel(take.getInt_time()), rowText(recordings, 0, R.id.textView_time));
	}

	@Test
	public void pageTurnsAreLoggedOnlyWhileRecordingAndAtMostOneASecond() throws Exception {
		RecordActivity record = openRecord(openDocument(main(), 0));
		// Before recording, page turns go through freely in both directions and are shown in the
		// time label.
		record.findViewById(R.id.btn_next).performClick();
		assertEquals("page 2", shownPage(record));
		assertEquals("2/3", text(record, R.id.textView_time));
		record.findViewById(R.id.btn_previos).performClick();
		assertEquals("page 1", shownPage(record));

		record.findViewById(R.id.btn_record).performClick();
		runFor(300);
		// A turn 300 ms into the recording is refused, so the page stays at 1.
		record.findViewById(R.id.btn_next).performClick();
		assertEquals("page 1", shownPage(record));
		runFor(1000);
		record.findViewById(R.id.btn_next).performClick();
		// The second of two back-to-back taps falls within a second of the first turn and is
		// refused.
		record.findViewById(R.id.btn_next).performClick();
		assertEquals("page 2", shownPage(record));
		record.findViewById(R.id.btn_record).performClick();

		VideoData take = VideoDataManager.shared().getRecentVideoData(record);
		// Three rows result: the start row, the one accepted turn and the end row.
		assertEquals(3, PlayDataManager.shared().getSyncDataList(take.getInt_index(), record).size());
	}

	@Test
	public void theGoalStopsTheRecordingOnlyWhenStopRecordingIsSetAndTheAlertRingsBeforeIt() throws Exception {
		MainActivity main = main();
		setTimer(2, 1, 0);
		restart(main);
		RecordActivity record = openRecord(openDocument(main, 0));
		// alertSound is private, so reflection reads it to check on the shadow SoundPool whether
		// the alert sound was played.
		Field sound = RecordManager.class.getDeclaredField("alertSound");
		sound.setAccessible(true);
		ShadowSoundPool alert = shadowOf((android.media.SoundPool) sound.get(record.recordMgr));
		record.findViewById(R.id.btn_record).performClick();
		runFor(1400);
		assertTrue(alert.wasResourcePlayed(R.raw.alert));
		runFor(1000);
		// With stop set to 0, reaching the goal only shows a toast, and recording goes on.
		assertEquals(record.getString(R.string.record_time_over), ShadowToast.getTextOfLatestToast());
		assertTrue(record.recordMgr.bool_recording);
		record.findViewById(R.id.btn_record).performClick();

		// Goal 1 with stop 1: by 1.5 s the recording has stopped on its own and shows the
		// play_time_over toast.
		setTimer(1, 0, 1);
		restart(main);
		record = openRecord(openDocument(main, 0));
		record.findViewById(R.id.btn_record).performClick();
		runFor(1500);
		assertFalse(record.recordMgr.bool_recording);
		assertEquals(record.getString(R.string.play_time_over), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecordingStopsByItselfAfterOneHour() throws Exception {
		RecordActivity record = openRecord(openDocument(main(), 0));
		record.findViewById(R.id.btn_record).performClick();
		Field ticks = RecordManager.class.getDeclaredField("timer_sec");
		ticks.setAccessible(true);
		// timer_sec counts quarter-second ticks. Setting it one tick short of 3600 × 4 (one hour)
		// means the next tick, within 700 ms, reaches the limit, and the saved take is exactly
		// 14400 ticks long.
		ticks.setInt(record.recordMgr, 3600 * 4 - 1);
		runFor(700);
		assertFalse(record.recordMgr.bool_recording);
		assertEquals(3600 * 4, VideoDataManager.shared().getRecentVideoData(record).getInt_time());
	}

	@Test
	public void backWhileRecordingAsksFirstThenSavesAndLeaves() throws Exception {
		RecordActivity record = openRecord(openDocument(main(), 0));
		record.findViewById(R.id.btn_record).performClick();
		record.onBackPressed();
		// Back while recording opens a dialog instead of leaving. Its positive button saves the
		// take, so the count becomes 1, and then closes the screen.
		assertFalse(record.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(record.isFinishing());
		assertEquals(1, VideoDataManager.shared().getVideoDataCount(1, record));
	}

	/** Opens, from the document screen, a recording of the sample made of the given sync rows. */
	static PlayActivity playRecording(int quarterSeconds, int... flagTimePage) {
		MainActivity main = main();
		addRecording(quarterSeconds, flagTimePage);
		restart(main);
		DataInfoActivity info = openDocument(main, 0);
		// The document's list is expected to show this take as row 0.
		tapRow((ListView) info.findViewById(R.id.list), 0);
		return follow(info, PlayActivity.class);
	}

	@Test
	public void playbackTurnsEachPageAtItsTickAndTheEndResetsToTheStart() throws Exception {
		// A 12-tick (3 s) take: it starts on page index 0, turns at tick 4 (1 s) to index 1 and at
		// tick 8 (2 s) to index 2, and ends at tick 12. The waits check the shown page at 0.7 s,
		// 1.3 s, 2.3 s and 3.4 s; by the last one, playback has reset to page 1 at progress 0.
		PlayActivity play = playRecording(12, 1, 0, 0, 2, 4, 1, 2, 8, 2, 3, 12, 2);
		assertEquals("take", text(play, R.id.textView_topTitle));
		assertEquals("page 1", shownPage(play));

		play.findViewById(R.id.btn_play).performClick();
		assertEquals(R.drawable.record_btn_stop, shownResId((ImageView) play.findViewById(R.id.btn_play)));
		runFor(700);
		assertEquals("page 1", shownPage(play));
		runFor(600);
		assertEquals("page 2", shownPage(play));
		runFor(1000);
		assertEquals("page 3", shownPage(play));
		runFor(1100);
		assertEquals("page 1", shownPage(play));
		assertEquals(0, ((SeekBar) play.findViewById(R.id.seekBar1)).getProgress());
		assertEquals(R.drawable.record_btn_play, shownResId((ImageView) play.findViewById(R.id.btn_play)));
	}

	@Test
	public void aTurnOrEndWhoseTickHasGoneByStillComesSoPlaybackEnds() throws Exception {
		// Each row is length, then triples. The first take puts its turn on tick 6, the same tick
		// as the end. The second take turns at tick 1 of 7.
		int[][] takes = { { 6, 1, 0, 0, 2, 6, 1, 3, 6, 1 }, { 7, 1, 0, 0, 2, 1, 1, 3, 7, 1 } };
		for (int[] take : takes) {
			PlayActivity play = playRecording(take[0], Arrays.copyOfRange(take, 1, take.length));
			play.findViewById(R.id.btn_play).performClick();
			waitFor("the late turn", () -> "page 2".equals(shownPage(play)));
			waitFor("the end", () -> "page 1".equals(shownPage(play)));
			assertEquals(0, ((SeekBar) play.findViewById(R.id.seekBar1)).getProgress());
			assertEquals(R.drawable.record_btn_play, shownResId((ImageView) play.findViewById(R.id.btn_play)));
			// The take is deleted before the next round adds its own.
			VideoDataManager.shared().deleteVideoData(VideoDataManager.shared().getRecentVideoData(play), play);
		}
	}

	static void seekTo(PlayActivity play, int tick) {
		SeekBar bar = (SeekBar) play.findViewById(R.id.seekBar1);
		int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// The touch lands 0.2 of a tick past the tick's start, so the bar settles on that tick.
		// For example, with a max of 40 and 400 px of track, tick 12 is touched at the left
		// padding plus 122 px.
		float x = bar.getPaddingLeft() + width * (tick + 0.2f) / bar.getMax();
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		idle();
		assertEquals(tick, bar.getProgress());
	}

	@Test
	public void seekingShowsThePageOfTheLastChangePassedAndPauseStopsTheClock() throws Exception {
		// A 40-tick take turning at tick 8 to index 1 and at tick 24 to index 2. Seeking to 30
		// shows the change at 24 (page 3). Seeking to 12 shows the change at 8 (page 2), and 12
		// ticks read as 00:03.
		PlayActivity play = playRecording(40, 1, 0, 0, 2, 8, 1, 2, 24, 2, 3, 40, 2);
		seekTo(play, 30);
		assertEquals("page 3", shownPage(play));
		seekTo(play, 12);
		assertEquals("page 2", shownPage(play));
		assertEquals("00:03", text(play, R.id.textView_time));
		seekTo(play, 0);
		assertEquals("page 1", shownPage(play));

		play.findViewById(R.id.btn_play).performClick();
		runFor(600);
		play.findViewById(R.id.btn_play).performClick();
		// Once paused, the progress must stay where it was through another 600 ms.
		int paused = ((SeekBar) play.findViewById(R.id.seekBar1)).getProgress();
		runFor(600);
		assertEquals(paused, ((SeekBar) play.findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void backWhilePlayingAsksAndTheRightButtonDeletesTheTakeAfterAsking() throws Exception {
		// A 40-tick take with only a start row and an end row, both on page index 0.
		PlayActivity play = playRecording(40, 1, 0, 0, 3, 40, 0);
		play.findViewById(R.id.btn_play).performClick();
		play.onBackPressed();
		assertFalse(play.isFinishing());
		assertEquals(play.getString(R.string.play_stop_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The right button asks with the play_del message; confirming it deletes the take, so the
		// count becomes 0, and closes the screen.
		play.findViewById(R.id.btn_right).performClick();
		assertEquals(play.getString(R.string.play_del), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(play.isFinishing());
		assertEquals(0, VideoDataManager.shared().getVideoDataCount(1, play));
	}
}
