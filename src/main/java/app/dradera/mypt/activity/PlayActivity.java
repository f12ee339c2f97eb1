/*
 * Plays back a saved voice recording while turning the pages of a reference document in step with
 * it. setInit loads the video record and its sync list, prepares a MediaPlayer on the recording
 * file, and shows the first entry's page. A CountThread raises the shared timer_sec every 250 ms
 * and posts a message; the handler runs on the thread that created it, moves the seek bar, and
 * walks array_data in order, turning pages and ending playback when an entry's time comes.
 * Dragging the seek bar rescans the list from the start to find the page for the new position and
 * seeks the player to match, while bool_play is the play state that pause, seek completion and
 * back handling all consult.
 */
package app.dradera.mypt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dradera.mypt.R;
import app.dradera.mypt.data.PlayData;
import app.dradera.mypt.data.VideoData;
import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.PlayDataManager;
import app.dradera.mypt.manager.ReferenceFileInterface;
import app.dradera.mypt.manager.VideoDataManager;

import com.radaee.pdf.ReferenceFileView;

import java.io.IOException;
import java.util.ArrayList;

public class PlayActivity extends BaseBarActivity implements ReferenceFileInterface{
	
	/**
	 * Created in setInit on the UI thread, so the tick messages posted by CountThread are handled
	 * there.
	 */
	private SendMessageHandler mMainHandler = null;
	/**
	 * Null while not counting; timerStart creates it and timerEnd drops it so the next start
	 * builds a fresh thread.
	 */
	private CountThread mCountThread = null;
	
	private static final int SEND_THREAD_INFOMATION = 0;
	private static final int SEND_THREAD_STOP_MESSAGE = 1;
	
	MediaPlayer mediaPlayer;
	String str_dataPath;
	String string_cellNum;
	FrameLayout optionMenu;	
	TextView text_title;
	TextView textView_time;
	ImageButton btn_play;
	SeekBar seekBar;
	
	/**
	 * Position in array_data of the next sync entry that setUI checks.
	 */
	int int_arrayIndex;
	ArrayList<PlayData> array_data;
	VideoData videoData;
	ReferenceFileView refFileView;
	
