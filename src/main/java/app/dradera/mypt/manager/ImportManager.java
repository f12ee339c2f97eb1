/*
 * Imports material into the reference library. A PDF import reads the page count and inserts a
 * reference row through BaseDB. It takes the newest row index as its id, creates the reference
 * folder tree, then copies the file into it. If the copy fails, the row is deleted again. PDFs
 * come from the import folder or from a zipped sample among the raw resources; photo and voice
 * imports only make the row and folders.
 */
package app.dradera.mypt.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.dradera.mypt.R;

import com.radaee.pdf.Document;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ImportManager {
	static ImportManager _shared = null;

	public static ImportManager shared() {

		synchronized (ImportManager.class) {
			if (_shared == null)
				_shared = new ImportManager();
		}

		return _shared;
	}
	public void createDefaultFolder(Context ctx) {

		BaseDB dbMgr = BaseDB.open(ctx);
		dbMgr.insertFolder("basic folder", 0);
		dbMgr.close();
	}



	/**
	 * Every .pdf in the import folder goes into folder int_folderIndex, and each source is removed
	 * once its copy succeeds; an empty or unmounted folder adds nothing.
	 */
	public void checkImportFolder(String title, Context ctx) {

		ArrayList<String> array_pdf = getImportFileList();
		for (int i = 0; i < array_pdf.size(); i++) {
			String fromPath = DefineClass.string_folderPath + "/"
					+ DefineClass.string_importFolder + "/"
					+ array_pdf.get(i);
			addPDF(fromPath,array_pdf.get(i), ctx,true);
		}

	}
	/**
	 * The database row and its folders must exist before the copy, because the target path is
	 * built from the new reference index. The index is returned whether or not the copy worked.
	 */
	public int addPDF(String fromPath,String fileName, Context ctx,Boolean bDelete){
		

		Document doc = new Document();
		doc.Open(fromPath, "");
		int pCount = doc.GetPageCount();
		Log.e("Q","page num : "+pCount);
		doc.Close();

		int referenceIndex = shared().importPDF(DefineClass.int_folderIndex, fileName, pCount, ctx);
		String toPath = DefineClass.getImageWillBeSavedFolderName(DefineClass.int_folderIndex, referenceIndex)
				+ "/"+DefineClass.string_pdfFileName;
		
		Boolean success = FileManager.shared().copyFile(fromPath, toPath,bDelete);
		// After a failed copy, the reference just created is removed, so no row is left pointing
		// at a PDF that is not there.
		if(!success){
			ReferenceDataManager.shared().deleteReferenceData(DefineClass.int_folderIndex, referenceIndex, ctx);
		}
		
		return referenceIndex;
	}

	public final ArrayList<String> getImportFileList(){
		String path;
		// When storage is not mounted, the path "unmounted" has no listing, so the list comes back
		// empty.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = DefineClass.string_folderPath + "/"
					+ DefineClass.string_importFolder;

		} else {
			path = "unmounted";
		}
		ArrayList<String> mFileNames = FileManager.shared().getSDCardFileList(path, ".pdf");

		return mFileNames;
	}

	public void addSamplePDF(Context ctx){
		Locale l = ctx.getResources().getConfiguration().locale;
		l.getLanguage();
		
		InputStream in = ctx.getResources().openRawResource(R.raw.l_sample_eng);
		
		String pdfName = "sample_eng.pdf";
		String path = DefineClass.string_folderPath;

		boolean extracted = FileManager.shared().unZip(in,path);
		// unZip does not close the stream, so it is closed here whether or not extraction worked.
		try { in.close(); } catch (IOException e) {}
		// The archive must hold sample_eng.pdf at its top level; the extracted file is deleted
		// after it is copied in as "sample".
		if (extracted) addPDF(path+"/"+pdfName,"sample", ctx,true);
	}


	/**
	 * 사진첩에서 가져올 사진의 참조 데이터 및 폴더 생성
	 */
	public int importPhotoAndGetIndex(int folderIndex, Context ctx, String refName, int referencePageNum) {
		BaseDB dbMgr = BaseDB.open(ctx);
		dbMgr.insertReferenceData(folderIndex, refName, 3, 0, 0, 0, referencePageNum);
		// The new reference id is read as the most recent row right after the insert, before the
		// database is closed.
		int referenceIndex = dbMgr.selectRecentReferenceData();
		dbMgr.close();

		addReferenceFolder(folderIndex, referenceIndex);

		return referenceIndex;
	}
	
	public void importVoice(int folderIndex, String refName, Context ctx) {
		BaseDB dbMgr = BaseDB.open(ctx);
		dbMgr.insertReferenceData(folderIndex, refName, 4, 0, 0, 0, 0);
		int referenceIndex = dbMgr.selectRecentReferenceData();
		dbMgr.close();
		
		addReferenceFolder(folderIndex, referenceIndex);
		
	}

	public void importPPT(Context ctx) {

	}

	public int importPDF(int folderIndex, String refName, int referencePageNum, Context ctx) {
		
		// Doubles each single quote, so "it's notes" becomes "it''s notes", the SQL way of
		// escaping a quote inside a string literal.
		String filterName = refName.replace("'", "''");

		BaseDB dbMgr = BaseDB.open(ctx);
		dbMgr.insertReferenceData(folderIndex, filterName, 2, 0, 0, 0, referencePageNum);
		int referenceIndex = dbMgr.selectRecentReferenceData();
		dbMgr.close();

		addReferenceFolder(folderIndex, referenceIndex);

		return referenceIndex;
	}

	/**
	 * Does nothing unless external storage is mounted. mkdirs also creates missing parent folders,
	 * and the three subfolders match the DefineClass getters for image, voice and video paths.
	 */
	private void addReferenceFolder(int folderIndex, int referenceIndex) {
		String str_path;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			str_path = DefineClass.getReferenceFolderName(folderIndex, referenceIndex);
			File folder_reference = new File(str_path);
			if (!folder_reference.exists()) {
				folder_reference.mkdirs();
			}
			
			File folder_image = new File(str_path
					+ "/" + DefineClass.string_refFolderName);
			if (!folder_image.exists()) {
				folder_image.mkdirs();
			}
			
			File folder_voice = new File(str_path
					+ "/" + DefineClass.string_voiceFolderName);
			if (!folder_voice.exists()) {
				folder_voice.mkdirs();
			}
			
			File folder_video = new File(str_path+ "/" + DefineClass.string_videoFolderName);
			if (!folder_video.exists()) {
				folder_video.mkdirs();
			}
		}

	}
	
	public void updateFolderNameTest(Context ctx){
		BaseDB dbManager = BaseDB.open(ctx);
		dbManager.updateFolder(DefineClass.int_folderIndex, "변경된 제목", 3);
		dbManager.close();
	}
}
