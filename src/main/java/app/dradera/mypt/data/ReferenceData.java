/*
 * Describes one reference item placed in a folder: its index and owning folder index, a title, a
 * date, a file type, three timing or recording settings, and image and record counts. Objects come
 * either from the full field constructor, which also unescapes the title, or from a Parcel through
 * CREATOR. writeToParcel and readFromParcel move all ten fields in one fixed order, so instances
 * can be passed between Android components.
 */
package app.dradera.mypt.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ReferenceData implements Parcelable{

	int int_index;
	int int_folderIndex;
	String string_title;
	String string_date;
	int int_fileType;
	int int_goalTime;
	int int_alertTime;
	int int_stopRecording;
	int int_imgCount;
	int int_recordCount;
	
	public ReferenceData() {
		
	}
	public ReferenceData(Parcel _in) {
		readFromParcel(_in);
	}
	
	/**
	 * Takes the date before the title, the reverse of how the Parcel stores them, so callers must
	 * pass the arguments in this order. The title must not be null because replace is called on
	 * it.
	 */
	public ReferenceData(int _int_index, int _int_folderIndex,
						String _string_date, String _string_title, int _fileType, 
						int _goalTime, int _alertTime, int _stopRecording, int _imgCount, int _recordCount) {
		int_index 			= _int_index;
		int_folderIndex 	= _int_folderIndex;
		// Collapses doubled single quotes, so It''s becomes It's. A title read from a Parcel or
		// given to setString_title is stored as it is.
		string_title 		= _string_title.replace("''", "'");
		string_date 		= _string_date;
		int_fileType 		= _fileType;
		int_goalTime		= _goalTime;
		int_alertTime		= _alertTime;
		int_stopRecording 	= _stopRecording;
		int_imgCount		= _imgCount;
		int_recordCount		= _recordCount;
	}
	
	
    public static final Parcelable.Creator<ReferenceData> CREATOR = new Parcelable.Creator<ReferenceData>() {

		public ReferenceData createFromParcel(Parcel source) {
			return new ReferenceData(source);
		}

		public ReferenceData[] newArray(int size) {
			return new ReferenceData[size];
		}
	};
	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The order here is index, folder index, title, date, then six ints. readFromParcel reads the
	 * same sequence, so any change must be made in both.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(int_index);
		dest.writeInt(int_folderIndex);
		dest.writeString(string_title);
		dest.writeString(string_date);
		dest.writeInt(int_fileType);
		dest.writeInt(int_goalTime);
		dest.writeInt(int_alertTime);
		dest.writeInt(int_stopRecording);
		dest.writeInt(int_imgCount);
		dest.writeInt(int_recordCount);
	}
	
	private void readFromParcel(Parcel _in) {
		int_index 			= _in.readInt();
		int_folderIndex 	= _in.readInt();
		string_title 		= _in.readString();
		string_date 		= _in.readString();
		int_fileType 		= _in.readInt();
		int_goalTime 		= _in.readInt();
		int_alertTime 		= _in.readInt();
		int_stopRecording 	= _in.readInt();
		int_imgCount 		= _in.readInt();
		int_recordCount 	= _in.readInt();
    }

	public int getInt_index() {
		return int_index;
	}
	
	public void setInt_index(int int_index) {
		this.int_index = int_index;
	}
	
	public int getInt_folderIndex() {
		return int_folderIndex;
	}
	
	public void setInt_folderIndex(int int_folderIndex) {
		this.int_folderIndex = int_folderIndex;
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


	public int getInt_fileType() {
		return int_fileType;
	}
	
	public void setInt_fileType(int int_fileType) {
		this.int_fileType = int_fileType;
	}


	public int getInt_goalTime() {
		return int_goalTime;
	}
	
	public void setInt_goalTime(int int_goalTime) {
		this.int_goalTime = int_goalTime;
	}

	
	public int getInt_alertTime() {
		return int_alertTime;
	}
	
	public void setInt_alertTime(int int_alertTime) {
		this.int_alertTime = int_alertTime;
	}
	

	public int getInt_stopRecording() {
		return int_stopRecording;
	}
	
	public void setInt_stopRecording(int int_stopRecording) {
		this.int_stopRecording = int_stopRecording;
	}

	public int getInt_recordCount() {
		return int_recordCount;
	}
	
	/**
	 * Despite its name, this sets the record count that getInt_recordCount returns.
	 */
	public void setInt_count(int int_count) {
		this.int_recordCount = int_count;
	}
	
	public static Parcelable.Creator<ReferenceData> getCreator() {
		return CREATOR;
	}
	public int getInt_imgCount() {
		return int_imgCount;
	}
	public void setInt_imgCount(int int_imgCount) {
		this.int_imgCount = int_imgCount;
	}
	
}
