/*
 * Lazily created singleton whose methods each open BaseDB, run one reference query or change, and
 * close it before returning.
 */
package app.dradera.mypt.manager;

import android.content.Context;
import android.util.Log;

import app.dradera.mypt.data.ReferenceData;

import java.util.ArrayList;

public class ReferenceDataManager {
	static ReferenceDataManager _shared = null;
	
	/**
	 * The class lock makes the null check and the creation one step, so first calls from several
	 * threads share one instance.
	 */
	public static ReferenceDataManager shared(){
		synchronized (ReferenceDataManager.class) {
			if(_shared == null){
				_shared = new ReferenceDataManager();
			}
		}
		return _shared;
	}
	
	public ArrayList<ReferenceData> getReferenceDataArr(int int_folderIndex,Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		ArrayList<ReferenceData> result_data = dbMgr.selectReferenceDataArr(int_folderIndex);
		dbMgr.close();
		return result_data;
	}
	
	public ReferenceData getReferenceData(int referenceIndex, Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		ReferenceData rData = dbMgr.selectReferenceData(referenceIndex);	
		dbMgr.close();
		
		return rData;
	}
	
	/**
	 * Removes the reference row, then its folder on disk, then its video rows, all through one
	 * open handle that is closed last.
	 */
	public void deleteReferenceData(int int_folderIndex,int int_Index,Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		dbMgr.deleteReference(int_Index);

		String string_path = DefineClass.getReferenceFolderName(int_folderIndex, int_Index);
		Log.e("path",string_path);
		FileManager.shared().DeleteDir(string_path);
		
		dbMgr.deleteVideoWithRefIndex(int_Index);
		
		dbMgr.close();
	}
	
	public void referenceNameChanged(int int_index,String string_title,Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		dbMgr.updateReferenceDataName(int_index, string_title);
		dbMgr.close();
	}
	
	public void referenceTimerChanged(int int_index, int goalTime, int alertTime, int stopRecoding, Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		dbMgr.updateReferenceDataTimer(int_index, goalTime, alertTime, stopRecoding);
		dbMgr.close();
	}
	
	public int getRererenceDataCount(Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		int result = dbMgr.selectReferenceDataCount();
		dbMgr.close();
		return result;
	}
}
