/*
 * Describes one recorded video entry tied to a folder and to a reference through their indexes,
 * with a date, a title, a time, a record name and a file type. The field constructor unescapes the
 * title, while the Parcel path through CREATOR restores every field as stored. writeToParcel and
 * readFromParcel share one order, the declaration order, so instances survive being passed between
 * Android components.
 */
package app.dradera.mypt.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoData implements Parcelable{

	int int_index;
	int int_folderIndex;
	
	int int_referenceIndex;
	String string_date;
	String string_title;
	int int_time;
	String string_recordName;
	int int_fileType;
	
	/**
	 * Leaves the ints at zero and the strings null until the setters fill them. This form skips
	 * the title unescaping that the field constructor applies.
	 */
	public VideoData() {
		
	}
	public VideoData(Parcel _in) {
		readFromParcel(_in);
	}
	
	public VideoData(int _inIndex, int _folderIndex, int _referenceIndex, 
					 String _date, String _title, int _time, String _recordName, int _type) {
		int_index 			= _inIndex;
		int_folderIndex		= _folderIndex;
		
		int_referenceIndex 	= _referenceIndex;
		string_date 		= _date;
		// Turns each pair of single quotes into one, so Tom''s clip becomes Tom's clip. A null
		// title throws NullPointerException here.
		string_title 		= _title.replace("''", "'");
		int_time 			= _time;
		string_recordName	= _recordName;
		int_fileType 		= _type;
	}
	
    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {

		public VideoData createFromParcel(Parcel source) {
			return new VideoData(source);
		}

		public VideoData[] newArray(int size) {
			return new VideoData[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Five ints and three strings are written interleaved in declaration order. The reader below
	 * relies on that exact sequence, so a field added here must be read at the same point there.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(int_index);
		dest.writeInt(int_folderIndex);
		
		dest.writeInt(int_referenceIndex);
		
		dest.writeString(string_date);
		
		dest.writeString(string_title);
		dest.writeInt(int_time);
		dest.writeString(string_recordName);
		dest.writeInt(int_fileType);
	}
	
	private void readFromParcel(Parcel _in) {
		int_index 		= _in.readInt();
		int_folderIndex = _in.readInt();
		
		int_referenceIndex 	= _in.readInt();
		string_date 		= _in.readString();
		string_title 		= _in.readString();
		int_time 			= _in.readInt();
		string_recordName 	= _in.readString();
		int_fileType 		= _in.readInt();
    }

	public int getInt_index() {
		return int_index;
	}
	
	public void setInt_index(int int_index) {
		this.int_index = int_index;
	}
	
	public int getInt_referenceIndex() {
		return int_referenceIndex;
	}
	
	public void setInt_referenceIndex(int int_referenceIndex) {
		this.int_referenceIndex = int_referenceIndex;
	}
	
	public String getString_date() {
		return string_date;
	}
	
	public void setString_date(String string_date) {
		this.string_date = string_date;
	}
	
	public String getString_title() {
		return string_title;
	}
	
	public void setString_title(String string_title) {
		this.string_title = string_title;
	}
	
	public String getString_recordName() {
		return string_recordName;
	}
	
	public void setString_recordName(String string_recordName) {
		this.string_recordName = string_recordName;
	}
	
	public int getInt_time() {
		return int_time;
	}
	
	public void setInt_time(int int_time) {
		this.int_time = int_time;
	}
	
	public static Parcelable.Creator<VideoData> getCreator() {
		return CREATOR;
	}
	
	public int getInt_folderIndex() {
		return int_folderIndex;
	}
	
	public void setInt_folderIndex(int int_folderIndex) {
		this.int_folderIndex = int_folderIndex;
	}

	public int getInt_fileType() {
		return int_fileType;
	}
	
	public void setInt_fileType(int int_fileType) {
		this.int_fileType = int_fileType;
	}


}
