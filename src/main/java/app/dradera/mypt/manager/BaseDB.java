/*
 * Stores and reads the app's folders, references, recorded videos, images and play/draw sync
 * events in one SQLite database file on external storage. The constructor opens that file through
 * the nested SQLiteOpenHelper subclass, which creates the five tables on first open, and keeps the
 * writable handle in a field shared by every insert, select, update and delete method. Rows refer
 * to each other only through plain integer columns: a reference names its folder, a video its
 * reference, and image and play rows their video. Each delete method touches a single table, so no
 * delete removes dependent rows elsewhere. Call close once the instance is no longer needed.
 */
package app.dradera.mypt.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.dradera.mypt.data.FolderData;
import app.dradera.mypt.data.PlayData;
import app.dradera.mypt.data.ReferenceData;
import app.dradera.mypt.data.VideoData;

import java.io.File;
import java.util.ArrayList;

public class BaseDB {
	
	/**
	 * The database name is a relative path, folder then file, and FILE_PATH prefixes the external
	 * storage root, so the helper is handed an absolute path on shared storage.
	 */
	String DB_NAME = DefineClass.getFolderName()+"/"+DefineClass.getDBName();
	String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+DB_NAME;
	/**
	 * Schema version given to the helper; raising it makes the helper call onUpgrade the next time
	 * an existing file is opened.
	 */
	private static final int DB_VER = 1;
	/**
	 * The single writable handle opened in the constructor and used by every query below; it must
	 * not be used after close.
	 */
	private SQLiteDatabase db;
	
	private Context ctx;
	private DBHelper helper;
	
