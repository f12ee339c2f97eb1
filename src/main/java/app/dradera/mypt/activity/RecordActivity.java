/*
 * Shows a reference document page by page in a ReferenceFileView while RecordManager records, and
 * can mirror the session to a PC found through a SmartSocket broadcast search. The connect panel
 * lists advertised servers. A row's button starts an animation, and a delayed handler message then
 * connects. On success the page images are zipped, rendering PDF pages first for file type 2, and
 * transferred. When the transfer completes, temporary files are deleted, session-setup packets are
 * sent and the success picture appears before the panel closes. Touch points on the view are
 * scaled by its size and sent with the current page index, and isLeft, tryConnecting and
 * array_retry hold the panel's state between these steps.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.custom.CustomButton;
import app.dradera.mypt.custom.CustomScroll;
import app.dradera.mypt.data.PlayData;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.FileManager;
import app.dradera.mypt.manager.RecordInterface;
import app.dradera.mypt.manager.RecordManager;
import app.dradera.mypt.manager.ReferenceFileInterface;
import app.dradera.mypt.manager.SettingManager;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.ReferenceFileView;

import java.util.ArrayList;

import kr.co.dradera.Socket.MUSocketProtocol;
import kr.co.dradera.Socket.SmartSocket;
import kr.co.dradera.Socket.SmartSocketInterface;
import kr.co.dradera.Socket.SmartSocketProtocol;

/**
 * Receives callbacks from RecordManager (recording and page events), SmartSocket (search and
 * connection events) and the reference view (touch points), so most of its public methods are
 * driven by those collaborators rather than by buttons.
 */
public class RecordActivity extends BaseBarActivity implements RecordInterface, SmartSocketInterface, ReferenceFileInterface {
	
	ImageView img_monitor, img_dot, img_bg;
	TextView textView_time, text_desc;
	ImageButton btn_right, btn_record, btn_prev, btn_next;
	ReferenceData referenceData;
	RecordManager recordMgr;
	ReferenceFileView refFileView;
	
	FrameLayout layoutConnect;
	CustomScroll scroll;
	ArrayAdapter<MUSocketProtocol.AdvertiseIP> Adapter;

	ArrayList<PlayData> array_data = new ArrayList<PlayData>();
	AnimationDrawable ani_frame; 
	/**
	 * isLeft is true while the panel's scroll shows its left half, the server list, and false
	 * while it shows the connection-progress picture. tryConnecting is true from setStartAnimation
	 * until connectFail or setSuccessAnimation.
	 */
	Boolean isLeft = true, tryConnecting = false;
	/**
	 * Codes of servers a connect was started to since the last clear; CustomRow draws a retry
	 * button for any row whose code is in this list.
	 */
	ArrayList<String> array_retry;
	
