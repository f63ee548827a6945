/*
 * Manages the app's files on external storage. It holds fixed folder paths for JSON data, cached
 * images, temporary files and saved pictures; the getters create those folders on first use, and
 * helpers copy, delete, save and read files. JSON text is stored either under its own name in the
 * json folder (saveData and readFile) or under the MD5 hex of a key in a folder the caller gives
 * (saveJsonFile and readJsonFile). Most failures are caught inside, so callers get null, or
 * nothing is written, instead of an exception.
 */
package com.tellarix.tuan.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 文件相关工具类
 * 
 */
public class FileUtil {
	/**
	 * These paths are computed once, when the class loads. dataRoot and picsRootDirectory end in
	 * "/" but the three subfolder paths do not, which is why readers and writers add "/" before a
	 * file name.
	 */
	public static final String dataRoot = Environment.getExternalStorageDirectory()
			+ "/android/data/com.tellarix.tuan/";
	public static final String jsonDirectory = dataRoot + "json";
	public static final String imageCacheDirectory = dataRoot + "image";
	public static final String tempDirectory = dataRoot + "temp";
	
	public static final String picsRootDirectory = Environment
			.getExternalStorageDirectory() + "/dcim/tellarix/";
	
	/**
	 * 获取data目录
	 * 
	 * @return
	 */
	public static String getDataRoot() {
		File dir = new File(dataRoot);
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the path is returned even if the folder
			// could not be made.
			dir.mkdirs();
		}
		return dataRoot;
	}
	
	/**
	 * 图片存放跟路径
	 * 
	 * @return
	 */
	public static String getPicRootPath() {
		File dir = new File(picsRootDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return picsRootDirectory;
	}

	public static String getImageCacheRootPath() {
		File dir = new File(imageCacheDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return imageCacheDirectory;
	}
	public static String getTempPath() {
		File dir = new File(tempDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return tempDirectory;
	}

	/**
	 * 图片文件路径
	 * 
	 * @param url
	 * @return
	 */
	public static String getPicPath(String url) {
		String path = null;
		if (!Tookit.isNul(url)) {

			String name = getFileName(url);
			path = getPicRootPath() + name;
		}
		return path;
	}
	/**
	 * 把字符串转为md5
	 * @param s
	 * @return
	 */
	public static String getMD5(String s) {
		char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};       
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            // MD5 yields 16 bytes, so the hex string is 32 characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, and the mask keeps only the
                // high nibble: byte 0xA3 (-93) gives 'a' and then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];               
            }
            s = new String(str);            
 
        } catch (Exception e) {
            // Any failure, including a null input, returns null instead of a hash.
            return null;
        }
        return s;

	}

	/**
	 * 获取文件名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		String fileName = null;
		if (filePath != null && filePath.length() > 0) {
			int i = filePath.lastIndexOf("/");
			// With no "/", lastIndexOf gives -1 and the whole string is kept; null or empty input
			// returns null.
			fileName = filePath.substring(i + 1);
		}
		return fileName == null ? null : fileName.trim();
	}

	/**
	 * 获取文件后缀名
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getExtention(String fileName) {
		String extention = null;
		if (fileName != null && fileName.length() > 0) {
			int i = fileName.lastIndexOf(".");
			if (i > -1
					&& i < fileName.length()) {
				// "a.b.jpg" gives "jpg", a trailing dot gives an empty string, and a name with no
				// dot gives null.
				extention = fileName.substring(i + 1);
			}
		}
		return extention;
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			// The folder can only be deleted once delAllFile has emptied it; errors are printed,
			// not thrown.
			new File(folderPath).delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param srcPath
	 *            String 原文件路径 如：c:/fqf.txt
	 * @param savePath
	 *            String 复制后路径 如：f:/fqf.txt
	 */
	public static void copyFile(String srcPath, String savePath) {
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int byteSum = 0;
			int byteRead = 0;
			File srcfile = new File(srcPath);
			// If the source is missing, nothing is copied and no target file is created.
			if (srcfile.exists()) { // 文件存在时
				inStream = new FileInputStream(srcPath); // 读入原文件
				fs = new FileOutputStream(savePath);
				byte[] buffer = new byte[1444];
				while ((byteRead = inStream.read(buffer)) != -1) {
					byteSum += byteRead; // 字节数 文件大小
					fs.write(buffer, 0, byteRead);
				}
				inStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (fs != null) {
						fs.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 删除文件夹里面的所有文件
	 * 
	 * @param path
	 */
	public static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			// Plain files are deleted directly. For a subfolder, its contents go first and then
			// delFolder removes it, because a folder must be empty before it can be deleted.
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
			}
		}
	}

	/**
	 * 存储数据文件
	 * 
	 * @param jsonString
	 * @param name
	 */
	public static void saveData(String jsonString, String name) {
		// Nothing is written when StorageUtil.checkSDStatus returns false. Write errors are
		// swallowed silently, so callers cannot tell whether the save happened.
		if (StorageUtil.checkSDStatus()) {
			OutputStream output = null;
			try {
				File dir = new File(jsonDirectory);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File mfile = new File(jsonDirectory+"/"+name);
				mfile.createNewFile();
				// Opening the stream truncates any existing file, so the new text fully replaces
				// the old.
				output = new FileOutputStream(mfile);
				byte[] byteArr = jsonString.getBytes();
				output.write(byteArr, 0,
						byteArr.length);
				output.flush();
			} catch (Exception e) {

			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} 
	}
	/**
	 * 存储数据文件
	 *
	 * @param jsonString
	 * @param path
	 * @param filename
	 */
	public static void saveJsonFile(String jsonString, String path,String filename) {
		if (StorageUtil.checkSDStatus()) {
			OutputStream output = null;
			try {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The path and the hash are joined with no separator, so path must end in one.
				// readJsonFile builds the same name, so the same path and filename read back what
				// was saved.
				File mfile = new File(path+ getMD5(filename));
				mfile.createNewFile();
				output = new FileOutputStream(mfile);
				byte[] byteArr = jsonString.getBytes();
				output.write(byteArr, 0,
						byteArr.length);
				output.flush();
			} catch (Exception e) {

			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 读取数据文件
	 * @param fileName
	 * @return
	 */
	public static String readFile(String fileName) {
		FileInputStream fileIn = null;
		ByteArrayOutputStream byteOut = null;
		try {
			fileIn = new FileInputStream(new File(jsonDirectory+"/"+ fileName));
			byteOut = new ByteArrayOutputStream();
			for (;;) {
				// Bytes are read one at a time and decoded with the platform default charset, the
				// same charset saveData used to encode them.
				final int value = fileIn.read();
				if (value != -1) {
					byteOut.write(value);
				} else {
					break;
				}
			}
			return byteOut.toString();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (byteOut != null) {
					byteOut.close();
				}
				if (fileIn != null) {
					fileIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This is reached when the file is missing (caught silently) or when reading fails.
		return null;
	}
	/**
	 * 读取数据文件
	 *
	 * @param path
	 * @param fileName
	 * @return
	 */
	public static String readJsonFile(String path,String fileName) {
		FileInputStream fileIn = null;
		ByteArrayOutputStream byteOut = null;
		try {
			fileIn = new FileInputStream(new File(path + getMD5(fileName)));
			byteOut = new ByteArrayOutputStream();
			for (;;) {
				final int value = fileIn.read();
				if (value != -1) {
					byteOut.write(value);
				} else {
					break;
				}
			}
			return byteOut.toString();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (byteOut != null) {
					byteOut.close();
				}
				if (fileIn != null) {
					fileIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
