/*
 * Builds paths to a fixed download directory under the external storage root, checks whether a
 * path names an existing regular file, and reports free and total bytes for the internal data
 * partition and for external storage. The String overloads build on getPathSaveFile and always end
 * in a separator, while the File overloads build on getFileSavePath. The methods share only the
 * SAVE_PATH constant. The external-storage space methods return -1 instead of querying when
 * storage is not mounted.
 */
package com.tellarix.tuan.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageUtil 
{  
    /**
     * Both path builders join this to the external storage root.
     */
    private static final String SAVE_PATH = "/Android/data/cn.com.rayli.magazinehouse/downloads/";

    /**
     * 判断SDCard是否存在
     */
    public static boolean checkSDStatus() 
    {
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

	public static String  getPathSaveFile(){
		File pathFile = new File(Environment.getExternalStorageDirectory(), SAVE_PATH);
		String sAPth =  pathFile.getAbsolutePath();
		// getAbsolutePath gives no trailing separator, so one is appended and callers can
		// concatenate names directly.
		if(!sAPth.endsWith(File.separator))
			sAPth += File.separator;
		return sAPth;
	}
	public static String  getPathSaveFile(String filename){
		String path = getPathSaveFile();
		// A null or empty name returns the base path unchanged. Otherwise the name is added as a
		// subdirectory, so "a" gives ".../downloads/a/".
		if(filename != null && !"".equals(filename)){
			path += filename + File.separator;
		}
		return path;
	}
	public static File  getFileSavePath(){
		return	new File(Environment.getExternalStorageDirectory(), SAVE_PATH);
	}
	public static File  getFileSavePath(String filename){
		File tmpFile = getFileSavePath();
		// Same null and empty rule as the String overload, but no trailing separator is added.
		if(filename != null && !"".equals(filename)){
			tmpFile = new File(tmpFile,filename);
		}
		return tmpFile;
	}
	public static boolean isFileExist(String filepath){
		if(filepath == null || "".equals(filepath)){
			Log.e("lfw","should not be there filepath is null :"+filepath);
			return false;
		}
		File file = new File(filepath);
		// Directories and missing paths both fail here.
		if(!file.isFile()){
			Log.e("lfw","file is not a file!:"+filepath);
			return false;
		}
		boolean flag = file.exists();
		if(!flag){
			Log.e("lfw","file is not exist!!:"+filepath);
		}
		return flag;
	}
    public static boolean isMounted()
    {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
    /**
     * return byte
     */
    public static long dataAvailSpace()
    {
		StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
		// The cast to long comes before the multiply, so 4096-byte blocks times 1,000,000 blocks
		// gives 4,096,000,000 instead of overflowing int.
		return (long) localStatFs.getBlockSize() * localStatFs.getAvailableBlocks();
	}
    public static long dataSumSpace()
    {
		StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
		return (long) localStatFs.getBlockSize() * localStatFs.getBlockCount();
	}


	public static long sdcardAvailSpace(){
		// -1 marks unmounted storage, which is different from 0 free bytes.
		long sdcardAvailSpace = -1L;
		if (isMounted()) {
			StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			sdcardAvailSpace = (long) localStatFs.getBlockSize() * localStatFs.getAvailableBlocks();
		}
		
		return sdcardAvailSpace;
	}
	public static long sdcardSumSpace(){
		long sdcardSumSpace = -1L;
		if (isMounted()) {
			StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			sdcardSumSpace = (long) localStatFs.getBlockSize() * localStatFs.getBlockCount();
		}
		
		return sdcardSumSpace;
	}
}
