/*
 * Stores and loads sync points for a video. Each PlayData's flag, time and page becomes one row
 * under the video index, and all rows are read back in one query. Each method opens and closes its
 * own BaseDB.
 */
package app.dradera.mypt.manager;

import android.content.Context;

import app.dradera.mypt.data.PlayData;

import java.util.ArrayList;

public class PlayDataManager {
	static PlayDataManager _shared = null;

	public static PlayDataManager shared() {

		synchronized (PlayDataManager.class) {
			if (_shared == null)
				_shared = new PlayDataManager();
		}

		return _shared;
	}
	
	public void addSyncData(int int_videoIndex,	ArrayList<PlayData> arr, Context ctx) {
		BaseDB dbMgr = BaseDB.open(ctx);

		for (int i = 0; i < arr.size(); i++) {
			PlayData sData = arr.get(i);
			dbMgr.insertSyncData(int_videoIndex, sData.getInt_flag(), sData.getInt_time(), sData.getInt_page());
		}

		dbMgr.close();
	}
	
	public ArrayList<PlayData> getSyncDataList(
			int videoIndex, Context ctx) {

		BaseDB dbMgr = BaseDB.open(ctx);
		ArrayList<PlayData> arr = dbMgr.selectSyncData(videoIndex);

		dbMgr.close();

		return arr;
	}
}
