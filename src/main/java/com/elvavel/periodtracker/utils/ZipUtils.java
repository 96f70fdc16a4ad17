/*
 * Packs a folder tree into a zip file and unpacks a zip into a folder. ZipFolder opens the output
 * stream and hands it to the recursive zip, which writes one entry per folder (a name ending in
 * "/") and one per file, copying each file's bytes with FileUtils.copy. UnZipFolder reads the
 * entries in order, making folders and writing files under the target folder. Both methods close
 * their streams in finally blocks, so a failed copy still releases them.
 */
package com.elvavel.periodtracker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder with its name in front of each entry, so that unzipping into the folder's parent
 * gives the folder back.
 */
public class ZipUtils {

	public static void ZipFolder(String folder, String zipFile) throws IOException {
		File dir = new File(folder);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			// The root prefix is the folder's own name: folder "/data/backup" gives entries
			// "backup/", "backup/a.db" and so on.
			zip(dir, dir.getName() + "/", out);
		} finally {
			out.close();
		}
	}

	private static void zip(File dir, String prefix, ZipOutputStream out) throws IOException {
		// An empty entry with a trailing slash records the folder itself, so empty folders come
		// back on unpacking.
		out.putNextEntry(new ZipEntry(prefix));
		out.closeEntry();
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				zip(file, prefix + file.getName() + "/", out);
				continue;
			}
			out.putNextEntry(new ZipEntry(prefix + file.getName()));
			InputStream in = new FileInputStream(file);
			try {
				FileUtils.copy(in, out);
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}

	public static void UnZipFolder(String zipFile, String outFolder) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(outFolder, entry.getName());
				// an entry may not climb out of the folder, as "../x" would
				if (!file.getCanonicalPath().startsWith(new File(outFolder).getCanonicalPath() + File.separator)) {
					throw new IOException("entry outside the folder: " + entry.getName());
				}
				// Folder entries are those whose name ends in "/", as zip writes them.
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// The parent is created here because a file entry need not follow an entry for its
				// folder.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					FileUtils.copy(in, out);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
