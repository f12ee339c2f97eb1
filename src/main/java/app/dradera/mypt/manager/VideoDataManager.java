/*
 * Singleton front for stored takes: each method opens BaseDB, does one query or change and closes
 * it, and deleteVideoData also removes the take's audio file.
 */
package app.dradera.mypt.manager;

import android.content.Context;

import app.dradera.mypt.data.VideoData;

import java.io.File;
import java.util.ArrayList;

public class VideoDataManager {
	static VideoDataManager _shared = null;
	
	public static VideoDataManager shared(){
		synchronized (VideoDataManager.class) {
			if(_shared == null){
				_shared = new VideoDataManager();
			}
		}
		return _shared;
	}
	
	public ArrayList<VideoData> getRecordData(int int_folderIndex, int int_referenceIndex, Context context){
		BaseDB dbMgr = BaseDB.open(context);
		ArrayList<VideoData> result_data = dbMgr.selectVideoData(int_folderIndex, int_referenceIndex);
		dbMgr.close();
		return result_data;
	}
	
	public ArrayList<VideoData> getAllRecordData(int int_folderIndex, Context context){
		BaseDB dbMgr = BaseDB.open(context);
		ArrayList<VideoData> result_data = dbMgr.selectAllVideoData(int_folderIndex);
		dbMgr.close();
		return result_data;
	}
	
	/**
	 * The index is read by selectRecentRecordData on the same open handle right after the insert;
	 * RecordManager uses it to attach a take's page events.
	 */
	public int insertVideoData(int int_refIndex, String title, int play_time, String record_file, Context context){
		BaseDB dbMgr = BaseDB.open(context);
		int index = 0;
		dbMgr.insertVideoData(int_refIndex, title, play_time, record_file);
		index = dbMgr.selectRecentRecordData();
		dbMgr.close();
		return index;
	}
	
	/**
	 * The video and play-data rows go first, then the file at voice folder plus "/" plus record
	 * name; File.delete returns false instead of throwing when that file is missing.
	 */
	public void deleteVideoData(VideoData vData, Context context){
		BaseDB dbMgr = BaseDB.open(context);
		dbMgr.deleteVideo(vData.getInt_index());
		dbMgr.deletePlayData(vData.getInt_index());
		dbMgr.close();
		
		String string_path = DefineClass.getVoiceWillBeSavedFolderName(vData.getInt_folderIndex(), vData.getInt_referenceIndex())+ "/" + vData.getString_recordName();
		File folder = new File(string_path);
		folder.delete();
	}
	
	public void videoNameChanged(int int_index,String string_title,Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		dbMgr.updateVideoDataName(int_index, string_title);
		dbMgr.close();
	}
	
	public VideoData getRecentVideoData(Context ctx){
		VideoData vData = null;
		BaseDB dbMgr = BaseDB.open(ctx);
		vData = dbMgr.getRecentVideoData();
		dbMgr.close();
		return vData;
	}
	
	public VideoData getVideoData(int folderIndex, int videoIndex, Context ctx){
		VideoData vData = null;
		BaseDB dbMgr = BaseDB.open(ctx);
		vData = dbMgr.getVideoData(folderIndex, videoIndex);
		dbMgr.close();
		return vData;
	}
	
	public int getVideoDataCount(int referenceIndex, Context ctx){
		int count = 0;
		BaseDB dbMgr = BaseDB.open(ctx);
		count = dbMgr.getVideoDataCount(referenceIndex);
		dbMgr.close();
		return count;
	}
}