	/**
	 * The database is opened immediately, so on first use getWritableDatabase creates the file and
	 * runs onCreate; it throws SQLiteException if the file cannot be opened.
	 */
	public BaseDB(Context context) {
		ctx = context;
		helper = new DBHelper(ctx, FILE_PATH, null, DB_VER);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Static factory that does nothing beyond the constructor; each call opens its own helper and
	 * handle.
	 */
	public static BaseDB open(Context ctx) throws SQLException {
		BaseDB handler = new BaseDB(ctx);
		return handler;
	}
	
	/**
	 * Declared static so the helper holds no reference to the enclosing BaseDB.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		/**
		 * The select methods read folder rows by column position: 0 index, 1 title, 2 date, 3
		 * priority. SPF_Date is filled by SQLite with local time text because insertFolder never
		 * sets it.
		 */
		private static final String DB_CREATE_FOLDER_TABLE =
				"CREATE TABLE IF NOT EXISTS SelfPT_Folder(" +									// 폴더 정보
					"SPF_Index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +					// 고유번호
					"SPF_Title TEXT NOT NULL," +												// 폴더명
					"SPF_Date Timestamp DEFAULT  (datetime('now','localtime'))," +				// 생성일자
					"SPF_Priority INTEGER DEFAULT NULL" +										// 정렬순서
				")";
		
		/**
		 * Reference rows are read by position 0 to 8. SPR_ImageData at position 9 is neither set
		 * by insertReferenceData nor read back, so it stays NULL.
		 */
		private static final String DB_CREATE_REFERENCE_TABLE =
				"CREATE TABLE IF NOT EXISTS SelfPT_Reference(" +								// 레퍼런스 정보
					"SPR_Index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +					// 고유번호
					"SPR_FolderIndex INTEGER NOT NULL," +										// 소속 폴더 고유번호
					"SPR_Date Timestamp TEXT DEFAULT (datetime('now','localtime'))," +				// 생성일자
					"SPR_Title TEXT NOT NULL," +												// 타이틀
					"SPR_Type INTEGER NOT NULL," +												// 파일타입
					"SPR_GoalTime INTEGER DEFAULT 0," +											// 목표시간
					"SPR_AlertTime INTEGER DEFAULT 0," +										// 알림시간
					"SPR_RecordEnd Smallint DEFAULT 0," +										// 기록종료여부
					"SPR_ImgCount INTEGER DEFAULT 0,"  +										// 이미지 개수
					"SPR_ImageData TEXT DEFAULT NULL" +											// 이미지 파일명
				")";

		/**
		 * Video rows are read by position 0 to 5. The default date text has the form 'YYYY-MM-DD
		 * HH:MM:SS', which sorts chronologically as text; the date ordering in selectAllVideoData,
		 * getRecentVideoData and selectRecentRecordData depends on this.
		 */
		private static final String DB_CREATE_VIDEO_TABLE =
				"CREATE TABLE IF NOT EXISTS SelfPT_Video(" +									// Self PT 영상 정보
					"SPV_Index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +					// 고유번호
					"SPV_ReferenceIndex INTEGER NOT NULL," + 									// 레퍼런스 인덱스
					"SPV_Date Timestamp DEFAULT (datetime('now','localtime'))," +				// 생성일자
					"SPV_Title TEXT NOT NULL," +												// 영상 타이틀
					"SPV_PlayTime INTEGER NOT NULL," +											// 재생 시간
					"SPV_RecordFile TEXT NOT NULL" +										// 레코드 파일명
				")";

		/**
		 * Only insertImage and deleteImage touch this table.
		 */
		private static final String DB_CREATE_IMAGE_TABLE =
				"CREATE TABLE IF NOT EXISTS SelfPT_Image(" +									// Self PT 이미지 정보
						"SPI_Index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +					// 고유번호
						"SPI_VideoIndex INTEGER NOT NULL," + 										// 영상 번호
						"SPI_Name TEXT NOT NULL" +												// 이미지 파일명
						")";

		/**
		 * Holds one row per play or drawing event of a video; selectSyncData returns them in
		 * insertion order through SPP_Index.
		 */
		private static final String DB_CREATE_PLAY_TABLE =
				"CREATE TABLE IF NOT EXISTS SelfPT_Play(" +									// Self PT 플레이 관련 정보
					"SPP_Index INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"  +					// 고유번호
					"SPP_VideoIndex INTEGER NOT NULL," +										// 영상 고유번호
					"SPP_Flag INTEGER NOT NULL," +												// 플레이 or 드로잉	(1, 2)
					"SPP_Time INTEGER NOT NULL," +												// 영상 플레이 시간 or 그림 그린 시간
					"SPP_Page INTEGER NOT NULL" +												// 전환 페이지 번호
				")";
		
		/**
		 * The helper calls this only when the file has no schema yet. Because every statement uses
		 * IF NOT EXISTS, running it again leaves existing tables and their rows alone.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE_FOLDER_TABLE);
			db.execSQL(DB_CREATE_REFERENCE_TABLE);
			db.execSQL(DB_CREATE_VIDEO_TABLE);
			db.execSQL(DB_CREATE_IMAGE_TABLE);
			db.execSQL(DB_CREATE_PLAY_TABLE);
		}

		/**
		 * Runs when DB_VER exceeds the stored version. The onCreate call then adds any missing
		 * tables and leaves the existing ones and their rows untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists tb_score");
			onCreate(db);
		}
	} // End DBHelper
	
	/**
	 * Closes the helper together with the database held in db; to query again, create a new
	 * instance with open.
	 */
	public void close() {
		helper.close();
	}
	
	/**
	 * Returns the new SPF_Index, or -1 if the insert fails. SPF_Date is left to its column
	 * default.
	 */
	public long insertFolder(String string_name, int int_priority) {
		ContentValues values = new ContentValues();
		values.put("SPF_Title", string_name);							// 폴더명
		values.put("SPF_Priority", int_priority);						// 정렬순서

		long result = db.insert("SelfPT_Folder", null, values); 		// Self PT 폴더 추가
		return result;
	}
	
	/**
	 * Returns the new SPR_Index, or -1 on failure; the folder index is stored as given and not
	 * checked against SelfPT_Folder.
	 */
	public long insertReferenceData(int int_folderIndex, String string_title, int int_fileType, int int_goalTime, int int_alertTime, int int_recordEnd, int int_imgCount) {
		ContentValues values = new ContentValues();
		values.put("SPR_FolderIndex", int_folderIndex);					// 소속 폴더 고유번호
		values.put("SPR_Title", string_title);							// 파일명
		values.put("SPR_Type", int_fileType); 							// 파일타입
		values.put("SPR_GoalTime", int_goalTime);						// 목표시간
		values.put("SPR_AlertTime", int_alertTime);						// 알림시간
		values.put("SPR_RecordEnd", int_recordEnd);						// 기록 종료여부
		values.put("SPR_ImgCount", int_imgCount);						// 이미지 개수

		long result = db.insert("SelfPT_Reference", null, values); 	// 레퍼런스 데이터 추가
		return result;
	}
	
	/**
	 * Returns the new SPV_Index, or -1 on failure. This is the value that SPI_VideoIndex and
	 * SPP_VideoIndex rows hold to refer back to the video.
	 */
	public long insertVideoData(int int_referenceIndex, String string_title, int int_playTime, String string_recordFile) {
		ContentValues values = new ContentValues();
		values.put("SPV_ReferenceIndex", int_referenceIndex);			// 레퍼런스 고유번호
		values.put("SPV_Title", string_title);							// 영상 타이틀
		values.put("SPV_PlayTime", int_playTime); 						// 재생 시간
		values.put("SPV_RecordFile", string_recordFile);				// 레코드 파일명

		long result = db.insert("SelfPT_Video", null, values); 		// Self PT 영상 추가
		return result;
	}

	/**
	 * Returns the new SPP_Index, or -1 on failure; rows for one video are read back in the order
	 * of these calls.
	 */
	public long insertSyncData(int int_videoIndex, int int_flag, int int_time, int int_page) {
		ContentValues values = new ContentValues();
		values.put("SPP_VideoIndex", int_videoIndex);					// 동영상 고유번호
		values.put("SPP_Flag", int_flag);								// 플레이 or 드로잉 (1, 2)
		values.put("SPP_Time", int_time); 								// 영상 플레이 시간 or 그림 그린 시간
		values.put("SPP_Page", int_page);								// 전환 페이지 번호
		
		long result = db.insert("SelfPT_Play", null, values);
		return result;
	}

	/**
	 * Returns the new SPI_Index, or -1 on failure.
	 */
	public long insertImage(int int_videoIndex, String string_fileName) {
		ContentValues values = new ContentValues();
		values.put("SPI_VideoIndex", int_videoIndex);					// 영상 번호
		values.put("SPI_Name", string_fileName);							// 이미지 파일명
		long result = db.insert("SelfPT_Image", null, values);
		return result;
	}

	/**
	 * Walks every folder row in table order and maps columns 0 to 3 by position into FolderData
	 * objects.
	 */
	public void selectFolderData() {
		ArrayList<FolderData> array_folder = new ArrayList<FolderData>();
		
		String string_query = "SELECT * FROM SelfPT_Folder";
		Cursor cursor = db.rawQuery(string_query, null);
		while (cursor.moveToNext()) {
			int int_index = cursor.getInt(0);
			String string_title = cursor.getString(1);
			String string_date = cursor.getString(2);
			int int_priority = cursor.getInt(3);
			
			FolderData folderData = new FolderData(int_index, string_title, string_date, int_priority);
			array_folder.add(folderData);
		}
		cursor.close();
	}

	
	/**
	 * Returns the folder's references newest first by index. Each reference runs a second query to
	 * count its videos, so N references cost N+1 queries; for example, three references where only
	 * the newest has two videos yield recordCounts 2, 0, 0.
	 */
	public ArrayList<ReferenceData> selectReferenceDataArr(int folderIndex)  {
		ArrayList<ReferenceData> array_reference = new ArrayList<ReferenceData>();

		String string_query = "SELECT * FROM SelfPT_Reference WHERE SPR_FolderIndex = " + folderIndex + " ORDER BY SPR_Index DESC";
		Cursor cursor = db.rawQuery(string_query, null);
		while (cursor.moveToNext()) {
			int int_index = cursor.getInt(0);
			int int_folderIndex = cursor.getInt(1);
			String string_date = cursor.getString(2);
			String string_title = cursor.getString(3);
			int int_type = cursor.getInt(4);
			int int_goalTime = cursor.getInt(5);
			int int_alertTime = cursor.getInt(6);
			int int_recordEnd = cursor.getInt(7);
			int int_imgCount = cursor.getInt(8);
			
			int int_recordCount = 0;
			// Only the row count is needed, so only SPV_Index is selected; cursor2 is closed once
			// the ReferenceData has been built.
			String string_query2 = "SELECT SPV_Index FROM SelfPT_Video WHERE SPV_ReferenceIndex = "+int_index;
			Cursor cursor2 = db.rawQuery(string_query2, null);
			int_recordCount = cursor2.getCount();
			
			ReferenceData referenceData = new ReferenceData(int_index, int_folderIndex, string_date, string_title, int_type, int_goalTime, int_alertTime, int_recordEnd, int_imgCount, int_recordCount);
			array_reference.add(referenceData);
			cursor2.close();
		}
		cursor.close();
		
		return array_reference;
	}

	/**
	 * Counts references across all folders by materialising every row and taking the cursor's
	 * count.
	 */
	public  int selectReferenceDataCount() {
		String string_query = "SELECT * FROM SelfPT_Reference";
		Cursor cursor = db.rawQuery(string_query, null);
		int dataCount = cursor.getCount();
		cursor.close();
		return dataCount;
	}

	/**
	 * Returns null when no reference has this index. Since SPR_Index is unique, the loop runs at
	 * most once.
	 */
	public ReferenceData selectReferenceData(int referenceIndex)  {
		ReferenceData rData = null;

		String string_query = "SELECT * FROM SelfPT_Reference WHERE SPR_Index = " + referenceIndex;
		Cursor cursor = db.rawQuery(string_query, null);
		while (cursor.moveToNext()) {
			int int_index = cursor.getInt(0);
			int int_folderIndex = cursor.getInt(1);
			String string_date = cursor.getString(2);
			String string_title = cursor.getString(3);
			int int_type = cursor.getInt(4);
			int int_goalTime = cursor.getInt(5);
			int int_alertTime = cursor.getInt(6);
			int int_recordEnd = cursor.getInt(7);
			int int_imgCount = cursor.getInt(8);

			int int_recordCount = 0;
			String string_query2 = "SELECT SPV_Index FROM SelfPT_Video WHERE SPV_ReferenceIndex = "+int_index;
			Cursor cursor2 = db.rawQuery(string_query2, null);
			int_recordCount = cursor2.getCount();

			rData = new ReferenceData(int_index, int_folderIndex, string_date, string_title, int_type, int_goalTime, int_alertTime, int_recordEnd, int_imgCount, int_recordCount);
			cursor2.close();
		}
		cursor.close();

		return rData;
	}

	/**
	 * folderIndex is not part of the query; it is only copied into each VideoData. The file type
	 * is looked up once per row, and rows come back in no guaranteed order because there is no
	 * ORDER BY.
	 */
	public ArrayList<VideoData> selectVideoData(int folderIndex, int referenceIndex)  {
		ArrayList<VideoData> array_video = new ArrayList<VideoData>();

		String string_query = "SELECT * FROM SelfPT_Video WHERE SPV_ReferenceIndex = " + referenceIndex;
		Cursor cursor = db.rawQuery(string_query, null);
		while (cursor.moveToNext()) {
			int int_index = cursor.getInt(0);
			int int_referenceIndex = cursor.getInt(1);
			String string_date = cursor.getString(2);
			String string_title = cursor.getString(3);
			int int_playTime = cursor.getInt(4);
			String string_recordFile = cursor.getString(5);
			
			VideoData videoData = new VideoData(int_index, folderIndex, int_referenceIndex, string_date, string_title, int_playTime, string_recordFile, getReferenceFileType(int_referenceIndex));
			array_video.add(videoData);
		}
		cursor.close();
		
		return array_video;
	}

	/**
	 * Gives the same count as getVideoDataCount: the number of videos recorded under one
	 * reference, or 0 if there are none.
	 */
	public int selectVideoDataCount(int referenceIndex) {
		String string_query = "SELECT * FROM SelfPT_Video WHERE SPV_ReferenceIndex = " + referenceIndex;
		Cursor cursor = db.rawQuery(string_query, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Reads the videos of every reference, oldest first. The folderIndex argument does not filter;
	 * it is copied unchanged into each result.
	 */
	public ArrayList<VideoData> selectAllVideoData(int folderIndex)  {
		ArrayList<VideoData> array_video = new ArrayList<VideoData>();

		String string_query = "SELECT * FROM SelfPT_Video ORDER BY SPV_Date ASC";
		Cursor cursor = db.rawQuery(string_query, null);
		while (cursor.moveToNext()) {
			int int_index = cursor.getInt(0);
			int int_referenceIndex = cursor.getInt(1);
			String string_date = cursor.getString(2);
			String string_title = cursor.getString(3);
			int int_playTime = cursor.getInt(4);
			String string_recordFile = cursor.getString(5);

			VideoData videoData = new VideoData(int_index, folderIndex, int_referenceIndex, string_date, string_title, int_playTime, string_recordFile, getReferenceFileType(int_referenceIndex));
			array_video.add(videoData);
		}
		cursor.close();

		return array_video;
	}

	/**
	 * Counts rows with the same query as selectVideoDataCount.
	 */
	public int getVideoDataCount(int referenceIndex) {
		String string_query = "SELECT * FROM SelfPT_Video WHERE SPV_ReferenceIndex = " + referenceIndex;
		Cursor cursor = db.rawQuery(string_query, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * Returns 0 when no reference matches, for example once the reference has been deleted while
	 * its videos remain. SPR_Index is unique, so at most one row is read.
	 */
	private int getReferenceFileType(int referenceIndex) {
		int fileType = 0;
		String string_query2 = "SELECT SPR_Type FROM SelfPT_Reference WHERE SPR_Index = "+referenceIndex;
		Cursor cursor2 = db.rawQuery(string_query2, null);
		while (cursor2.moveToNext()) {
			fileType = cursor2.getInt(0);
		}
		cursor2.close();
		
		return fileType;
	}
	
	/**
	 * Reports whether a folder with index 1 exists. The quoted '1' still matches, because SQLite
	 * converts a text operand compared with an INTEGER column to a number.
	 */
	public boolean selectBasicFolder() {
		boolean bExist = false;
		String string_query = "SELECT * FROM SelfPT_Folder WHERE SPF_Index = '1' ";
		Cursor cursor = db.rawQuery(string_query, null);
		int int_count = cursor.getCount();
		if (int_count >= 1) {
			bExist = true;
		}
		cursor.close();
		return bExist;
	}
	
	public VideoData getRecentVideoData() {
		// Takes the newest video by date. Two videos saved in the same second have equal dates,
		// and which one wins is not fixed.
		String string_query = "SELECT * FROM SelfPT_Video ORDER BY SPV_Date DESC LIMIT 1";
		Cursor cursor = db.rawQuery(string_query, null);
		VideoData videoData = null;
		while (cursor.moveToNext()) {
			int int_index = cursor.getInt(0);
			int int_referenceIndex = cursor.getInt(1);
			String string_date = cursor.getString(2);
			String string_title = cursor.getString(3);
			int int_playTime = cursor.getInt(4);
			String string_recordFile = cursor.getString(5);
			
			// The folder index is always the base folder's here, whatever folder the video's reference
			// belongs to. Returns null when there are no videos.
			videoData = new VideoData(int_index, DefineClass.int_folderIndex, int_referenceIndex, string_date, string_title, int_playTime, string_recordFile, getReferenceFileType(int_referenceIndex));

		}
		cursor.close();
		return videoData;
	}
	/**
	 * Returns null when no video has this index; folderIndex is copied in and not checked.
	 */
	public VideoData getVideoData(int folderIndex, int videoIndex) {
		String string_query = "SELECT * FROM SelfPT_Video WHERE SPV_Index = "+videoIndex;
		Cursor cursor = db.rawQuery(string_query, null);
		VideoData videoData = null;
		while (cursor.moveToNext()) {
			int int_index = cursor.getInt(0);
			int int_referenceIndex = cursor.getInt(1);
			String string_date = cursor.getString(2);
			String string_title = cursor.getString(3);
			int int_playTime = cursor.getInt(4);
			String string_recordFile = cursor.getString(5);

			videoData = new VideoData(int_index, folderIndex, int_referenceIndex, string_date, string_title, int_playTime, string_recordFile, getReferenceFileType(int_referenceIndex));
		}
		cursor.close();
		return videoData;
	}
	
	/**
	 * Column 1, the video index, is skipped because the caller already supplied it; ordering by
	 * SPP_Index replays the events in the order they were inserted.
	 */
	public ArrayList<PlayData> selectSyncData(int videoIndex)  {
		ArrayList<PlayData> array_video = new ArrayList<PlayData>();

		String string_query = "SELECT * FROM SelfPT_Play WHERE SPP_VideoIndex = " + videoIndex + " ORDER BY SPP_Index ASC";
		Cursor cursor = db.rawQuery(string_query, null);
		while (cursor.moveToNext()) {
			int int_index = cursor.getInt(0);
			int int_flag = cursor.getInt(2);
			int int_time = cursor.getInt(3);
			int int_page = cursor.getInt(4);
			
			PlayData syncData = new PlayData(int_index, int_flag, int_time, int_page);
			array_video.add(syncData);
		}
		cursor.close();
		
		return array_video;
	}
	
	/**
	 * Returns the highest SPR_Index, which is the most recently inserted reference because
	 * AUTOINCREMENT never reuses ids. It returns 0 when the table is empty, and 0 cannot collide
	 * with a real index because ids start at 1.
	 */
	public int selectRecentReferenceData() {
		int int_index = 0;
		
		String string_query = "SELECT * FROM SelfPT_Reference ORDER BY SPR_Index DESC LIMIT 1";
		Cursor cursor = db.rawQuery(string_query, null);
		while (cursor.moveToNext()) {
			int_index = cursor.getInt(0);
		}
		cursor.close();
		
		return int_index;
	}

	/**
	 * Returns the SPV_Index of the newest video by date, or 0 when there are no videos.
	 */
	public int selectRecentRecordData() {
		int int_index = 0;

		String string_query = "SELECT * FROM SelfPT_Video ORDER BY SPV_Date DESC LIMIT 1";
		Cursor cursor = db.rawQuery(string_query, null);
		while (cursor.moveToNext()) {
			int_index = cursor.getInt(0);
		}
		cursor.close();

		return int_index;
	}
	
	/**
	 * The name is bound through the ? placeholder, so quotes inside it are stored as typed. The
	 * priority is concatenated as quoted text and converted to a number by the INTEGER column.
	 */
	public void updateFolder(int folderIndex, String string_name, int int_priority) {
		String string_query = "UPDATE SelfPT_Folder SET  SPF_Title = ?, SPF_Priority = '"+int_priority+"' WHERE SPF_Index = "+folderIndex+";";
		db.execSQL(string_query, new Object[] { string_name });
	}
	/**
	 * Can move the reference to another folder while rewriting its settings; SPR_ImgCount and
	 * SPR_ImageData keep their old values.
	 */
	public void updateReferenceData(int referenceIndex, int folderIndex, String title, int type, int goalTime, int alertTime, int stopRecording) {
		String string_query = "UPDATE SelfPT_Reference SET  SPR_FolderIndex = '"+folderIndex+"', SPR_Title = ?, SPR_Type = '"+type+"', SPR_AlertTime = '"+alertTime+"', SPR_GoalTime = '"+goalTime+"', SPR_RecordEnd = '"+stopRecording+"' WHERE SPR_Index = "+referenceIndex+";";
		db.execSQL(string_query, new Object[] { title });
	}
	public void updateReferenceDataName(int referenceIndex, String title) {
		String string_query = "UPDATE SelfPT_Reference SET  SPR_Title = ? WHERE SPR_Index = "+referenceIndex+";";
		db.execSQL(string_query, new Object[] { title });
	}
	/**
	 * No bind arguments are used because every value is an int; the quoted index still matches
	 * through the INTEGER column's type conversion.
	 */
	public void updateReferenceDataTimer(int referenceIndex, int goalTime, int alertTime, int stopRecording) {
		String string_query = "UPDATE SelfPT_Reference SET  SPR_GoalTime = '"+goalTime+"', SPR_AlertTime = '"+alertTime+"', SPR_RecordEnd = '"+stopRecording+"' WHERE SPR_Index = '"+referenceIndex+"';";
		db.execSQL(string_query);
	}
	/**
	 * Runs the same statement as updateVideoDataName.
	 */
	public void updateVideoData(int videoIndex, String title) {
		String string_query = "UPDATE SelfPT_Video SET  SPV_Title = ? WHERE SPV_Index = "+videoIndex+";";
		db.execSQL(string_query, new Object[] { title });
	}
	public void updateVideoDataName(int recordIndex, String title) {
		String string_query = "UPDATE SelfPT_Video SET  SPV_Title = ? WHERE SPV_Index = "+recordIndex+";";
		db.execSQL(string_query, new Object[] { title });
	}
	
	/**
	 * Removes only the folder row; references in that folder keep a SPR_FolderIndex that no longer
	 * matches any folder.
	 */
	public void deleteFolder(int folderIndex) {
		String string_query = "DELETE FROM SelfPT_Folder WHERE SPF_Index = "+folderIndex;
		db.execSQL(string_query);
	}
	/**
	 * The reference's videos stay in SelfPT_Video unless deleteVideoWithRefIndex is also called.
	 */
	public void deleteReference(int referenceIndex) {
		String string_query = "DELETE FROM SelfPT_Reference WHERE SPR_Index = "+referenceIndex;
		db.execSQL(string_query);
	}
	public void deleteVideo(int videoIndex) {
		String string_query = "DELETE FROM SelfPT_Video WHERE SPV_Index = "+videoIndex;
		db.execSQL(string_query);
	}
	/**
	 * Removes every video of the reference, but their play and image rows, which are keyed by
	 * video index, remain until deletePlayData and deleteImage are called for each video.
	 */
	public void deleteVideoWithRefIndex(int referenceIndex) {
		String string_query = "DELETE FROM SelfPT_Video WHERE SPV_ReferenceIndex = "+referenceIndex;
		db.execSQL(string_query);
	}
	/**
	 * Removes every sync event recorded for the video.
	 */
	public void deletePlayData(int videoIndex) {
		String string_query = "DELETE FROM SelfPT_Play WHERE SPP_VideoIndex = "+videoIndex;
		db.execSQL(string_query);
	}
	/**
	 * Removes every image row recorded for the video.
	 */
	public void deleteImage(int videoIndex) {
		String string_query = "DELETE FROM SelfPT_Image WHERE SPI_VideoIndex = "+videoIndex;
		db.execSQL(string_query);
	}

}
