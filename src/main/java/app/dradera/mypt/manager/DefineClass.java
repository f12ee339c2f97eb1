/*
 * Holds shared constants (preference keys, file and folder names, request codes, extra keys, font
 * path) plus static helpers that build storage paths and format elapsed time. Every path hangs
 * from string_folderPath. Its app folder and the database name both depend on AppManager.isSelfPT.
 * ImportManager creates the folders these helpers name.
 */
package app.dradera.mypt.manager;

import android.os.Environment;

public class DefineClass {

	// shared_prefs
	public final static int int_folderIndex = 1;
	public final static int int_maxReference = 5;
	public final static int int_maxRecord = 5;
	public final static String int_updateVersion ="updateVersionNum";
	public final static String int_reviewPopup ="reviewPopup";
		

	// file name
	public final static String string_recordFlag = "flag";
	public final static String string_voiceFileName = "voice_";
	public final static String string_voiceFileExtension = ".m4a";
	public final static String string_guideFolder = "guide";
	public final static String string_pdfFileName = "PDF.pdf";
	public final static String string_photoFileName = "image";
	public final static String string_importFolder = "import";
	public final static String string_zipFileName = "file.zip";

	// folder name
	public final static String string_videoFolderName = "video";
	public final static String string_voiceFolderName = "voice";
	public final static String string_refFolderName = "reference";
	public final static String string_tmpFolder = "tmp";
	public final static String string_noMediaFolder = ".nomedia";
	public final static String string_image_type = ".png";
	public final static String string_guideFlag = "guideFlag";

	// shared
	public final static String string_userBuyed = "userBuyed";
	public final static String string_userReview = "userReview";
	public final static String string_firstRun = "firstRun";
	public final static String string_updateVersion = "updateVersion";

	// time
	public final static String string_timerSec = "second";
	public final static String string_timerMin = "minute";
	public final static int record_end_normal = 1;
	public final static int record_end_goal_time = 2;
	public final static int record_end_not_purchase = 3;
	public final static int record_end_pause = 4;

	// path 저장 
	public final static String string_sdPath = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Read at each call, so it follows the current isSelfPT flag; string_folderPath below calls it
	 * only once, when the class initializes, and keeps that result.
	 */
	public final static String getFolderName() {
		return AppManager.isSelfPT?"selfpt":"letspt";
	}
	public final static String getDBName(){
		return AppManager.isSelfPT? "SelfPT.db":"LetsPT.db";
	}
	/**
	 * Built once at class initialization from the external storage root, e.g. <root>/selfpt when
	 * isSelfPT is true at that moment.
	 */
	public final static String string_folderPath = string_sdPath + "/"
			+ getFolderName();
	
	/**
	 * A reference folder is folderPath/folder/reference, e.g. folder 1 and reference 7 give
	 * <folderPath>/1/7.
	 */
	public final static String getReferenceFolderName(int int_folderIndex, int int_No){
		return string_folderPath + "/" + int_folderIndex +"/" + int_No;
	}
	
	/**
	 * One level deeper than a reference folder: folder 1, reference 7 and record 2 give
	 * <folderPath>/1/7/2.
	 */
	public final static String getRecordFolderName(int int_folderIndex, int int_refIndex, int int_No){
		return string_folderPath + "/" + int_folderIndex +"/" + int_refIndex+"/"+int_No;
	}
	
	/**
	 * This getter and the voice and video getters name the three subfolders that
	 * addReferenceFolder creates inside each reference folder; a PDF import is copied into this
	 * one.
	 */
	public final static String getImageWillBeSavedFolderName(int int_folderIndex, int int_No){
		return string_folderPath + "/" + int_folderIndex +"/" + int_No+"/"+string_refFolderName;
	}
	
	public final static String getVoiceWillBeSavedFolderName(int int_folderIndex, int int_No){
		return string_folderPath + "/" + int_folderIndex +"/" + int_No+"/"+string_voiceFolderName;
	}
	
	public final static String getVideoWillBeSavedFolderName(int int_folderIndex, int int_No){
		return string_folderPath + "/" + int_folderIndex +"/" + int_No+"/"+string_videoFolderName;
	}



	// code
	public final static int CODE_MAIN = 1000;
	public final static int CODE_MAINDEL = 1001;
	public final static int CODE_DATAINFO = 1002;
	public final static int CODE_DATAINFODEL = 1003;
	public final static int CODE_PRACTICE = 1004;
	public final static int CODE_PRACTICEDEL = 1005;
	public final static int CODE_RENAMING = 1006;
	public final static int CODE_TIMER = 1007;
	public final static int CODE_TIME_ALERT = 1008;
	public final static int CODE_TIME_GOAL = 1009;
	public final static int CODE_RECORD = 1010;
	public final static int CODE_PLAY = 1011;
	public final static int CODE_SETTING = 1012;
	public final static int CODE_ADDPHOTO = 1013;
	public final static int CODE_GUIDE = 1014;
	public final static int CODE_GUIDE_DETAIL = 1015;
	public final static int CODE_DELETE = 1015;

	public final static String string_parcelArray = "arrayData";
	public final static String string_parcelVideo = "videoData";
	public final static String string_parcelPlay = "playData";
	public final static String string_parcelReference = "referenceData";
	public static final String string_parcelFlag = "flagData";
	public static final String string_font_name = "fonts/seoulhangang.ttf";
	public static final String string_customPicker = "picker";

	public static final int renaming_reference = 1;
	public static final String shared_prefs= "shared_prefs";
	
	/**
	 * Takes a count of quarter seconds and drops any leftover quarter by integer division. For
	 * example, 14650 becomes 3662 seconds: hour 1, min 1, sec 2, giving "01:01:02". 1000 becomes
	 * 250 seconds, which has no hours and gives "04:10".
	 */
	public static String getTimeLabel(int int_quarterTime) {
		int int_time = int_quarterTime / 4;
		String string_time ;
		int hour = int_time/3600;
		int min =(int_time - hour*3600) / 60;
		int sec =int_time - hour*3600 - min*60;

		if (hour > 0) {
			string_time = String.format("%02d:%02d:%02d",hour,min,sec);
		} else {
			string_time = String.format("%02d:%02d", min, sec);
		}

		return string_time;

	}

}
