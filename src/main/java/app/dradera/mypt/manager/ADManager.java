/*
 * Keeps one shared instance that tracks which ad type is active and the ad view it loaded.
 * CreateAD first clears any previous ad through CloseAD; for the Google type it then stores the
 * given view and starts loading a fresh AdRequest. GetHeight reads that view's height only while
 * the Google type is active and returns 0 otherwise.
 */
package app.dradera.mypt.manager;

import android.content.Context;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class ADManager implements AdListener
{
	private static final ADManager sharedObject = new ADManager();
	public enum eAD_TYPE {
		AD_NONE(0), AD_GOOGLE(1);
		
		private final int value;
		eAD_TYPE(int value) { this.value = value; }
	    public int getValue() { return value; }
	}
	eAD_TYPE m_eAdType = eAD_TYPE.AD_NONE;
	
	
	public static ADManager getInstance() { return sharedObject; }
	
	
	

	public void finalize() {
		CloseAD();
	}
	/**
	 * Any type without a case, such as AD_NONE, leaves no view stored, because CloseAD has already
	 * run.
	 */
	public void CreateAD(AdView _adView, eAD_TYPE eAdType) {
		CloseAD();
		m_eAdType = eAdType;
		switch(m_eAdType) {
		case AD_GOOGLE:
			CreateGoogle(_adView);
			break;
		}
	}
	public void CloseAD() {
		CloseGoogle();
		m_eAdType = eAD_TYPE.AD_NONE;
	}
	public void ShowAD(boolean bVisible) {
		
	}
	public void MoveAD(Context _ctx) {
	}
	public int GetHeight() {
		int nHeight = 0;
		switch(m_eAdType) {
		case AD_GOOGLE:
			nHeight = m_gAdView.getHeight();
			break;
		}
		return nHeight;
	}

	
	AdView m_gAdView;
	
	void CreateGoogle(AdView _adView) {
		m_gAdView = _adView;
		
		AdRequest req = new AdRequest();
		m_gAdView.loadAd(req);
	}
	/**
	 * Only drops this manager's reference to the view; nothing is called on the view itself.
	 */
	void CloseGoogle() {
		if(m_gAdView != null) {
			m_gAdView = null;
		}
	}
	public void onDismissScreen(Ad arg0) {
		Log.e("Q","dismiss");
	}
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		Log.e("Q","failed to receive ad (" + arg1 + ")");
	}
	public void onLeaveApplication(Ad arg0) {
	}
	public void onPresentScreen(Ad arg0) {
	}
	public void onReceiveAd(Ad arg0) {
	}
	
}
