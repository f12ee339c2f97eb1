/*
 * Holds one folder record (an index, a name, a date string and a priority) and flattens it to a
 * Parcel so it can be passed between Android components. The Parcel constructor is reached through
 * CREATOR and rebuilds an object by reading back the fields writeToParcel wrote, in the same
 * order.
 */
package app.dradera.mypt.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FolderData implements Parcelable{

	int int_index;
	String string_folderName;
	String string_date;
	int int_priority;
	
	public FolderData(Parcel _in) {
		readFromParcel(_in);
	}
	
	public FolderData(int _inIndex, String _folderName, String _date, int _priority) {
		int_index = _inIndex;
		string_folderName = _folderName;
		string_date = _date;
		int_priority = _priority;
	}
	
    /**
     * Android looks up this static field by name to rebuild FolderData objects from a Parcel, and
     * it hands each Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<FolderData> CREATOR = new Parcelable.Creator<FolderData>() {

		public FolderData createFromParcel(Parcel source) {
			return new FolderData(source);
		}

		public FolderData[] newArray(int size) {
			return new FolderData[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes both ints before both strings, which is not the field declaration order, so
	 * readFromParcel must read in this same sequence or values land in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(int_index);
		dest.writeInt(int_priority);
		dest.writeString(string_folderName);
		dest.writeString(string_date);
	}
	
	private void readFromParcel(Parcel _in) {
		int_index 			= _in.readInt();
		int_priority 		= _in.readInt();
		string_folderName 	= _in.readString();
		string_date 		= _in.readString();
    }

	public int getInt_index() {
		return int_index;
	}

	public void setInt_index(int int_index) {
		this.int_index = int_index;
	}

	public String getString_folderName() {
		return string_folderName;
	}

	public void setString_folderName(String string_folderName) {
		this.string_folderName = string_folderName;
	}

	public String getString_date() {
		return string_date;
	}

	public void setString_date(String string_date) {
		this.string_date = string_date;
	}

	public int getInt_priority() {
		return int_priority;
	}

	public void setInt_priority(int int_priority) {
		this.int_priority = int_priority;
	}

	public static Parcelable.Creator<FolderData> getCreator() {
		return CREATOR;
	}	

}
