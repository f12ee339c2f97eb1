/*
 * Callback methods an implementer supplies to receive record time text, image index, completion
 * path, button state and time-limit events.
 */
package app.dradera.mypt.manager;

public interface RecordInterface {
    public void showRecordTime(String string_time);
    public void setImageNum(int int_index);
    public void recordDBMakeComplete(String string_path);
    public void setRecordBtn(Boolean bool_enable);
    public void recordOneHourPassed();
    public void recordSettingTimeOver(Boolean isRecording);
}
