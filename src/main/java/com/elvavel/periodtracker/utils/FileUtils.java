package com.elvavel.periodtracker.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Files of the backup: the zips lie in PATH, and a backup is put together in TEMP first.
 */
public class FileUtils {

	/**
	 * Computed once, when the class is first loaded.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/PTracker";

	/**
	 * Zipped with its folder name, so a backup unzipped into PATH comes back here.
	 */
	public static final String TEMP = PATH + "/temp";

	// a backup needs far less than this
	private static final long MIN_STORE = 1024 * 1024;

	public static void initDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs makes missing parents too, so TEMP can be made before PATH exists.
			dir.mkdirs();
		}
	}

	public static boolean isExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Deletes a file, or all that a folder holds; the folder itself stays, so TEMP can take the
	 * next backup.
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null on an I/O error; then nothing is deleted.
			if (files != null) {
				for (File child : files) {
					deleteFile(child);
					// The recursion empties a child folder first, since File.delete removes only
					// empty folders.
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	/**
	 * true when external storage is mounted and writable.
	 */
	public static boolean checkSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * true when external storage has room for a backup.
	 */
	public static boolean getAvailableStore() {
		// Usable space counts only what this app may write; the bar is 1048576 bytes.
		return Environment.getExternalStorageDirectory().getUsableSpace() > MIN_STORE;
	}

	/**
	 * The backup's name for a day: "yyyyMMdd".
	 */
	public static String getDate(GregorianCalendar date) {
		// Calendar.MONTH starts at 0, so March is 2 and becomes 3.
		return date.get(Calendar.YEAR)
				+ StringUtils.buildZero(date.get(Calendar.MONTH) + 1, 2)
				+ StringUtils.buildZero(date.get(Calendar.DAY_OF_MONTH), 2);
	}

	/**
	 * The empty file name.ext in TEMP, or null when it cannot be made.
	 */
	public static File newFileName(String name, String ext) {
		File file = new File(TEMP + "/" + name + "." + ext);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			LogUtil.w(e);
			return null;
		}
		return file;
	}

	/**
	 * Copies from into to; from stays, as the database is still in use.
	 */
	public static void moveFile(File from, File to) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			copy(in, out);
		} finally {
			// Both streams are closed in finally, also when the copy throws.
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		// Read in 8192-byte chunks; the last one may be shorter, so only count bytes are written.
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
