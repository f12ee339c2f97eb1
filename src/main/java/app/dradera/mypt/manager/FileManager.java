package app.dradera.mypt.manager;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileManager {

	static FileManager _shared = null;

	/**
	 * Lazily created; the null check runs under the class lock so concurrent first calls share one
	 * instance.
	 */
	public static FileManager shared() {

		synchronized (FileManager.class) {
			if (_shared == null)
				_shared = new FileManager();
		}

		return _shared;
	}
	
	/**
	 * Returns false at once for null or empty paths, or when either file does not open. Otherwise
	 * it copies with transferTo until every byte is across, and removes the source afterwards when
	 * bDelete is true and the copy succeeded.
	 */
	public boolean copyFile(String originFileName, String toFileName, final Boolean bDelete) {
		boolean result = false;
		if(originFileName == null || "".equals(originFileName) || toFileName == null|| "".equals(toFileName))
		{
			return result;
		}
		
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		
		try {
			inputStream = new FileInputStream(originFileName);
			outputStream = new FileOutputStream(toFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (inputStream != null) try { inputStream.close(); } catch (IOException e2) {}
			return result;
		}
		
		FileChannel fcin = inputStream.getChannel();
		FileChannel fcout = outputStream.getChannel();
		
		try {
			long size = fcin.size();
			for (long done = 0; done < size; )
				done += fcin.transferTo(done, size - done, fcout);
			
			fcout.close();
			fcin.close();
			
			outputStream.close();
			inputStream.close();
			
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing again is harmless; after a failure these are still open.
			try { outputStream.close(); inputStream.close(); } catch (IOException e) {}
		}
		
		if (bDelete && result) {
			File f = new File(originFileName);
			boolean deleted = false;
			deleted = f.delete();
			if (deleted) {
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Each entry is written under targetDir. The input stream is not closed here, so the caller
	 * keeps ownership of it. Returns false when an entry could not be written.
	 */
	public boolean unZip(InputStream zipFileName, String targetDir) {
		FileOutputStream fout = null;
		try {
			ZipInputStream zip = new ZipInputStream(zipFileName);
			ZipEntry ze = null;
			while ((ze = zip.getNextEntry()) != null) {
				String allPath = targetDir + File.separator + ze.getName(); 
				// 경로에 폴더가 포함되어 있으면 상위 폴더 생성
				if(ze.getName().indexOf("/") != -1){
					File directory = new File(allPath).getParentFile();
					if(!directory.exists()){
						if (!directory.mkdirs()) {
				            throw new IOException("Unable to create folder " + directory);
				        }
					}
				}
				
				fout = new FileOutputStream(allPath);
				
				
				byte[] buffer = new byte[1024];
				int c;
				// ZipInputStream returns -1 at the end of the current entry, so each loop copies
				// exactly one entry.
				while((c = zip.read(buffer)) != -1){
					fout.write(buffer,0,c);
				}
				zip.closeEntry();
				fout.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (fout != null) try { fout.close(); } catch (IOException e2) {}
			return false;
		}
		return true;
	}

	/**
	 * Adds every file directly under path whose name ends with fileType as a top-level entry named
	 * by its file name. Subfolders are not descended into.
	 */
	public void zip(String destZipFile, String path, String fileType) {
		 
	    try {
	        byte[] buffer = new byte[1024];
	 
	        // ZIP 파일 생성
	        FileOutputStream fos = new FileOutputStream(destZipFile);
	 
	        // ZIP 설정
	        ZipOutputStream zos = new ZipOutputStream(fos);
	        ZipEntry ze = null;
	 
	        // 압축하려는 path
	        File dir = new File(path);
	        File[] f = dir.listFiles();
	        FileInputStream in;
	        
	        for(int i=0; i<f.length;i++){
	        	System.out.println("Adding file: " + f[i].getName());
	        	
	        	FilenameFilter filter = new JavaFilter(fileType);
	        	if(filter.accept(f[i],f[i].getName())){
	        		Log.e("Q","ok");
	        	}else{
	        		Log.e("Q","no");
	        		continue;
	        	}
	        	
	        	in = new FileInputStream(f[i]);
	        	ze = new ZipEntry(f[i].getName());
	        	
	        	zos.putNextEntry(ze);
	        	
	        	int len;
	 
	        	while ((len = in.read(buffer)) > 0) {
	        		zos.write(buffer, 0, len);
	        	}
	 
	        	// Entry 설정
	        	zos.closeEntry();
	        	in.close();
	        }
	 
	        // ZIP 설정 종료
			zos.close();

		} catch (IOException ioe) {
			System.out.println("Error creating zip file" + ioe);
		}
	    
	}
	
	/**
	 * Matches by case-sensitive suffix only, so ".pdf" accepts "a.pdf" but not "a.PDF". The dir
	 * argument is not used.
	 */
	public class JavaFilter implements FilenameFilter{
		String extension = null;
		
		public JavaFilter(String extension){
			super();
			this.extension = extension;
		}
		
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(extension);
		}
		
	}

	/**
	 * Always writes PNG, which is lossless, so Bitmap.compress does not use imageQuality. An
	 * existing file is truncated by the output stream.
	 */
	public void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath,int imageQuality) {


		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try
		{
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			
			bitmap.compress(Bitmap.CompressFormat.PNG, imageQuality, out);                        
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try
			{
				if (out != null) {
					out.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Deletes depth-first so each directory is already empty before its own delete call.
	 */
	public void DeleteDir(String _Dir){

		File file = new File(_Dir);
		File[] childFileList = file.listFiles();
		// A plain file or a missing path has no list, and is only deleted.
		if (childFileList == null) childFileList = new File[0];

		for(File childFile : childFileList)
		{
			if(childFile.isDirectory()) {
				DeleteDir(childFile.getAbsolutePath());  
			}
			else {
				childFile.delete();  
			}

		}
		file.delete();
	}
	
	/**
	 * 하나의 파일을 삭제 할 때 사용한다.
	 * @param _filePath
	 */
	public void deleteFile(String _filePath){

		File file = new File(_filePath);
		file.delete();
	}
	
	/**
	 * Returns the literal "unmounted" instead of a path when external storage is not mounted.
	 */
	public String sdPath() {

		String mSdPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		} else {
			mSdPath = "unmounted";
		}

		return mSdPath;

	}
	
	/**
	 * Returns bare file names, not full paths, and an empty list when nothing matches.
	 */
	public ArrayList<String> getSDCardFileList(String sdPath, String extension) {
		ArrayList<String> mFileNames = new ArrayList<String>();
		File files = new File(sdPath);


		File[] list = files.listFiles(new JavaFilter(extension));
		// A missing folder, such as the "unmounted" path, has no list.
		if(list != null && list.length > 0) {
			for (File currentFileName : list) {
				mFileNames.add(currentFileName.getName());
			}
			return mFileNames;
		}else {return mFileNames;}

	}

}
