/*
 * Singleton that keeps flags and counters in the private preferences file "shared_prefs" (mode 0)
 * and reads reference and video counts from BaseDB, opening and closing it on each call.
 */
package app.dradera.mypt.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager {
	static SettingManager _shared = null;
	
	public static SettingManager shared(){
		synchronized (SettingManager.class) {
			if(_shared == null){
				_shared = new SettingManager();
			}
		}
		return _shared;
	}
	
	/**
	 * Reads before it writes: the first call ever gets the default true, and since every call
	 * stores false, all later calls return false.
	 */
	public boolean isFirstRun(Context ctx){
		boolean first = false;
		
		SharedPreferences pref = ctx.getSharedPreferences("shared_prefs",0);
		SharedPreferences.Editor editor = pref.edit();
		first = pref.getBoolean("firstRun", true);
		editor.putBoolean("firstRun", false);
		editor.commit();
		
		return first;
	}
	
	public boolean existBasicForderInDB(Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		Boolean bExist = dbMgr.selectBasicFolder();
		dbMgr.close();
		return bExist;
	}
	
	public boolean getUserPurchased(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences("shared_prefs",0);
		boolean userPurchased = pref.getBoolean("userBuyed", false);
		return userPurchased;
	}
	
	public void setUserPerchased(Boolean buy,Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences("shared_prefs",0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("userBuyed", buy);
		editor.commit();
	}
	
	public int getReferenceDataCount(Context ctx){
		BaseDB dbMgr = BaseDB.open(ctx);
		int count = dbMgr.selectReferenceDataCount();
		dbMgr.close();
		return count;
	}
	
	public int getVideoDataCount(Context ctx, int int_refIndex){
		BaseDB dbMgr = BaseDB.open(ctx);
		int count = dbMgr.selectVideoDataCount(int_refIndex);
		dbMgr.close();
		return count;
	}
	
	public void setUserReview(boolean bool_cant,Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences("shared_prefs",0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("userReview", bool_cant);
		editor.commit();
	}
	
	public boolean getUserReview(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences("shared_prefs",0);
		boolean bool_review = pref.getBoolean("userReview", false);
		return bool_review;
	}
	
	public int getUpdateVersionNum(Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences("shared_prefs",0);
		// Returns 1 when no version has been stored yet.
		int version = pref.getInt("updateVersionNum", 1);
		return version;
	}
	
	public void setUpdateVersionNum(int version, Context ctx){
		SharedPreferences pref = ctx.getSharedPreferences("shared_prefs",0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("updateVersionNum", version);
		editor.commit();
	}
	
	/**
	 * Counts calls in "reviewPopup": calls one to five raise it from 0 to 5 and return false, and
	 * the sixth sees 5, resets it to 0 and returns true, so every sixth call asks unless the
	 * review flag is set.
	 */
	public Boolean showReviewPopup(Context ctx){
		if(getUserReview(ctx)) return false; //이미 리뷰를 썼다면 팝업 안나옴
		
		Boolean result = false;
		SharedPreferences pref = ctx.getSharedPreferences("shared_prefs",0);
		int num = pref.getInt("reviewPopup", 0);
		SharedPreferences.Editor editor = pref.edit();
		if(num >= 5){
			editor.putInt("reviewPopup", 0);
			editor.commit();
			result = true;
		}else{
			editor.putInt("reviewPopup", num+1);
			editor.commit();
			result = false;
		}
		
		return result;
	}
}