	/**
	 * Positive button of the stop alert, which is shown only while recording, so the toggle call
	 * here ends the recording. The lecture-end packet is sent before the disconnect, and the
	 * screen then closes.
	 */
	DialogInterface.OnClickListener mClickEnd = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			onClickRecordStart(null);
			sendGestureInteger((short) SmartSocketProtocol.PACKET_LECTURE_END_NOT, 0);
			SmartSocket.getInstance().disconnectClient();
			SmartSocket.getInstance().stopRecvBroadcast();
			finish();
		}
	};
	
	/**
	 * Unlike mClickEnd, this keeps the screen open and only resets the right button to its connect
	 * icon.
	 */
	DialogInterface.OnClickListener mClickDisconnect = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			SmartSocket smartSocket = SmartSocket.getInstance();
			sendGestureInteger((short) SmartSocketProtocol.PACKET_LECTURE_END_NOT, 0);
			smartSocket.disconnectClient();
			smartSocket.stopRecvBroadcast();
			btn_right.setImageResource(R.drawable.common_btn_navi_connect);
		}
	};
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread. Message 0 connects, 1 closes the panel after success, 2 returns to the list after
	 * failure, and 3 shows the success picture; cancelHandler removes all four.
	 */
	Handler screenHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				int tag = msg.arg1;
				// The tag is the row position and is looked up again after the one-second delay,
				// so the server at that index at delivery time is used.
				MUSocketProtocol.AdvertiseIP advertiseIP = SmartSocket.getInstance().getServerAtIndex(tag);
				String stringIP = new String(advertiseIP.szIP).trim();
				
				String string_code = new String(advertiseIP.szCode).trim();
				// The code is recorded before connecting so that, if the attempt fails and message
				// 2 redraws the list, this row shows the retry button.
				array_retry.add(string_code);
				SmartSocket.getInstance().connectClient(stringIP, MUSocketProtocol.TCP_PORT);
			}
			else if(msg.what == 1){
				SmartSocket.getInstance().stopRecvBroadcast();
				layoutConnect.setVisibility(View.INVISIBLE);
				scroll.fullScroll(View.FOCUS_LEFT);
				// setStartAnimation left isLeft false, so this flip makes it true, matching the
				// scroll to the left.
				isLeft = isLeft ? false : true;
			}
			else if(msg.what == 2){
				scroll.fullScroll(View.FOCUS_LEFT);
				isLeft = true;
				// Redrawing the list lets getView mark each row whose code was added to
				// array_retry.
				Adapter.notifyDataSetChanged();
			}
			else if(msg.what == 3){
				setSuccessAnimation();
			}
		};
	};
	
	final View.OnClickListener btn_connectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// CustomRow.getView sets the tag to the row position as an Integer; it is read back
			// through its string form.
			int tag = Integer.parseInt(v.getTag().toString());
			Log.e("Q", "tag : " + tag);

			connectStart(tag);
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		setInit();

	}
	
	/**
	 * Expects the launching intent to carry a "referenceData" parcelable. RecordManager is built
	 * before the page counter and setArrowBtn read its counts.
	 */
	private void setInit(){
		
		Bundle extras = getIntent().getExtras();
		referenceData = extras.getParcelable("referenceData");
		recordMgr = new RecordManager(referenceData, this);
		recordMgr.setRecordInterface(this);
		
		btn_right = (ImageButton)findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.common_btn_navi_bg);
		btn_right.setVisibility(View.VISIBLE);

		// SmartSocket is a shared instance, so a connection made before this screen opened is
		// reflected in the icon.
		if(SmartSocket.getInstance().isConnect() == true) btn_right.setImageResource(R.drawable.common_btn_navi_disconnect);
		else btn_right.setImageResource(R.drawable.common_btn_navi_connect);
		
		textView_time = (TextView)findViewById(R.id.textView_time);
		btn_record = (ImageButton)findViewById(R.id.btn_record);
		btn_record.setImageResource(R.drawable.record_btn_recording);
		btn_prev = (ImageButton)findViewById(R.id.btn_previos);
		btn_next = (ImageButton)findViewById(R.id.btn_next);
		
		TextView text_title = (TextView)findViewById(R.id.textView_topTitle);
		text_title.setText(referenceData.getString_title());
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
		
		img_monitor = (ImageView)findViewById(R.id.img_monitor);
		img_dot = (ImageView)findViewById(R.id.img_dot);
		img_dot.setBackgroundResource(R.drawable.animation_dot);
		// The animation-list background is kept so that the connect steps can start, stop and
		// reset it.
		ani_frame = (AnimationDrawable)img_dot.getBackground();
		
		// File type 4 shows no counter. Other types show "current+1/all", for example "1/5" for
		// index 0 of 5 pages.
		if(referenceData.getInt_fileType() == 4) textView_time.setText("");
		else {
			String str_page = (recordMgr.int_imgCurrentCount+1) + "/" + recordMgr.int_imgAllCount;
			textView_time.setText(str_page);
		}
		
		refFileView = (ReferenceFileView)findViewById(R.id.refView);
		refFileView.setReferenceInterface(this);
		refFileView.setReferenceInfo(referenceData.getInt_folderIndex(), referenceData.getInt_index(), referenceData.getInt_fileType());
		refFileView.showPage(0);
		
		setArrowBtn();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registers this activity as the socket's listener so the smartSocket_ callbacks below
		// arrive here.
		SmartSocket.getInstance().setSmartSocket_inteface(this);
		array_retry = new ArrayList<String>();					
		// CustomRow is backed by the socket's server array, so notifyDataSetChanged after a search
		// shows newly found servers.
		Adapter = new CustomRow(this);
		ListView list = (ListView)findViewById(R.id.list);		
		list.setAdapter(Adapter);
		registerForContextMenu(list);
		
		layoutConnect = (FrameLayout)findViewById(R.id.layoutConnect);
		scroll = (CustomScroll)findViewById(R.id.scrollView);
		img_bg = (ImageView)findViewById(R.id.img_bg);
		text_desc = (TextView)findViewById(R.id.text_desc);
		
		layoutConnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("Q", "frame");
			}
		});
		


		// Posted so it runs after layout, when img_bg has a measured width (0 before). The scroll
		// is then sized to that width and to its own current height.
		scroll.post(new Runnable() {           
		    public void run() {
		    	int scrollWidth = img_bg.getWidth();
		    	Log.e("Q", "width :" + scrollWidth);
		    	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)scroll.getLayoutParams();
		    	lp.width = scrollWidth;
		    	lp.height = scroll.getHeight();
		    	scroll.setLayoutParams(lp);
		    }
		});
		
	}
	
	@Override
	protected void onPause() {
		
		// Recording is ended whenever the screen leaves the foreground.
		if(recordMgr.bool_recording == true) recordMgr.recordEnd();
		super.onPause();
	}

	
	@Override
	protected void onDestroy() {

		// The lecture-end packet goes out before every disconnect in this class. Here it is sent
		// only while a connection exists.
		if(SmartSocket.getInstance().isConnect() == true) {
			sendGestureInteger((short) SmartSocketProtocol.PACKET_LECTURE_END_NOT, 0);
			SmartSocket.getInstance().disconnectClient();
		}
		// The PC search and a pending connect step end with the screen.
		SmartSocket.getInstance().stopRecvBroadcast();
		// Removing pending messages keeps a delayed connect or animation step from running after
		// the screen is gone.
		cancelHandler();
		// Releases the reference view's document.
		refFileView.referenceViewClose();
		super.onDestroy();
	}
	
	public void onBackPressed() {
		// With the panel hidden, back behaves like the left button; with it shown, back steps the
		// panel back instead.
		if(layoutConnect.getVisibility() == View.INVISIBLE) recordingEndAlert();
		else{
			screenBackTouched();
		}
	};
	
	/**
	 * Toggles recording. The dialog and timeout callbacks pass null, since the view is not used.
	 */
	public void onClickRecordStart(View v)
	{
		if(recordMgr.bool_recording == true) recordMgr.recordEnd();
		else recordMgr.recordStart();
	}
	
	/**
	 * Hides previous on the first page and next on the last page or when there are no pages; for
	 * example, with 5 pages and index 4, next is hidden.
	 */
	public void setArrowBtn(){
		
		btn_prev.setVisibility(View.VISIBLE);
		btn_next.setVisibility(View.VISIBLE);
		
		if(recordMgr.int_imgCurrentCount == 0)  btn_prev.setVisibility(View.INVISIBLE);
		if(recordMgr.int_imgAllCount == recordMgr.int_imgCurrentCount+1 || recordMgr.int_imgAllCount == 0)   btn_next.setVisibility(View.INVISIBLE);
		
	}
	
	private void setImageView(int pageCount)
	{
		refFileView.showPage(pageCount);
	}

	/**
	 * While recording, it asks first. Otherwise it leaves at once, sending the lecture-end packet
	 * before disconnecting just as mClickEnd does.
	 */
	private void recordingEndAlert()
	{

		if(recordMgr.bool_recording == true){
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle(getResources().getString(R.string.common_alert))
			.setMessage(getResources().getString(R.string.record_stop_alert))
			.setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.common_yes), mClickEnd)
			.setNegativeButton(getResources().getString(R.string.common_no), null)
			.create()
			.show();
		}
		else{
			
			sendGestureInteger((short) SmartSocketProtocol.PACKET_LECTURE_END_NOT, 0);
			SmartSocket.getInstance().disconnectClient();
			SmartSocket.getInstance().stopRecvBroadcast();

			finish();
		}
		
	}
	
	public void onClickPrevious(View v)
	{
		// The page packet goes out only when RecordManager reports that the page moved; the arrows
		// are refreshed either way.
		if(recordMgr.previosPageTouched()) sendGestureInteger((short) SmartSocketProtocol.PACKET_PAGE_PREV_NOT, 0);
		setArrowBtn();
	}
	public void onClickNext(View v)
	{
		if(recordMgr.nextPageTouched()) sendGestureInteger((short) SmartSocketProtocol.PACKET_PAGE_NEXT_NOT, 0);
		setArrowBtn();
	}
	
	public void onClickLeft(View v)
	{
		recordingEndAlert();
	}
	
	public void onClickRight(View v)
	{
		// The retry marks are cleared first, so a newly opened list starts unmarked.
		array_retry.clear();
		if(SmartSocket.getInstance().isConnect() == true){
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle(R.string.common_alert)
			.setMessage(R.string.screen_disconnect)
			.setCancelable(true)
			.setPositiveButton(R.string.common_yes, mClickDisconnect)
			.setNegativeButton(R.string.common_no, null)
			.create()
			.show();
		}
		else{
			showScreen();
			Adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Resets the panel to its hidden list state and stops any search; showScreen then makes it
	 * visible and starts a fresh broadcast receive.
	 */
	void screenInit(){
		isLeft = true;
		tryConnecting = false;
		scroll.fullScroll(View.FOCUS_LEFT);
		layoutConnect.setVisibility(View.INVISIBLE);
		
		array_retry.clear();
				
		text_desc.setText("스크린 연결 중입니다.");
		
		SmartSocket.getInstance().stopRecvBroadcast();
	}
	
	void showScreen(){
		screenInit();
		layoutConnect.setVisibility(View.VISIBLE);
		SmartSocket.getInstance().startRecvBroadcast();
	}
	
	/**
	 * The animation starts at once, while the connect itself waits 1000 ms as message 0, so a back
	 * press in that window can cancel it through cancelHandler.
	 */
	void connectStart(int tag){
		
		setStartAnimation();
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = tag;
		screenHandler.sendMessageDelayed(msg, 1000);
		
	}
	
	/**
	 * The success picture is not shown here; it waits for smartSocket_zipSendComplete after the
	 * transfer.
	 */
	void connectSuccess(){
		
		makeZipFile();
		
	}
	
	void setStartAnimation(){
		
		isLeft = false;
		tryConnecting = true;
		
		int color = Color.parseColor("#30000000");
		// The text size scales with getDPWidth(); for example, a value of 360 gives 15.
		float fontSize = getDPWidth()/24;
		scroll.fullScroll(View.FOCUS_RIGHT);
		text_desc.setText(getResources().getString(R.string.screen_ing));
		text_desc.setTextColor(color);
		text_desc.setTextSize(fontSize);
		img_monitor.setImageResource(R.drawable.popup_img_pc);
		img_dot.setImageBitmap(null);
		
		// Posted so the frame animation starts after the current layout pass rather than while the
		// view is being set up.
		img_dot.post(new Runnable() {
			@Override
			public void run() {
				ani_frame.start();
				
			}
		});
	}
	
	/**
	 * Stops the dot animation, resets it to its first frame and shows a fixed final dot. After
	 * 1500 ms message 1 closes the panel.
	 */
	void setSuccessAnimation(){
		
		tryConnecting = false;
		
		int color = Color.parseColor("#747474");
		float fontSize = getDPWidth()/21;
				
		btn_right.setImageResource(R.drawable.common_btn_navi_disconnect);

		text_desc.setText(getResources().getString(R.string.screen_complete));
		text_desc.setTextColor(color);
		text_desc.setTextSize(fontSize);
		img_monitor.setImageResource(R.drawable.popup_img_pc_connect);

		ani_frame.stop();
		ani_frame.selectDrawable(0);
		img_dot.setImageResource(R.drawable.popup_img_dot_7);
		
		Message msg = new Message();
		msg.what = 1;
		screenHandler.sendMessageDelayed(msg, 1500);
		
	}
	
	/**
	 * Shows the failure picture, and after 2000 ms message 2 scrolls back to the list and redraws
	 * it with retry marks.
	 */
	void connectFail(){
		
		tryConnecting = false;
		
		int color = Color.parseColor("#747474");
		float fontSize = getDPWidth()/21;

		text_desc.setText(getResources().getString(R.string.screen_failed));
		text_desc.setTextColor(color);
		text_desc.setTextSize(fontSize);
		img_monitor.setImageResource(R.drawable.popup_img_pc_disconnect);
		
		Log.e("Q", "failed");
		
		ani_frame.stop();
		ani_frame.selectDrawable(0);
		
		img_dot.setImageResource(R.drawable.popup_img_dot_8);
		
		Message msg = new Message();
		msg.what = 2;
		screenHandler.sendMessageDelayed(msg, 2000);
		
	}
	
	/**
	 * On the list side, back hides the panel, stops the search and drops pending steps. On the
	 * progress side, back is ignored while connecting apart from the redraw. Otherwise it returns
	 * to the list, also hiding the panel and stopping the search if a connection exists.
	 */
	void screenBackTouched(){
		
		if(isLeft){
			layoutConnect.setVisibility(View.INVISIBLE);
			SmartSocket.getInstance().stopRecvBroadcast();
			cancelHandler();
		}
		else{
			
			if(!tryConnecting){
			
				if(SmartSocket.getInstance().isConnect() == true){
					SmartSocket.getInstance().stopRecvBroadcast();
					layoutConnect.setVisibility(View.INVISIBLE);
					scroll.fullScroll(View.FOCUS_LEFT);
					// isLeft is false on this path, so the flip sets it true.
					isLeft = isLeft ? false : true;
				}
				else{
					scroll.fullScroll(View.FOCUS_LEFT);
					isLeft = isLeft ? false : true;
				}
				
				cancelHandler();
				
			}
			
			Adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Renders each page of PDF.pdf in the image folder to image<i>.png at the page's size
	 * truncated to whole pixels. It returns without writing anything if the document fails to
	 * open.
	 */
	void getImageFromPDF(){
		
		String tmp = DefineClass.getImageWillBeSavedFolderName(referenceData.getInt_folderIndex(), referenceData.getInt_index());
		String mFilePath = tmp + "/" + "PDF.pdf";
		
		Document doc = new Document();
		if( doc.Open(mFilePath, null) != 0 ) return;
		
		for(int i=0; i<doc.GetPageCount(); i++){
			
			Page page = doc.GetPage(i);
			float w = doc.GetPageWidth(i);
			float h = doc.GetPageHeight(i);
			int iw = (int) w, ih = (int)h;
			Bitmap bmp = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(0);
			// iw is w truncated, so each ratio is at most 1; for example, w = 595.3 gives iw = 595
			// and a ratio of about 0.9995. The smaller ratio is used on both axes to keep the
			// aspect ratio, and the page is centred.
			float ratiox = iw / w;
			float ratioy = ih / h;
			if( ratiox > ratioy ) ratiox = ratioy;
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint();
			paint.setARGB(255, 255, 255, 255);
			// The bitmap was erased to transparent, so the page area is painted white before
			// rendering.
			canvas.drawRect((iw - w * ratiox)/2, (ih - h * ratiox)/2, (iw + w * ratiox)/2, (ih + h * ratiox)/2, paint);
			// The negative y scale, with the origin at the page's bottom edge, maps PDF
			// coordinates, whose y grows upward, onto bitmap rows.
			Matrix mat = new Matrix(ratiox, -ratiox, (iw - w * ratiox)/2, (ih + h * ratiox)/2);
			page.RenderToBmp(bmp, mat);
			// The matrix and page are released on each pass, before the next page is opened.
			mat.Destroy();
			page.Close();
			
			String path = tmp + "/" + "image" + i + ".png";
			Log.e("Q", "..." + i + "///  : " + path);
			FileManager.shared().SaveBitmapToFileCache(bmp, path, 100);
		}
		
		Log.e("Q", "완료");
		doc.Close();
		
	}

	/**
	 * Packs the ".png" files of the reference folder into file.zip in that folder, then starts the
	 * transfer.
	 */
	void makeZipFile(){
		
		if(referenceData.getInt_fileType() == 2) getImageFromPDF();
		
		String filePath = DefineClass.getReferenceFolderName(referenceData.getInt_folderIndex(), referenceData.getInt_index())+"/"+"reference";	
		String zipPath = DefineClass.getReferenceFolderName(referenceData.getInt_folderIndex(), referenceData.getInt_index());
		FileManager.shared().zip(zipPath+"/"+"file.zip", filePath, ".png");
		
		sendZipFile();
		
	}
	
	/**
	 * The transfer's completion arrives through smartSocket_zipSendComplete.
	 */
	void sendZipFile(){
		
		String fileName = new String("file.zip");
		String filePath = DefineClass.getReferenceFolderName(referenceData.getInt_folderIndex(), referenceData.getInt_index())+"/"+fileName;

		SmartSocket.getInstance().fileTransfer(fileName, filePath);		
		
	}
	
	public void onClickBack(View v)
	{
		screenBackTouched();
		
	}
	
	public void onClickClose(View v)
	{
		screenBackTouched();
	}
	
	public void onClickMore(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://vendor.example/apps/info.php"));
		startActivity(intent);
	}
	
	/**
	 * Removes every message kind screenHandler handles, so no delayed connect, close, list return
	 * or success step is left pending.
	 */
	private void cancelHandler(){
		screenHandler.removeMessages(0);
		screenHandler.removeMessages(1);
		screenHandler.removeMessages(2);
		screenHandler.removeMessages(3);
		
	}
	
	/*Interface*/
	@Override
	public void setImageNum(int pageCount) {
		setImageView(pageCount);
	}
	@Override
	public void setRecordBtn(Boolean on) {
		if(on == true) btn_record.setImageResource(R.drawable.record_btn_recording_on);
		else btn_record.setImageResource(R.drawable.record_btn_recording);
	}
	@Override
	public void showRecordTime(String time) {
		textView_time.setText(time);
		
	}
	@Override
	public void recordSettingTimeOver(Boolean forcedEnd) {
		// A forced end stops recording through the toggle; otherwise only a notice is shown.
		if(forcedEnd) onClickRecordStart(null);
		else Toast.makeText(this, getResources().getString(R.string.record_time_over), Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Goes through the toggle, so it ends a recording that is running.
	 */
	public void recordOneHourPassed() {
		onClickRecordStart(null);
	}

	/**
	 * Restores the idle record icon and shows the given page text. END_ONHOUR shows no notice.
	 */
	@Override
	public void recordDBMakeComplete(String page) {
		
		btn_record.setImageResource(R.drawable.record_btn_recording);
		textView_time.setText(page);
		
		RecordManager.eEND_FLAG flag = recordMgr.m_eEnd_flag;
		if(flag == RecordManager.eEND_FLAG.END_NORMAL)Toast.makeText(this, getResources().getString(R.string.play_complete), Toast.LENGTH_SHORT).show();
		else if(flag == RecordManager.eEND_FLAG.END_TIMEOVER)Toast.makeText(this, getResources().getString(R.string.play_time_over), Toast.LENGTH_SHORT).show();
		else if(flag == RecordManager.eEND_FLAG.END_ONHOUR){
			
		}
		
	}
	
	/*커스텀 셀*/
	 
	class CustomRow extends ArrayAdapter<MUSocketProtocol.AdvertiseIP>{
		Activity context;
		
		/**
		 * The adapter shares the socket's server array, so rows follow the search results.
		 */
		public CustomRow(Activity c) {
			super(c, R.layout.custom_screen_cell, SmartSocket.getInstance().getServerArray());
			context = c;
		}
		
		/**
		 * Inflates a new cell on every call without reusing convertView. The button's tag is the
		 * row position, which btn_connectListener passes to connectStart.
		 */
		public View getView(int position, View convertView, ViewGroup parentView){
			
			View customCell = context.getLayoutInflater().inflate(R.layout.custom_screen_cell, null);
			MUSocketProtocol.AdvertiseIP advertiseIP = SmartSocket.getInstance().getServerAtIndex(position);
			String string_code = new String(advertiseIP.szCode).trim();
			String string_pc = new String(advertiseIP.szPC).trim();
			TextView textView_code = (TextView)customCell.findViewById(R.id.textView_code);
			textView_code.setText(string_code);
			TextView textView_pc = (TextView)customCell.findViewById(R.id.textView_pc);
			textView_pc.setText("(" + string_pc + ")");
			
			CustomButton btn_connect = (CustomButton)customCell.findViewById(R.id.btn_connect);
			btn_connect.setTag(position);
			btn_connect.setOnClickListener(btn_connectListener);
			
			// Linear scan of the attempted codes; the first match switches the button to retry.
			for(int i=0; i<array_retry.size(); i++){
				if(array_retry.get(i).equals(string_code)){
					
					btn_connect.setImageResource(R.drawable.popup_btn_list_retry, R.drawable.popup_btn_list_retry_press);
					btn_connect.setText("retry");
					break;
				}
			}

			return customCell;
		}
		
	}
	
	void sendClientInfo(){
		SmartSocketProtocol.ClientInfo cInfo = new SmartSocketProtocol.ClientInfo();
		// confirm is 1 only when the purchase setting is set. The view size sent here is the one
		// the normalized touch points below are divided by.
		if(SettingManager.shared().getUserPurchased(this))cInfo.confirm = 1;
		else cInfo.confirm = 0;
		cInfo.screenWidth = refFileView.getViewWidth();
		cInfo.screenHeight = refFileView.getViewHeight();
		SmartSocket.getInstance().sendPacket(cInfo.getBuffer().array());
	}
	
	/**
	 * Builds a one-integer packet of the given type and sends its bytes.
	 */
	void sendGestureInteger(short type, int value){
		SmartSocketProtocol.GestureValueInteger tmp = new SmartSocketProtocol.GestureValueInteger();
		tmp.PacketID = type;
		tmp.iValue = value;
		SmartSocket.getInstance().sendPacket(tmp.getBuffer().array());
	}

	void sendGestureFloat(short type, float value){
		
		SmartSocketProtocol.GestureValueFloat tmp = new SmartSocketProtocol.GestureValueFloat();
		tmp.PacketID = type;
		tmp.fValue = value;
		SmartSocket.getInstance().sendPacket(tmp.getBuffer().array());
		
	}
	
	/**
	 * Unlike the other packets in this class, this one sets PacketSize explicitly from GetSize.
	 */
	void sendPosition(short type, int pageIndex, float x, float y){
		
		SmartSocketProtocol.PenPosition pen = new SmartSocketProtocol.PenPosition();
		pen.PacketID = type;
		pen.PacketSize = pen.GetSize();
		pen.x = x;
		pen.y = y;
		pen.pageIndex = pageIndex;
		SmartSocket.getInstance().sendPacket(pen.getBuffer().array());
	}
	
	@Override
	public void smartSocket_ipComplete() {
		// The list redraw is run on the UI thread, as views may only be changed there.
		runOnUiThread(new Runnable() {
			public synchronized void run() {
				Adapter.notifyDataSetChanged();
			}
		});
		
	}
	@Override
	public void smartSocket_acceptComplete() {
		
	}
	@Override
	public void smartSocket_connectComplete() {
		// The search is stopped before zipping and sending begins.
		SmartSocket.getInstance().stopRecvBroadcast();
		connectSuccess();
	}
	@Override
	public void smartSocket_connectFail() {
		// Called on the connect task's thread; the failure picture is drawn on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				connectFail();
			}
		});
	}
	@Override
	public void smartSocket_cutComplete() {
		
	}
	@Override
	public void smartSocket_recvComplete() {
		
	}
	@Override
	public void smartSocket_zipSendComplete() {
		Log.e("Q", "zip send complete");
		
		// The PNGs rendered from a PDF are temporary and are deleted after the transfer, as is
		// file.zip.
		if(referenceData.getInt_fileType() == 2){
			String imgPath = DefineClass.getImageWillBeSavedFolderName(referenceData.getInt_folderIndex(), referenceData.getInt_index());
			ArrayList<String> list = FileManager.shared().getSDCardFileList(imgPath, ".png");
			for(int i=0; i<list.size(); i++){
				String imgFile = imgPath + "/" + list.get(i);
				FileManager.shared().deleteFile(imgFile);
			}
		}
		
		String zipPath = DefineClass.getReferenceFolderName(referenceData.getInt_folderIndex(), referenceData.getInt_index())+"/"+"file.zip";
		FileManager.shared().deleteFile(zipPath);
		
		// Session setup runs in this order: client info, lecture start with the current page, pen
		// type 2, blue colour and size 4. The success picture then appears through message 3 on
		// the handler's thread.
		sendClientInfo();
		sendGestureInteger((short) SmartSocketProtocol.PACKET_LECTURE_START_NOT, recordMgr.int_imgCurrentCount);
		sendGestureInteger((short) SmartSocketProtocol.PACKET_PEN_TYPE_NOT, 2);
		sendGestureInteger((short) SmartSocketProtocol.PACKET_PEN_COLOR_NOT, Color.BLUE);
		sendGestureFloat((short) SmartSocketProtocol.PACKET_PEN_SIZE_NOT, 4.0f);
		
		Message msg = new Message();
		msg.what = 3;
		screenHandler.sendMessage(msg);
		
	}

	@Override
	public void getTouchesBeganPoint(float x, float y) {

		// Coordinates are divided by the view size, so they fall in 0..1 for points inside it; for
		// example, x = 540 on a 1080-wide view becomes 0.5.
		float _x = x/refFileView.getViewWidth();
		float _y = y/refFileView.getViewHeight();
		sendPosition((short) SmartSocketProtocol.PACKET_TOUCH_START_NOT, recordMgr.int_imgCurrentCount, _x, _y);
		
	}

	@Override
	public void getTouchesMovedPoint(float x, float y) {
		// Scaled the same way as the start point, and sent with the current page index.
		float _x = x/refFileView.getViewWidth();
		float _y = y/refFileView.getViewHeight();
		sendPosition((short) SmartSocketProtocol.PACKET_TOUCH_MOVE_NOT, recordMgr.int_imgCurrentCount, _x, _y);

	}


	@Override
	public void getTouchesEndPoint(float x, float y) {
		// Scaled the same way as the start point, and sent with the current page index.
		float _x = x/refFileView.getViewWidth();
		float _y = y/refFileView.getViewHeight();
		sendPosition((short) SmartSocketProtocol.PACKET_TOUCH_END_NOT, recordMgr.int_imgCurrentCount, _x, _y);
		
	}


	@Override
	public void getTouchesCancelPoint(float x, float y) {
		// Scaled the same way as the start point, and sent with the current page index.
		float _x = x/refFileView.getViewWidth();
		float _y = y/refFileView.getViewHeight();
		sendPosition((short) SmartSocketProtocol.PACKET_TOUCH_CANCEL_NOT, recordMgr.int_imgCurrentCount, _x, _y);

		
	}
	
}
