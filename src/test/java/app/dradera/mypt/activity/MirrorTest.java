/*
 * Tests mirror the record screen to a ScreenReceiver on the loopback address. The receiver
 * advertises itself and the record screen lists it. Connecting sends the pages as file.zip and
 * then numbered command lines, which the test reads back from receiver.received(). Each test
 * starts with an empty "pc" folder for the receiver's saved files. @After stops the receiver and
 * resets the shared SmartSocket instance, so no socket or broadcast listener outlives a test.
 * waitFor polls in real time through runFor, while later only advances the main looper's clock.
 */
package app.dradera.mypt.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.dradera.mypt.AppHost;
import app.dradera.mypt.R;

import com.radaee.pdf.ReferenceFileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kr.co.dradera.Socket.SmartSocket;
import kr.co.dradera.Socket.SmartSocketInterface;
import pcreceiver.ScreenReceiver;

import static app.dradera.mypt.activity.DocumentScreensTest.openDocument;
import static app.dradera.mypt.activity.DocumentScreensTest.shownResId;
import static app.dradera.mypt.activity.DocumentScreensTest.text;
import static app.dradera.mypt.activity.MainScreenTest.main;
import static app.dradera.mypt.activity.RecordPlayTest.openRecord;
import static app.dradera.mypt.activity.RecordPlayTest.runFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest extends AppHost {

	/**
	 * The same loopback address serves as both addresses given to ScreenReceiver, so all traffic
	 * stays on this machine.
	 */
	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	ScreenReceiver receiver;
	/**
	 * The receiver writes each file it gets into this folder beside SDCARD.
	 */
	File saved = new File(SDCARD.getParentFile(), "pc");

	@Before
	public void emptyTheReceiversFolder() {
		deleteAll(saved);
		saved.mkdirs();
	}

	@After
	public void stopSockets() {
		// SmartSocket is a single shared instance, so its broadcast listener, client and server
		// are reset here as well as the receiver.
		if (receiver != null) receiver.stop();
		SmartSocket.getInstance().stopRecvBroadcast();
		SmartSocket.getInstance().disconnectClient();
		SmartSocket.getInstance().refreshServer();
	}

	/**
	 * With acceptsConnections false the receiver advertises but never starts its server, so it is
	 * listed yet refuses connections, which the failure test needs.
	 */
	ScreenReceiver startReceiver(boolean acceptsConnections) throws Exception {
		receiver = new ScreenReceiver(LOOPBACK, LOOPBACK, saved);
		if (acceptsConnections) receiver.startServer();
		receiver.startAdvertising();
		return receiver;
	}

	/**
	 * Checks the condition up to 200 times with runFor(50) between checks, about 10 s in all, then
	 * asserts once more, so a timeout fails with the given message.
	 */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++)
			runFor(50);
		assertTrue(what, condition.call());
	}

	/**
	 * idleFor moves the main looper's clock forward and runs the posts that fall due, with no real
	 * waiting; socket threads get no time from it.
	 */
	static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static ListView receivers(RecordActivity record) {
		return (ListView) record.findViewById(R.id.list);
	}

	/** Opens the connect panel and taps connect on the first receiver listed. */
	static void connectToFirst(final RecordActivity record) throws Exception {
		// The connect tap must show screen_ing at once; later(1000) then runs the delayed
		// main-thread steps that follow it.
		waitFor("a receiver is listed", () -> receivers(record).getAdapter().getCount() == 1);
		ListView list = receivers(record);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_connect).performClick();
		assertEquals(record.getString(R.string.screen_ing), text(record, R.id.text_desc));
		later(1000);
	}

	boolean receivedLine(String line) {
		// Matches whole lines only, against everything received so far.
		return receiver.received().contains(line);
	}

	@Test
	public void theRecordScreenMirrorsItsPagesToAReceiverOnThisMachine() throws Exception {
		startReceiver(true);
		final RecordActivity record = openRecord(openDocument(main(), 0));
		record.findViewById(R.id.btn_right).performClick();
		assertEquals(View.VISIBLE, record.findViewById(R.id.layoutConnect).getVisibility());
		waitFor("a receiver is listed", () -> receivers(record).getAdapter().getCount() == 1);
		ListView list = receivers(record);
		View row = list.getAdapter().getView(0, null, list);
		// The listed row shows the code the receiver advertised.
		assertEquals(receiver.getCode(), ((android.widget.TextView) row.findViewById(R.id.textView_code)).getText().toString());

		connectToFirst(record);
		// The pen-size line is the last of the setup lines sent after the zip, so once it arrives
		// the screen has finished connecting.
		waitFor("pen settings arrive", () -> receivedLine("2011 pen size=4.0"));
		runFor(100);
		assertEquals(record.getString(R.string.screen_complete), text(record, R.id.text_desc));
		assertEquals(R.drawable.popup_img_pc_connect, shownResId((ImageView) record.findViewById(R.id.img_monitor)));
		assertEquals(R.drawable.common_btn_navi_disconnect, shownResId((ImageView) record.findViewById(R.id.btn_right)));
		// The connect panel hides itself 1.5 s of looper time after success.
		later(1500);
		assertEquals(View.INVISIBLE, record.findViewById(R.id.layoutConnect).getVisibility());

		List<String> names = new ArrayList<String>();
		// Reading every entry fully checks that the archive is whole, not only that its names are
		// listed.
		try (ZipFile zip = new ZipFile(new File(saved, "file.zip"))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				names.add(entry.getName());
				zip.getInputStream(entry).readAllBytes();
			}
		}
		Collections.sort(names);
		assertEquals(List.of("image0.png", "image1.png", "image2.png"), names);
		// The pages arrive as image0.png to image2.png, while the document folder still holds only
		// PDF.pdf and no file.zip is left in the document folder.
		assertEquals(List.of("PDF.pdf"), List.of(letspt("1/1/reference").list()));
		assertTrue(!letspt("1/1/file.zip").exists());

		List<String> lines = receiver.received();
		// The client-info line carries the reference view's size. It must come right after the
		// zip's saved line and be followed by exactly the four setting lines, in that order.
		int info = lines.indexOf("2000 client confirm=0 width=" + record.refFileView.getViewWidth() + " height=" + record.refFileView.getViewHeight());
		assertTrue(lines.toString(), info > 0 && lines.get(info - 1).startsWith("file file.zip saved"));
		assertEquals(List.of("2001 value=0", "2010 value=2", "2012 value=" + Color.BLUE, "2011 pen size=4.0"), lines.subList(info + 1, info + 5));

		record.findViewById(R.id.btn_next).performClick();
		// After moving to the next page, a down, move and up are sent on the first page child. The
		// receiver gets positions as fractions of the page: the down at (w/2, h/4) becomes x=0.5
		// y=0.25, and the move and up at (w/4, h/2) become x=0.25 y=0.5, with page=1.
		View page = ((ReferenceFileView) record.findViewById(R.id.refView)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 4f, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, page.getWidth() / 4f, page.getHeight() / 2f, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, page.getWidth() / 4f, page.getHeight() / 2f, 0));
		waitFor("the touch ends", () -> receivedLine("2015 touch x=0.25 y=0.5 page=1"));
		lines = receiver.received();
		assertEquals(List.of("2009 value=0", "2013 touch x=0.5 y=0.25 page=1", "2014 touch x=0.25 y=0.5 page=1", "2015 touch x=0.25 y=0.5 page=1"),
				lines.subList(lines.size() - 4, lines.size()));

		// Tapping btn_right while connected asks first. Accepting sends "2002 value=0" as the
		// second-to-last line, the receiver's own "disconnected" line comes last, and the button
		// returns to its connect picture.
		record.findViewById(R.id.btn_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitFor("the receiver sees the app leave", () -> receivedLine("disconnected"));
		lines = receiver.received();
		assertEquals("2002 value=0", lines.get(lines.size() - 2));
		assertEquals(R.drawable.common_btn_navi_connect, shownResId((ImageView) record.findViewById(R.id.btn_right)));
	}

	@Test
	public void withNoReceiverAnsweringTheListStaysEmpty() throws Exception {
		// With no receiver advertising, 1.5 s of real polling still leaves the list empty.
		RecordActivity record = openRecord(openDocument(main(), 0));
		record.findViewById(R.id.btn_right).performClick();
		runFor(1500);
		assertEquals(0, receivers(record).getAdapter().getCount());
	}

	@Test
	public void aConnectThatFailsSaysSoAndReturnsToTheList() throws Exception {
		// A refused connection shows screen_failed with the disconnect and dot pictures. Two
		// seconds of looper time later the panel is back on the list side, isLeft is true with
		// scroll x 0, and the row's button reads "retry".
		startReceiver(false);
		RecordActivity record = openRecord(openDocument(main(), 0));
		record.findViewById(R.id.btn_right).performClick();
		connectToFirst(record);
		waitFor("the failure is shown", () -> text(record, R.id.text_desc).equals(record.getString(R.string.screen_failed)));
		assertEquals(R.drawable.popup_img_pc_disconnect, shownResId((ImageView) record.findViewById(R.id.img_monitor)));
		assertEquals(R.drawable.popup_img_dot_8, shownResId((ImageView) record.findViewById(R.id.img_dot)));
		later(2000);
		assertTrue(record.isLeft);
		assertEquals(0, record.scroll.getScrollX());
		ListView list = receivers(record);
		View button = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_connect);
		android.widget.TextView word = (android.widget.TextView) ((android.view.ViewGroup) button).getChildAt(0);
		assertEquals("retry", word.getText().toString());
		android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) word.getBackground()).getBitmap();
		// A corner pixel equal to the centre pixel shows that the background picture has no word
		// drawn in it, so "retry" comes from the text alone.
		assertEquals("the picture has no word of its own", picture.getPixel(1, 1), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
	}

	@Test
	public void aFileOfSeveralChunksArrivesWhole() throws Exception {
		startReceiver(true);
		final boolean[] sent = new boolean[2];
		SmartSocket socket = SmartSocket.getInstance();
		socket.setSmartSocket_inteface(new SmartSocketInterface() {
			public void smartSocket_acceptComplete() {}
			public void smartSocket_connectComplete() { sent[0] = true; }
			public void smartSocket_connectFail() {}
			public void smartSocket_cutComplete() {}
			public void smartSocket_zipSendComplete() { sent[1] = true; }
			public void smartSocket_recvComplete() {}
			public void smartSocket_ipComplete() {}
		});
		byte[] data = new byte[2500];
		new Random(7).nextBytes(data);
		File file = new File(SDCARD, "notes.bin");
		Files.write(file.toPath(), data);

		// The connect completes only because the receiver's server accepts on this port.
		socket.connectClient(LOOPBACK.getHostAddress(), 3000);
		waitFor("connected", () -> sent[0]);
		socket.fileTransfer("notes.bin", file.getPath());
		waitFor("sent", () -> sent[1]);
		// The receiver must report all 2500 bytes, and the saved copy must match the sent bytes
		// exactly.
		waitFor("saved", () -> receivedLine("file notes.bin saved, 2500 bytes"));
		assertArrayEquals(data, Files.readAllBytes(new File(saved, "notes.bin").toPath()));
	}
}
