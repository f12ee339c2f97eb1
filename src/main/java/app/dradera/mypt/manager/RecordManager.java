/*
 * Records one microphone take per recordStart/recordEnd pair while the user pages through images,
 * and saves the take with a timeline of page events. recordStart starts a MediaRecorder and a
 * CountThread that bumps timer_sec every 250 ms and posts to SendMessageHandler. That handler
 * updates the clock, blinks the record button and raises the hour, goal and alert callbacks. Page
 * turns go through canPaging and, while recording, are added to array_data. recordEnd stops both,
 * saves the take through VideoDataManager and its events through PlayDataManager, then clears the
 * list and the timer.
 */
package app.dradera.mypt.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.data.PlayData;
import app.dradera.mypt.data.ReferenceData;

import java.io.IOException;
import java.util.ArrayList;

public class RecordManager {
	/**
	 * Why the last take ended: recordStart resets it to END_NORMAL and setUI sets END_ONHOUR or
	 * END_TIMEOVER; setUI only records the reason and calls the interface.
	 */
	public enum eEND_FLAG
	{
		END_NORMAL(0),
		END_ONHOUR(1),
		END_TIMEOVER(2);
		private final int value;
		
		eEND_FLAG(int value){
			this.value = value;
		}
		public int getValue(){return value;}
	}
	public eEND_FLAG m_eEnd_flag = eEND_FLAG.END_NORMAL;
	RecordInterface recordInterface = null;
	ReferenceData rData;
	Context m_ctx;
	public Boolean bool_recording = false;
	
	/**
	 * The current page is a zero-based index, shown to users as index plus one.
	 */
	public int int_imgAllCount;
	public int int_imgCurrentCount;
	/**
	 * Counts 250 ms ticks, four per second; CountThread writes it and the handler's thread reads
	 * it, and only recordEnd sets it back to 0.
	 */
	private volatile int timer_sec;
	/**
	 * Both are in ticks: a goal of 60 and an alert of 10 give 240 and (60 - 10) * 4 = 200, so the
	 * alert sounds 50 seconds in.
	 */
	int nGoalTime;
	int nAlertTime;
	String string_recPath;
	String string_imgPath;
	String string_recFile;
	
	MediaRecorder m_mediaRecorder;	
	SoundPool alertSound;
	int alertID;
	
	private static final int SEND_THREAD_INFOMATION = 0;
	private static final int SEND_THREAD_STOP_MESSAGE = 1;
	private SendMessageHandler mMainHandler=null;
	private CountThread mCountThread=null;
	
	ArrayList<PlayData> array_data = new ArrayList<PlayData>();
	
	/**
	 * Ticks since the last allowed page turn; canPaging resets it.
	 */
	int int_paging = 0;
	public RecordManager(ReferenceData $refData, Context $ctx){
		rData = $refData;
		m_ctx = $ctx;
		bool_recording = false;
		int_imgAllCount = $refData.getInt_imgCount();
		int_imgCurrentCount = 0;
		timer_sec = 0;
		
		// A Handler built without a Looper binds to the constructing thread, so the manager must
		// be created on a thread with a looper, normally the main one, for setUI to reach views.
		mMainHandler = new SendMessageHandler();
		 
		nGoalTime = $refData.getInt_goalTime() * 4;
		nAlertTime = ($refData.getInt_goalTime() - $refData.getInt_alertTime()) * 4;
		
		string_recPath = DefineClass.getVoiceWillBeSavedFolderName( $refData.getInt_folderIndex() , $refData.getInt_index());
		string_imgPath = DefineClass.getImageWillBeSavedFolderName( $refData.getInt_folderIndex() , $refData.getInt_index());

		alertSound = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		alertID = alertSound.load($ctx, R.raw.alert, 1);
	}
	public void setRecordInterface(RecordInterface $i){
		recordInterface = $i;
	}
	
	public RecordInterface getRecordInterface(){
		return this.recordInterface;
	}	
		
