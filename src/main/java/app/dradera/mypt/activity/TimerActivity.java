/*
 * Lets the user edit a timer's goal time, alert time and stop-recording flag for one ReferenceData
 * item taken from the intent extra "referenceData". Stored times are in seconds. setTimerTime
 * splits them into minute and second fields, and setInit binds the views and wires the listeners.
 * A single FrameLayout picker edits either the goal or the alert, as chosen by isGoalTime, and
 * picker_minute/picker_second act as its working copy. Typed text and the plus/minus buttons both
 * change that copy; the TextWatchers keep each value within 0–59 and, in alert mode, reject an
 * alert at or past the goal. OK commits the copy, and the save button converts back to seconds,
 * hands them to ReferenceDataManager and returns RESULT_OK.
 */
package app.dradera.mypt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.dradera.mypt.R;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.manager.ReferenceDataManager;

import java.util.Calendar;

public class TimerActivity extends BaseBarActivity{
	
	CheckBox checkBox;
	Calendar calendar = Calendar.getInstance();
	
	TextView text_title;
	TextView btn_ok;
	TextView btn_cancel;
	TextView text_picker_title;
	TextView txtLabel;
	EditText edit_minute;
	EditText edit_second;
	FrameLayout timePicker;
	
	ReferenceData referenceData;
	
	Button btn_goalTime;
	Button btn_alertTime;
	
	/**
	 * Copied from referenceData in setTimerTime; the value saved in onClickRight is read from the
	 * check box instead.
	 */
	int stop_recording;
	
	boolean bool_on = true;
	/**
	 * Chooses which pair the picker edits. It is set when the picker opens and read by both
	 * watchers, the OK handler and setPickerTitleLabel.
	 */
	boolean isGoalTime;
	
