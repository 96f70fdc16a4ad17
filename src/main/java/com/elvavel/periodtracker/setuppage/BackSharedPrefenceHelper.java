/*
 * Saves every entry of a SharedPreferences into a file as one serialized ArrayList of Data
 * records. Each record holds a key, its value and a type code from getType. getType maps a value
 * to one of five codes and falls back to TYPE_STRING for any other value, null included. The
 * restore side in BackupRestoreHelper reads the list back and switches on getType again to put
 * each value into the right preference type.
 */
package com.elvavel.periodtracker.setuppage;

import android.content.SharedPreferences;

import com.elvavel.periodtracker.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * !!! 输入输出流使用完后需要关闭，不然当文件进行删除操作，且文件未不保存时，删除也会失败
 */
public class BackSharedPrefenceHelper {
	/**
	 * Type codes kept in Data.type. The restore switch compares against these same constants, so
	 * their values must stay stable.
	 */
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_STRING = 2;
	public static final int TYPE_BOOLEAN = 3;
	public static final int TYPE_LONG = 4;
	public static final int TYPE_FLOAT = 5;

	public static void backup(SharedPreferences perferences, String fileName) throws IOException {
		FileOutputStream out = null;
		ObjectOutputStream o = null;
		Map<String, ?> map = perferences.getAll();
		Set<String> keys = map.keySet();
		ArrayList<Data> list = new ArrayList<BackSharedPrefenceHelper.Data>();
		if (keys != null) {
			for (String key : keys) {
				// Each value is cast to Serializable because ObjectOutputStream writes the whole
				// list at once.
				list.add(new Data(key, (Serializable) map.get(key)));
			}
		}

		try {
			File file = new File(fileName);
			if (!file.exists()) {
				// FileOutputStream truncates an existing file, so an older backup under the same
				// name is overwritten.
				file.createNewFile();
			}

			out = new FileOutputStream(file);
			o = new ObjectOutputStream(out);
			o.writeObject(list);
		} catch (Exception e) {
			LogUtil.w(e);
			// The exception is logged and then rethrown, so backupToSD's catch sees the failure
			// and returns -1.
			throw e;
		} finally {

			// Close errors are swallowed so they do not hide the result of the write above.
			try {
				if (out != null) {
					out.close();
				}
				if (o != null) {
					o.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 获取类型
	 */
	public static int getType(Serializable value) {
		// Null and any unlisted class keep this default of TYPE_STRING.
		int type = TYPE_STRING;
		if (value instanceof Integer) {
			type = TYPE_INTEGER;
		} else if (value instanceof String) {
			type = TYPE_STRING;
		} else if (value instanceof Boolean) {
			type = TYPE_BOOLEAN;
		} else if (value instanceof Long) {
			type = TYPE_LONG;
		} else if (value instanceof Float) {
			type = TYPE_FLOAT;
		}
		return type;
	}

	/**
	 * Serialized form of one preference entry. The fixed serialVersionUID lets archives written
	 * earlier still deserialize while the fields stay compatible.
	 */
	static class Data implements Serializable {
		/**
		 * 默认的序列号
		 */
		private static final long serialVersionUID = -8239929191539460897L;
		public String name;
		public Serializable value;
		public int type;

		public Data() {
			super();
		}

		public Data(String name, Serializable value) {
			super();
			this.name = name;
			this.value = value;
			// The type is computed once, at construction, from the runtime class of the value.
			this.type = getType(value);
		}

	}

}