	/**
	 * Elapsed time in 250 ms ticks, written by CountThread and by the seek bar listener; 20 ticks
	 * are 5 seconds and map to seekTo(5000).
	 */
	int timer_sec;
	boolean bool_play;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		setInit();
	}
	
	public void setInit(){
		
		videoData = (VideoData)getIntent().getExtras().getParcelable("videoData");			
		// The sync list for this video; get(0) below needs at least one entry.
		array_data = PlayDataManager.shared().getSyncDataList(videoData.getInt_index(), this);
		mMainHandler = new SendMessageHandler();
		
		timer_sec = 0;
		bool_play = false;
		int_arrayIndex = 0;

		mediaPlayer = new MediaPlayer();
		// The recording lives in the voice folder for the video's folder and reference indexes,
		// under its record name.
		String string_recordPath = DefineClass.getVoiceWillBeSavedFolderName(videoData.getInt_folderIndex(),videoData.getInt_referenceIndex())+"/"+videoData.getString_recordName();
		
		// Any failure is only printed, leaving the player unprepared.
		try {
			mediaPlayer.setDataSource(string_recordPath);
			playerPrepare();
			// After each seekTo, this listener restarts the player and timer if playback is still
			// on.
			mediaPlayer.setOnSeekCompleteListener(mOnSeekComplete);			
			mediaPlayer.setLooping(false);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		((ImageButton)findViewById(R.id.btn_right)).setBackgroundResource(R.drawable.common_btn_navi_delete);

		text_title = (TextView)findViewById(R.id.textView_topTitle);
		text_title.setText(videoData.getString_title());
		
		Typeface face=
			    Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
		
		btn_play = (ImageButton)findViewById(R.id.btn_play);
		textView_time = (TextView)findViewById(R.id.textView_time);
		textView_time.setText("00:00");
		seekBar = (SeekBar)findViewById(R.id.seekBar1);
		seekBar.setProgress(0);
		// The maximum is in the same tick unit as timer_sec.
		seekBar.setMax(videoData.getInt_time());
		
		seekBarListener sml = new seekBarListener();
		seekBar.setOnSeekBarChangeListener(sml);
		
		// The first sync entry gives the page shown before playback.
		PlayData sData = array_data.get(0);
		refFileView = (ReferenceFileView)findViewById(R.id.refView);
		refFileView.setReferenceInterface(this);
		refFileView.setReferenceInfo(videoData.getInt_folderIndex(), videoData.getInt_referenceIndex(), videoData.getInt_fileType());
		refFileView.showPage(sData.getInt_page());

		createOptionList();
		
		// Keeps the display on while this screen is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}
	
	/**
	 * Touch callbacks from the reference view are not used on this screen.
	 */
	@Override
	public void getTouchesBeganPoint(float x, float y) {

	}

	@Override
	public void getTouchesMovedPoint(float x, float y) {

	}

	@Override
	public void getTouchesEndPoint(float x, float y) {

	}

	@Override
	public void getTouchesCancelPoint(float x, float y) {

	}
	
	
	/**
	 * Pausing through playPause also stops the count thread, so time does not run on in the
	 * background.
	 */
	@Override
	protected void onPause() {  
		if(bool_play)
			playPause();
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
    	// The reference view is closed first, then the player is released and nulled.
    	refFileView.referenceViewClose();
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
		// Back closes the option overlay first, then asks to stop if playing, otherwise leaves.
		if(optionMenu.getVisibility()==View.VISIBLE){
			optionMenu.setVisibility(View.GONE);
		}else if(bool_play)
			playingEndAlert();
    	else
    		finish();
    }

    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	// The menu key is always consumed; isup lets only the first ACTION_DOWN of a press toggle
    	// the overlay, so key repeats do not flip it back and forth.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            switch (event.getAction())
            {
                case KeyEvent.ACTION_DOWN:
                	
                	if(isup){
    					if(optionMenu.getVisibility()==View.VISIBLE){
    						optionMenu.setVisibility(View.GONE);
    					}else{
    						optionMenu.setVisibility(View.VISIBLE);
    					}
    					isup = false;
    				}
    				
                	break;
                case KeyEvent.ACTION_UP:
                	isup = true;
                    break;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Builds one overlay row per title; the row's tag is its position, which onOptinSelectdAction
     * maps to rename (0) or delete (1). Tapping the overlay outside a row hides it.
     */
    public void createOptionList(){

		optionMenu = (FrameLayout)findViewById(R.id.option_menu);
		optionMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				optionMenu.setVisibility(View.GONE);
			}
		});
		
		ArrayList<Integer> arr_title = new ArrayList<Integer>();
		arr_title.add(R.string.play_option_menu_edit_name);
		arr_title.add(R.string.play_option_menu_del);
		
		ArrayList<Integer> arr_icon = new ArrayList<Integer>();
		arr_icon.add(R.drawable.common_btn_title_edit);
		arr_icon.add(R.drawable.common_btn_delete);

		LinearLayout option_list =  (LinearLayout)findViewById(R.id.option_list);

		View optionCell;
		ImageView option_icon;
		TextView option_title;
		
		int optionCount = arr_title.size();
		for(int i=0; i<optionCount; i++){
			optionCell = getLayoutInflater().inflate(R.layout.custom_cell_option, null);
			option_icon = (ImageView)optionCell.findViewById(R.id.option_icon);
			option_title = (TextView)optionCell.findViewById(R.id.option_titile);
			option_title.setText(arr_title.get(i));
			option_icon.setImageResource(arr_icon.get(i));
			
			optionCell.setTag(i);
			
			optionCell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag is the Integer set below, read back through its string form.
					int index = Integer.parseInt(""+v.getTag());
					
					optionMenu.setVisibility(View.GONE);
					
					onOptinSelectdAction(index);
				}
			});
			option_list.addView(optionCell);
		}
	}
	
    
    public void onOptinSelectdAction(int index){
    	
		// Index 0 opens renaming with flagData 2; index 1 asks before deleting.
		switch (index) {
		case 0:
			Intent intent = new Intent(this, RenamingActivity.class);
			intent.putExtra("videoData", videoData);
			intent.putExtra("flagData", 2);
			// The renaming request code makes onActivityResult reload videoData and refresh the title.
			startActivityForResult(intent, DefineClass.CODE_RENAMING);   
			break;
		case 1:
			new AlertDialog.Builder(PlayActivity.this)
			.setTitle(getResources().getString(R.string.common_alert))
			.setMessage(getResources().getString(R.string.play_del))
			.setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.common_yes), mClickDel)
			.setNegativeButton(getResources().getString(R.string.common_no), null)
			.create().show();
			break;
			
		default:
			break;
		}
	}

    /**
     * The first call starts the counting thread; if one already runs, it only asks for an
     * immediate UI update.
     */
    public void timerStart(){
    	
		if(mCountThread == null){
			mCountThread = new CountThread();
			mCountThread.start();
		}else{
			mMainHandler.sendEmptyMessage(SEND_THREAD_INFOMATION);
		}
	}
    
    private void timerEnd(){
    	
		// stopThread ends the run loop after its current sleep.
		if(mCountThread != null){
			mCountThread.stopThread();
			mCountThread = null;
			}
		mMainHandler.sendEmptyMessage(SEND_THREAD_STOP_MESSAGE);
	}
    
    private void playingEndAlert(){
    	// Confirmation is only needed while playing; otherwise the screen closes at once.
    	if(bool_play){
    		new AlertDialog.Builder(PlayActivity.this)
    		.setTitle(getResources().getString(R.string.common_alert))
    		.setMessage(getResources().getString(R.string.play_stop_alert))
    		.setCancelable(true)
    		.setPositiveButton(getResources().getString(R.string.common_yes), mClickEnd)
    		.setNegativeButton(getResources().getString(R.string.common_no), null)
    		.create().show();
    	}else
    		finish();
    }
	
	class SendMessageHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case SEND_THREAD_INFOMATION:
				setUI();
				break;
			
			}
		}

		// sync flags: 1 skip, 2 page change at its time, 3 end of recording
		private void setUI(){
			// Each tick checks at most one entry. With entries (flag 2, time 0, page 1), (flag 2,
			// time 40, page 2), (flag 3, time 120): tick 1 shows page 1, tick 40 shows page 2 and
			// moves on, tick 120 ends playback and resets.
			seekBar.setProgress(timer_sec);
					
			PlayData sData = array_data.get(int_arrayIndex);
			
			if(sData.getInt_flag() == 1){
				
				int_arrayIndex++;	
			}else if(sData.getInt_flag() == 2){
				// A page change fires once its tick has come or gone by; the index moves on only then.
				if(sData.getInt_time() <= timer_sec){
					refFileView.showPage(sData.getInt_page());
					int_arrayIndex++;
				}
			}else if(sData.getInt_flag() == 3){
				if(sData.getInt_time() <= timer_sec){
					playEnd();
				}
			}else{
				
				int_arrayIndex++;
			}
		}
	}
	
	/**
	 * Each loop raises timer_sec before posting, so the first message already carries tick 1, then
	 * sleeps 250 ms.
	 */
	class CountThread extends Thread implements Runnable{
		
		private boolean isPlay = false;
		
		public CountThread(){
			isPlay = true;
		}
		
		/**
		 * Sets the loop flag directly.
		 */
		public void isThreadState(boolean isPlay){
			this.isPlay = isPlay;
		}
		
		/**
		 * Toggles the flag rather than clearing it; once after construction it ends the loop.
		 */
		public void stopThread(){
			isPlay = !isPlay;
		}
		
		public void run() {
			super.run();
			
			while(isPlay){
				
				timer_sec++;
				
				Message msg = mMainHandler.obtainMessage();
				msg.what = SEND_THREAD_INFOMATION;
				mMainHandler.sendMessage(msg);

				try {
					sleep(250L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	class seekBarListener implements SeekBar.OnSeekBarChangeListener{

		/**
		 * Grabbing the thumb while playing stops the count and pauses the player, but bool_play
		 * stays true so onSeekComplete resumes afterwards.
		 */
		public void onStartTrackingTouch(SeekBar arg0) {
			
			if(bool_play){
				timerEnd();
				mediaPlayer.pause();
			}
		}
		/**
		 * Runs for every change, including setUI's own setProgress, keeping timer_sec and the
		 * label in step.
		 */
		public void onProgressChanged(SeekBar seek, int arg1, boolean arg2) {

			timer_sec = seek.getProgress();
			textView_time.setText(getTimeLabel(timer_sec));

		}

		public void onStopTrackingTouch(SeekBar seek) {
			
			timer_sec = seek.getProgress();
			textView_time.setText(getTimeLabel(timer_sec));
			
			// The list is scanned again from the start for the new position.
			int_arrayIndex = 0;
			PlayData sData;
			int dbTime;
			
			// Page entries (flags 1 and 2) earlier than the position are passed, and one at
			// exactly that time also counts as passed. Any other flag ends playback if its time
			// equals the position, otherwise the index rests on the last entry.
			while(true){
				
				sData = array_data.get(int_arrayIndex);
				
				dbTime = sData.getInt_time();
				
				if(sData.getInt_flag() == 1){
					
					if(dbTime < timer_sec)
					{
						int_arrayIndex++;
						continue;
					}else{
						if(dbTime == timer_sec)
							int_arrayIndex++;
												
						break;
					}
				}else if(sData.getInt_flag() == 2){
					if(dbTime < timer_sec)
					{
						int_arrayIndex++;
						continue;
					}else{
						if(dbTime == timer_sec)
							int_arrayIndex++;
						
						break;
					}
				}else{
					
					if(dbTime == timer_sec){
						playEnd();
						int_arrayIndex = 1;
						break;
					}else{
						int_arrayIndex = array_data.size()-1;
						break;
					}
				}
			}
						
			// The page comes from the last passed entry. Dragging to 50 with times 0, 40 and 120
			// (end) passes the first two, rests the index on 2, and shows the page of the time-40
			// entry; dragging to 0 passes only the first entry.
			sData = array_data.get(int_arrayIndex-1);
			refFileView.showPage(sData.getInt_page());			
			// one timer tick is 250 ms
			mediaPlayer.seekTo(seek.getProgress()*250);
			
		}
	}
	
	
	/**
	 * One button toggles between pause and start.
	 */
	public void onClickPlayBtn(View v){

		if(bool_play)
			playPause();
		else
			playStart();

	}
	
	MediaPlayer.OnSeekCompleteListener mOnSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
		
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Only resumes when the seek came during playback; a paused player stays paused at the
			// new spot.
			if(bool_play){
				timerStart();
				mediaPlayer.start();
			}
		}
	};
	
	private void playStart(){
		// The flag is set first so onSeekComplete and onPause see the play state.
		bool_play = true;
		mediaPlayer.start();
        timerStart();
        btn_play.setImageResource(R.drawable.record_btn_stop);
	}

	private void playPause(){
		bool_play = false;
        mediaPlayer.pause();
        timerEnd();
        btn_play.setImageResource(R.drawable.record_btn_play);
	}
	
	private void playEnd(){
    	bool_play = false;
		// After stop the player must be prepared again before it can restart from the beginning.
		mediaPlayer.seekTo(0);
        mediaPlayer.stop();
        playerPrepare();
        timerEnd();
        btn_play.setImageResource(R.drawable.record_btn_play);
        // Time, bar, page and sync index all go back to their starting state.
        timer_sec = 0;
        seekBar.setProgress(0);
        refFileView.showPage(array_data.get(0).getInt_page());
        int_arrayIndex = 0;
	}
	
	private boolean playerPrepare(){
		
		// True only if prepare succeeded; its exceptions are swallowed.
		boolean tret = false;
		
		try {
			mediaPlayer.prepare();
			tret = true;
			
		} catch (IllegalStateException   e1) {
		} catch (IOException e1) {
		}
		return tret;
	}
	
	DialogInterface.OnClickListener mClickPurchase = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// Opens the settings screen.
			Intent intent = new Intent(getBaseContext(), SettingActivity.class);
			startActivity(intent);
		}
	};
	
	DialogInterface.OnClickListener mClickDel = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// Removes the record through the manager, then closes the screen.
			VideoDataManager.shared().deleteVideoData(videoData, PlayActivity.this);
			finish();
		}
	};
	
	DialogInterface.OnClickListener mClickEnd = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			
			// Resets playback before leaving, which also stops the count thread.
			playEnd();
			finish();
			
		}
	};
	
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Item ids 0 and 1 match the cases in onOptionsItemSelected and the overlay rows.
		MenuItem item1 = menu.add(0, 0, 0, getResources().getString(R.string.play_option_menu_edit_name));
		MenuItem item2 = menu.add(0, 1, 0, getResources().getString(R.string.play_option_menu_del));
		
		item1.setIcon(R.drawable.common_btn_title_edit);
		item2.setIcon(R.drawable.common_btn_delete);

		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns false for any id other than rename or delete.
		boolean ret = true;
		Intent intent;
		
		switch (item.getItemId()){
		
		case 0:
			intent = new Intent(this, RenamingActivity.class);
			intent.putExtra("videoData", videoData);
			intent.putExtra("flagData", 2);
			startActivityForResult(intent, DefineClass.CODE_RENAMING);    		
			break;
		case 1:
			new AlertDialog.Builder(PlayActivity.this)
			.setTitle(getResources().getString(R.string.common_alert))
			.setMessage(getResources().getString(R.string.play_del))
			.setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.common_yes), mClickDel)
			.setNegativeButton(getResources().getString(R.string.common_no), null)
			.create().show();
			
			break;
			
		default:
			ret = false;
			break;
		}
		
		return ret;
	}

	public void onClickLeft(View v){
		playingEndAlert();
	}
	
	/**
	 * The right bar button, given the delete icon in setInit, asks the same delete question.
	 */
	public void onClickRight(View v){
		new AlertDialog.Builder(PlayActivity.this)
		.setTitle(getResources().getString(R.string.common_alert))
		.setMessage(getResources().getString(R.string.play_del))
		.setCancelable(true)
		.setPositiveButton(getResources().getString(R.string.common_yes), mClickDel)
		.setNegativeButton(getResources().getString(R.string.common_no), null)
		.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// After renaming, the record is reloaded from the manager by folder and index and the
		// title refreshed, whatever the result code.
		switch (requestCode) {
		case DefineClass.CODE_RENAMING:
			videoData = VideoDataManager.shared().getVideoData(videoData.getInt_folderIndex(), videoData.getInt_index(), this);
			text_title.setText(videoData.getString_title());
			break;
		}
	}
}