	int goal_minute = 0;
	int goal_second = 0;
	int alert_minute;
	int alert_second;
	/**
	 * Working copy while the picker is open; it reaches goal_* or alert_* only through the OK
	 * handler, and cancel or back drop it.
	 */
	int picker_minute = 0;
	int picker_second = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer);
		
		setInit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void setInit(){
		// Needs the extras bundle to exist and hold a parcelable under this key, or the calls
		// below throw.
		referenceData = getIntent().getExtras().getParcelable("referenceData");
		// Must run before setTimerBtnTitle, which reads the goal and alert fields this fills.
		setTimerTime();
		
		checkBox = (CheckBox)findViewById(R.id.checkBox1);
		
		// Only the value 1 checks the box; any other value leaves it as the layout sets it.
		if(referenceData.getInt_stopRecording() == 1){
			checkBox.setChecked(true);
		}
		
		ImageButton btn = (ImageButton) findViewById(R.id.btn_right);
		TextView btn_text = (TextView) findViewById(R.id.btn_text);
		btn.setBackgroundResource(R.drawable.common_btn_navi_bg);
		btn_text.setText(getResources().getString(R.string.common_save));
		
		text_title = (TextView)findViewById(R.id.textView_topTitle);
		text_title.setText(getResources().getString(R.string.timer_title));
		
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/seoulhangang.ttf");
		text_title.setTypeface(face);
		
		text_picker_title = (TextView)findViewById(R.id.textView_title);
		
		timePicker = (FrameLayout)findViewById(R.id.time_picker);
		timePicker.setVisibility(View.GONE);
		
		btn_goalTime = (Button)findViewById(R.id.btn_goalTime);
		btn_alertTime = (Button)findViewById(R.id.btn_alertTime);
		
		edit_minute = (EditText)findViewById(R.id.editText_minute);
		edit_second = (EditText)findViewById(R.id.editText_second);
		
		btn_ok = (TextView)findViewById(R.id.btn_ok);
		btn_cancel = (TextView)findViewById(R.id.btn_cancel);
		
		setTimerBtnTitle();
		setListeners();
		
		/* EditText에 리스너 등록 */
		edit_minute.addTextChangedListener(minuteWatcher);
		// Watchers are attached after setup, so they react only to later text changes, including
		// the setText calls made when the picker opens.
		edit_second.addTextChangedListener(secondWatcher);
	}
	
    TextWatcher minuteWatcher = new TextWatcher() {
     
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
     
    	}
     
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
     
    	}
     
    	// Writing "0" back into the field re-enters this method; "0" passes both checks, which
    	// ends the recursion.
    	public void afterTextChanged(Editable s) {
    		if (s.toString().length() > 0) {
  	          
    			picker_minute = Integer.parseInt(edit_minute.getText().toString());
  	        
    			int _minute = Integer.parseInt(s.toString());
			
    			// Typing 75, for example, shows the 0–59 toast and resets the field and
    			// picker_minute to 0.
    			if (_minute >= 60) {
  	        	
    				Toast.makeText(getBaseContext(), R.string.timer_0to59, Toast.LENGTH_SHORT).show();
  	            
    				picker_minute = 0;
  	            
    				edit_minute.setText("0");
  	            
    				// Field length is far below 1000, so this puts the caret at the end of the
    				// text.
    				int cursorPos = Math.min(edit_minute.length(), 1000);
    				edit_minute.setSelection(cursorPos, cursorPos);
    				
    				
        		}else {
        			if(!isGoalTime){
        				// Example: goal 1:30 is 90 s; typing 2 minutes with 0 seconds gives 120 ≥
        				// 90, so the minute is reset. An alert of 0 is let through as "no alert",
        				// while with a goal of 0 any nonzero alert is rejected.
        				int int_goalTime = goal_minute*60+goal_second;
        				int int_alertTime = picker_minute*60 + picker_second;
        				if(int_alertTime >= int_goalTime && int_alertTime != 0){
        					Toast.makeText(getBaseContext(), R.string.timer_alert_cannot_excess, Toast.LENGTH_SHORT).show();
        					
        					picker_minute = 0;
        					edit_minute.setText("0");
        					int cursorPos = Math.min(edit_minute.length(), 1000);
        					edit_minute.setSelection(cursorPos, cursorPos);
        				}
        			}
        		}
     
            } else {	//s.toString().length()이 0이면..
            	// An empty field counts as 0 without rewriting its text.
            	picker_minute = 0;
              
            }
            
            setPickerTitleLabel();
     
        }
    	
    };
    
    TextWatcher secondWatcher = new TextWatcher() {
     
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
     
    	}
     
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
     
    	}
     
    	// Same rules as the minute watcher, applied to the seconds field and picker_second.
    	public void afterTextChanged(Editable s) {
    		if (s.toString().length() > 0) {
  	          
            	picker_second = Integer.parseInt(edit_second.getText().toString());
  	        
    			int _second = Integer.parseInt(s.toString());
			
    			if (_second >= 60) {
  	        	
    				Toast.makeText(getBaseContext(), R.string.timer_0to59, Toast.LENGTH_SHORT).show();
  	            
    				picker_second = 0;
  	            
    				edit_second.setText("0");
  	            
    				int cursorPos = Math.min(edit_second.length(), 1000);
    				edit_second.setSelection(cursorPos, cursorPos);
    				
    				
        		}else {
        			if(!isGoalTime){
        				int int_goalTime = goal_minute*60+goal_second;
        				// Example: goal 0:40 is 40 s; with 0 minutes, typing 45 seconds gives 45 ≥
        				// 40, so the seconds reset to 0.
        				int int_alertTime = picker_minute*60 + picker_second;
        				if(int_alertTime >= int_goalTime && int_alertTime != 0){
        					Toast.makeText(getBaseContext(), R.string.timer_alert_cannot_excess, Toast.LENGTH_SHORT).show();
        					
        					picker_second = 0;
        					edit_second.setText("0");
        					int cursorPos = Math.min(edit_second.length(), 1000);
        					edit_second.setSelection(cursorPos, cursorPos);
        				}
        			}
        		}
     
            } else {	//s.toString().length()이 0이면..
            	picker_second = 0;
              
            }
            
            setPickerTitleLabel();
     
        }
    	
    };
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Back closes an open picker first, discarding its values; only a second press leaves the
	 * screen.
	 */
	public void onBackPressed(){
		if(timePicker.getVisibility() == View.VISIBLE)
			timePicker.setVisibility(View.GONE);
		else
			finish();
	}
	
	public void onClickLeft(View v){
		finish();
	}
	
	/**
	 * Saves the committed goal and alert only; values still open in the picker are ignored.
	 * Example: 2:05 becomes 125 seconds.
	 */
	public void onClickRight(View v){
		int alert_time = alert_minute * 60 + alert_second;
		int goal_time = goal_minute * 60 + goal_second;
		
		int stopRecording = 0;
		// Looks up the same view as the checkBox field; checked maps to 1, unchecked to 0.
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox1);
		if(checkBox.isChecked())
			stopRecording = 1;
		else
			stopRecording = 0;
		
		ReferenceDataManager referenceMgr = new ReferenceDataManager();
		
		referenceMgr.referenceTimerChanged( referenceData.getInt_index() , goal_time , alert_time , stopRecording , TimerActivity.this );
		
		// The intent carries no extras; the caller gets only the result code.
		Intent intent = new Intent(TimerActivity.this,
				DataInfoActivity.class);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Wraps from 59 to 0. The setText in setPickerMinute triggers minuteWatcher, which parses and
	 * validates the new value.
	 */
	public void onClickPlusMinute(View v){
		picker_minute++;
		if(picker_minute >= 60)
			picker_minute = 0;
		setPickerMinute(picker_minute);
		int cursorPos2 = Math.min(edit_minute.length(), 1000);
		edit_minute.setSelection(cursorPos2, cursorPos2);
	}
	
	public void onClickPlusSecond(View v){
		picker_second++;
		if(picker_second >= 60)
			picker_second = 0;
		
		setPickerSecond(picker_second);
		int cursorPos1 = Math.min(edit_second.length(), 1000);
		edit_second.setSelection(cursorPos1, cursorPos1);
	}
	
	/**
	 * Wraps from 0 to 59, so the value stays within 0–59.
	 */
	public void onClickMinusMinute(View v){
		picker_minute--;
		if(picker_minute < 0)
			picker_minute = 59;
		setPickerMinute(picker_minute);
		int cursorPos2 = Math.min(edit_minute.length(), 1000);
		edit_minute.setSelection(cursorPos2, cursorPos2);
	}
	
	public void onClickMinusSecond(View v){
		picker_second--;
		
		if(picker_second < 0)
			picker_second = 59;
		setPickerSecond(picker_second);
		int cursorPos1 = Math.min(edit_second.length(), 1000);
		edit_second.setSelection(cursorPos1, cursorPos1);
	}
	
	/**
	 * With no goal set (0 seconds), stop-recording cannot be enabled; otherwise the box is
	 * flipped.
	 */
	public void onClickCheck(View v){
		int int_goalTime = goal_minute * 60 + goal_second;
		if(int_goalTime <= 0){
			checkBox.setChecked(false);
		}else{
			checkBox.setChecked(!checkBox.isChecked());
		}
	}
	
	/**
	 * Acts only while the picker is hidden, loading the goal into the working copy.
	 */
	public void onClickGoalTime(View v){
		if(timePicker.getVisibility() == View.GONE){
			// Set before the setText calls so the watchers they trigger run in goal mode and skip
			// the alert check.
			isGoalTime = true;
			timePicker.setVisibility(View.VISIBLE);
			picker_minute = goal_minute;
			picker_second = goal_second;
			edit_minute.setText(Integer.toString(picker_minute));
			edit_second.setText(Integer.toString(picker_second));
			// Seconds first, then minutes, so the minute field ends up holding the caret at its
			// end.
			int cursorPos1 = Math.min(edit_second.length(), 1000);
			edit_second.setSelection(cursorPos1, cursorPos1);
			int cursorPos2 = Math.min(edit_minute.length(), 1000);
			edit_minute.setSelection(cursorPos2, cursorPos2);
			setPickerTitleLabel();
		}
	}
	
	public void onClickAlertTime(View v){
		if(timePicker.getVisibility() == View.GONE){
			// Alert mode: the setText calls below run the watchers' alert-versus-goal check on the
			// loaded values.
			isGoalTime = false;
			timePicker.setVisibility(View.VISIBLE);
			picker_minute = alert_minute;
			picker_second = alert_second;
			edit_minute.setText(Integer.toString(picker_minute));
			edit_second.setText(Integer.toString(picker_second));
			int cursorPos1 = Math.min(edit_second.length(), 1000);
			edit_second.setSelection(cursorPos1, cursorPos1);
			int cursorPos2 = Math.min(edit_minute.length(), 1000);
			edit_minute.setSelection(cursorPos2, cursorPos2);
			setPickerTitleLabel();
		}
	}
	
	/**
	 * setText fires minuteWatcher, which reads the number back into picker_minute and refreshes
	 * the label as well.
	 */
	private void setPickerMinute(int minute){
		edit_minute.setText(Integer.toString(minute));
		setPickerTitleLabel();
	}
	
	private void setPickerSecond(int second){
		edit_second.setText(Integer.toString(second));
		
		setPickerTitleLabel();
	}
	
	/**
	 * Splits seconds into minutes and remainder, e.g. 125 becomes 2 minutes and 5 seconds.
	 */
	private void setTimerTime(){
		stop_recording = referenceData.getInt_stopRecording();
		int alert_time = referenceData.getInt_alertTime();
		int goal_time = referenceData.getInt_goalTime();
		
		alert_minute = alert_time / 60;
		alert_second = alert_time - alert_minute * 60;
		
		goal_minute = goal_time / 60;
		goal_second = goal_time - goal_minute * 60;
	}
	
	/**
	 * A 0:00 pair shows the "no time" text in light gray; otherwise the minutes and seconds show
	 * in black.
	 */
	private void setTimerBtnTitle(){
		if(goal_minute == 0 && goal_second == 0){
			btn_goalTime.setText(getResources().getString(R.string.timer_no_goal_time));
			btn_goalTime.setTextColor(Color.LTGRAY);
		}else{
			btn_goalTime.setText(getResources().getString(R.string.timer_goal) + 
					goal_minute + getResources().getString(R.string.timer_minute)+
					" "+goal_second + getResources().getString(R.string.timer_second));
			btn_goalTime.setTextColor(Color.BLACK);
		}
		if(alert_minute == 0 && alert_second == 0){
			btn_alertTime.setText(getResources().getString(R.string.timer_no_alert_time));
			btn_alertTime.setTextColor(Color.LTGRAY);
		}else{
			btn_alertTime.setText(
					getResources().getString(R.string.timer_alert) +
					alert_minute + getResources().getString(R.string.timer_minute)+
					" "+alert_second + getResources().getString(R.string.timer_second));
			btn_alertTime.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Shows the picker's live working values under a goal or alert heading, or the "no time" text
	 * when both are 0.
	 */
	private void setPickerTitleLabel(){
		if(isGoalTime){
			if(picker_minute == 0 && picker_second == 0){
				text_picker_title.setText(getResources().getString(R.string.timer_no_goal_time));
			}else{
				String str_title = getResources().getString(R.string.timer_goal_time) + 
						" : "+ picker_minute + getResources().getString(R.string.timer_minute)+
						" "+ picker_second + getResources().getString(R.string.timer_second);
				text_picker_title.setText(str_title);
			}
		}else{
			if(picker_minute == 0 && picker_second == 0){
				text_picker_title.setText(getResources().getString(R.string.timer_no_alert_time));
			}else{
				String str_title = getResources().getString(R.string.timer_alert_time) + 
						" : "+ picker_minute + getResources().getString(R.string.timer_minute)+
						" "+ picker_second + getResources().getString(R.string.timer_second);
				text_picker_title.setText(str_title);
			}
		}
	}
	
	private void setListeners(){
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker closes before its values are committed.
				timePicker.setVisibility(View.GONE);
				if(isGoalTime){
					goal_minute = picker_minute;
					goal_second = picker_second;
					// Example: goal 1:00 is 60 s and alert 1:30 is 90 s, so the alert is reset to
					// 0:00 with a toast.
					int _goal = goal_minute*60 + goal_second;
					int _alert = alert_minute*60 + alert_second;
					
					// an alert that is no longer before the goal is cleared
					if(_goal <= _alert && _alert > 0){
						Toast.makeText(getBaseContext(), R.string.timer_alert_cannot_excess, Toast.LENGTH_SHORT).show();
						alert_minute = 0;
						alert_second = 0;
					}
					// A goal of 0 clears stop-recording, the same rule onClickCheck enforces.
					if(_goal == 0) {checkBox.setChecked(false); }
				}else{
					// No comparison with the goal here; the watchers checked it while the values
					// were entered.
					alert_minute = picker_minute;
					alert_second = picker_second;
				}
				
				// Refreshes both button captions from the committed fields.
				setTimerBtnTitle();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only hides the picker; goal and alert fields stay unchanged.
				timePicker.setVisibility(View.GONE);
			}
		});
	}
	
}
