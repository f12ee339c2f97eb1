/*
 * Holds four integers (an index, a flag, a time and a page) as a plain mutable record that can be
 * sent through a Parcel. writeToParcel and readFromParcel both use the field declaration order,
 * and CREATOR passes a Parcel to the Parcel constructor to rebuild an object.
 */
package app.dradera.mypt.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayData implements Parcelable{

	int int_index;
	int int_flag;
	int int_time;
	int int_page;
	
	/**
	 * Leaves all four fields at zero, for callers that fill them through the setters.
	 */
	public PlayData(){
		
	}
	public PlayData(Parcel _in) {
		readFromParcel(_in);
	}
	
	public PlayData(int _inIndex, int _flag, int _time, int _page) {
		int_index = _inIndex;
		int_flag = _flag;
		int_time = _time;
		int_page = _page;
	}
	
    public static final Parcelable.Creator<PlayData> CREATOR = new Parcelable.Creator<PlayData>() {

		public PlayData createFromParcel(Parcel source) {
			return new PlayData(source);
		}

		public PlayData[] newArray(int size) {
			return new PlayData[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(int_index);
		dest.writeInt(int_flag);
		dest.writeInt(int_time);
		dest.writeInt(int_page);
	}
	
	/**
	 * Must stay in step with writeToParcel, so a new field has to be added at the same position in
	 * both.
	 */
	private void readFromParcel(Parcel _in) {
		int_index 		= _in.readInt();
		int_flag 		= _in.readInt();
		int_time 		= _in.readInt();
		int_page 		= _in.readInt();
    }
	
	public int getInt_index() {
		return int_index;
	}
	
	public void setInt_index(int int_index) {
		this.int_index = int_index;
	}
	
	public int getInt_flag() {
		return int_flag;
	}
	
	public void setInt_flag(int int_flag) {
		this.int_flag = int_flag;
	}
	
	public int getInt_time() {
		return int_time;
	}
	
	public void setInt_time(int int_time) {
		this.int_time = int_time;
	}
	
	public int getInt_page() {
		return int_page;
	}
	
	public void setInt_page(int int_page) {
		this.int_page = int_page;
	}
	
	public static Parcelable.Creator<PlayData> getCreator() {
		return CREATOR;
	}
	
}