	public void recordStart(){
		String string_time = Long.toString(System.currentTimeMillis());
		string_recFile = "voice_" + string_time +  ".m4a"; 
		m_eEnd_flag = eEND_FLAG.END_NORMAL;
		
		m_mediaRecorder = new MediaRecorder();
		m_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		m_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		m_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		m_mediaRecorder.setOutputFile(string_recPath + "/" + string_recFile);
		
		try {
			m_mediaRecorder.prepare();
			m_mediaRecorder.start();
			bool_recording = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A recorder that did not start is let go, and nothing is counted or saved.
		if (!bool_recording) {
			m_mediaRecorder.release();
			m_mediaRecorder = null;
			return;
		}
		
		// Start event at tick 0, since the constructor and the last recordEnd leave timer_sec at
		// 0; the second argument is 1 here, 2 for page turns and 3 at the end.
		PlayData sData = new PlayData(0,1,timer_sec,int_imgCurrentCount);
		array_data.add(sData);
		
		recordInterface.showRecordTime("00:00");
		timerStart();
	}
	
	/**
	 * Needs a prior recordStart that got the recorder going, because m_mediaRecorder is used here
	 * without a null check.
	 */
	public void recordEnd(){
		timerEnd();
		bool_recording = false;
		try {
			m_mediaRecorder.stop();
		} catch (RuntimeException e) {
			// Stopping before any sound has come in throws; the take is listed all the same.
			e.printStackTrace();
		}
		m_mediaRecorder.reset();
		m_mediaRecorder.release();
		m_mediaRecorder = null;

		PlayData sData = new PlayData(0,3,timer_sec,int_imgCurrentCount);
		array_data.add(sData);

		// The returned row index ties this take's events to it in PlayDataManager.
		int int_recordIndex = VideoDataManager.shared().insertVideoData(rData.getInt_index(),rData.getString_title(), timer_sec, string_recFile, m_ctx);
		PlayDataManager.shared().addSyncData(int_recordIndex, array_data, m_ctx);
		
		array_data.clear();
		timer_sec = 0;
		
		// Page index 2 of 5 gives "3/5"; with no images the label is empty.
		String str_page = (int_imgCurrentCount+1) + "/" + int_imgAllCount;
		if( int_imgAllCount == 0 ){	str_page = "";}
		recordInterface.recordDBMakeComplete(str_page);
	}
	
	class SendMessageHandler extends Handler{
	      public void handleMessage(Message msg) {
	         super.handleMessage(msg);
	         switch(msg.what){
	         case SEND_THREAD_INFOMATION:
	        	 this.setUI();
	        	 break;
	         default:
	        	 break;
	         }
	      }
	      
	      void setUI(){
	    	  	// Calls setRecordBtn(false) with the time on ticks divisible by 4 and
	    	  	// setRecordBtn(true) two ticks later, a one-second blink.
	    	  	if(timer_sec % 4 == 0){
	    	  		recordInterface.showRecordTime(DefineClass.getTimeLabel(timer_sec));
	    	  		//LED 점등
					recordInterface.setRecordBtn(false);
	    	  	}else if(timer_sec % 4 == 2){
	    	  		recordInterface.setRecordBtn(true);
	    	  	}
	    	  	// 3600 * 4 ticks is one hour; from then on this branch wins on every tick, so goal
	    	  	// and alert checks stop and recordOneHourPassed repeats each tick until recording
	    	  	// ends.
	    	  	if(timer_sec >= 3600 * 4){
					m_eEnd_flag = eEND_FLAG.END_ONHOUR;
	    	  		recordInterface.recordOneHourPassed();
	    	  	}else if(timer_sec != 0 && timer_sec == nGoalTime){
	    	  		if(rData.getInt_stopRecording() == 1){
	    	  			//녹음종료
						m_eEnd_flag = eEND_FLAG.END_TIMEOVER;
						recordInterface.recordSettingTimeOver(true);
	    	  		}else{
	    	  			//이미지 페이징만..
						m_eEnd_flag = eEND_FLAG.END_TIMEOVER;
	    	  			recordInterface.recordSettingTimeOver(false);
	    	  		}
	    	  	}else if(timer_sec != 0 && timer_sec == nAlertTime){
	    	  		//알람 울림
	    	  		alertSoundPlay();
	    	  	}
	      }
	}
	
	class CountThread extends Thread implements Runnable{
		private volatile boolean isRecord = false;
		public CountThread(){
			this.isRecord = true;
		}
		
		public void isThreadState(boolean b){
			this.isRecord = b;
		}
		
		/**
		 * timerEnd calls this once on a running thread, whose flag is true, so the flip ends the
		 * loop after its current sleep.
		 */
		public void stopThread(){
			this.isRecord = !isRecord;
		}
		
		public void run(){
	      super.run();
	      while(isRecord){
			  timer_sec++;
	    	  int_paging++;
	          Message msg = mMainHandler.obtainMessage();
	          msg.what = SEND_THREAD_INFOMATION;
	          mMainHandler.sendMessage(msg);
	          try{
	            Thread.sleep(250);
	          }catch(InterruptedException e){
	            e.printStackTrace();
	          }
	      }
		}
	}
	
	private void timerStart(){
		if(this.mCountThread == null){
			this.mCountThread = new CountThread(); //Thread객체는 매번 새로 생성해야 한다
			this.mCountThread.start();
		}
		else
		{
			// A ticker already runs, so only a UI refresh is posted.
			mMainHandler.sendEmptyMessage(SEND_THREAD_INFOMATION);
		}
	}

	private void timerEnd(){
		if(this.mCountThread != null){
			this.mCountThread.stopThread();
			this.mCountThread = null;
		}
		mMainHandler.sendEmptyMessage(SEND_THREAD_STOP_MESSAGE);
	}
	
	private void alertSoundPlay(){
		alertSound.play(alertID, 1, 1, 0, 0, 1);
	}
	
	/**
	 * While recording, a turn passes only after more than 3 ticks (about a second) since the last
	 * one: int_paging 1, 2 and 3 are refused, and 4 passes and resets it. While not recording,
	 * every turn passes.
	 */
	private boolean canPaging(){
		Boolean result;
		if(!bool_recording){
			result = true;
		}
		else{
			if(int_paging <= 3){
				result = false;
			}
			else{
				result = true;
				int_paging = 0;
			}
		}
		return result;
	}
	

	public int getCurrentPage(){
		return int_imgCurrentCount;
	}
	
	public int getAllPage(){
		return int_imgAllCount;
	}
	
	/**
	 * Returns true whenever canPaging lets the turn through, even on the last page where nothing
	 * changes.
	 */
	public Boolean nextPageTouched(){
		Boolean bool_can = false;
		if(canPaging()){
			bool_can = true;
			int_imgCurrentCount++;
			
			// With 5 pages and index 4 the increment gives 5, which is set back to 4 with no event
			// or label.
			if(int_imgCurrentCount > int_imgAllCount - 1){
				int_imgCurrentCount = int_imgAllCount - 1;
			}else{
				recordInterface.setImageNum(int_imgCurrentCount);
				
				String str_page = (int_imgCurrentCount+1) + "/" + int_imgAllCount;
				
				// While recording, the turn is stored at the current tick and shown in a toast;
				// otherwise the page label replaces the time label.
				if(bool_recording){
					PlayData sData = new PlayData(0,2,timer_sec, int_imgCurrentCount);
					this.array_data.add(sData);

					Toast toast = Toast.makeText(m_ctx, str_page, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.RIGHT, 0, 0);
					toast.setMargin(0.0f, 0.3f);
					toast.show();
				}else{
					recordInterface.showRecordTime(str_page);
				}
			}
		}
		return bool_can;
	}
	
	/**
	 * Mirrors nextPageTouched, clamped at page 0, with the toast on the left.
	 */
	public Boolean previosPageTouched(){
		Boolean bool_can = false;
		if(canPaging()){
			bool_can = true;
			int_imgCurrentCount--;
			
			if(int_imgCurrentCount < 0){
				int_imgCurrentCount = 0;
			}else{
				recordInterface.setImageNum(int_imgCurrentCount);
				
				String str_page = (int_imgCurrentCount+1) + "/" + int_imgAllCount;
				
				if(bool_recording){
					PlayData sData =new PlayData(0,2,timer_sec, int_imgCurrentCount);
					this.array_data.add(sData);

					Toast toast = Toast.makeText(m_ctx, str_page, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.LEFT, 0, 0);
					toast.setMargin(0.0f, 0.3f);
					toast.show();
				}else{
					recordInterface.showRecordTime(str_page);
				}
			}
		}
		return bool_can;
	}
}
