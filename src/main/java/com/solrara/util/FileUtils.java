/*
 * File helpers for reading a stream into a UTF-8 string and extracting a zip stream into a
 * directory. They also prepare an image folder on external storage, report free space, delete
 * trees and build hashed file paths. Extraction checks each file entry with isInsideDir before
 * createZipEntryFile builds its parent folders and the output file is written.
 */
package com.solrara.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.solrara.imagecache.Md5Util;

import org.apache.http.util.CharArrayBuffer;

public final class FileUtils {
	/**
	 * Log tag taken from the simple class name, i.e. FileUtils.
	 */
	private static final String TAG = ClassNameUtils.getSimpleClassName(FileUtils.class);

	/**
	 * Read the stream and return the string.
	 */
	public static String readStreamToString(InputStream is) throws IOException {
		// Closing the reader in finally also closes the given stream, so the caller must not reuse
		// it.
		Reader reader = null;
		reader = new InputStreamReader(is, "UTF-8");
		// The buffer starts at 4096 chars and grows; each read appends only the l chars actually
		// read, never the stale rest of tmp.
		CharArrayBuffer buffer = new CharArrayBuffer(4096);
		try {
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
		} finally {
			reader.close();
		}

		return buffer.toString();
	}

  /**
   * Directory entries are skipped because createZipEntryFile makes every parent folder a file
   * entry needs. The first entry that would land outside unzipDir aborts the run with IOException;
   * files already extracted stay on disk.
   */
  public static void unzip(InputStream in, String unzipDir) throws Exception {
  Log.d("FileUtil", "--------readZip oldFile="+in+"/newFile="+unzipDir);
      ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(in));
      ZipEntry zipEntry = null;
      // Both streams are closed in finally, so a corrupt archive or a full disk leaks no handle.
      try {
          while ((zipEntry = zipInputStream.getNextEntry()) != null) {  
              byte[] buff = new byte[2048];
              if (!zipEntry.isDirectory()) {  
                  if (!isInsideDir(unzipDir, zipEntry.getName())) {
                      zipInputStream.close();
                      throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                  }
                  //创建目标文件  
                  File createFile = createZipEntryFile(unzipDir, zipEntry.getName());  
                  BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(createFile));  
                  try {
                      int len = 0;  
                      // read returns -1 at the end of the current entry, not of the archive, so
                      // the outer loop moves on to the next entry.
                      while ((len = zipInputStream.read(buff, 0, 2048)) != -1) {  
                              bos.write(buff, 0, len);  
                      }  
                      bos.flush();  
                  } finally {
                      bos.close();  
                  }
              }  
          }  
      } finally {
          zipInputStream.close();  
      }
  }
  
  
  /**
   * Canonical paths resolve . and .. segments, so an entry such as ../x.txt under /data/out
   * becomes /data/x.txt and fails the check. Ending the prefix with a separator stops /data/out2/x
   * from matching the base /data/out.
   */
  private static boolean isInsideDir(String unzipDir, String entryName) throws IOException {
      File baseDir = new File(unzipDir);
      String base = new File(baseDir, ".").getCanonicalPath();
      String target = new File(baseDir, entryName).getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix);
  }
  
  //获取防止创建文件的路径
  private static File createZipEntryFile(String unzipDir ,String path) {
      // Splits on / only; for a/b/c.txt this gives a, b, c.txt, so folders a and b are created
      // under unzipDir and unzipDir/a/b/c.txt is returned.
      String[] paths = path.split("/", path.length());

      File tempFile = new File(unzipDir);
      
      // The target directory is created first so the nested folders below have a parent.
      if(!tempFile.exists()) {
          tempFile.mkdirs();
      }
      if (paths.length > 0) {      
          //不包含最后一个路径
          for(int i = 0;i < paths.length - 1; i ++){
              tempFile = new File(tempFile, paths[i]);
              if(!tempFile.exists()) {
                  tempFile.mkdirs();
              }  
          }
          //最后一个路径
          File finalFile = new File(tempFile, paths[paths.length - 1]);
          return finalFile;
      } else {
          return tempFile;
      }
      
  }


	/**
	 * Builds taoke/imagepath under the external storage root and creates it when missing. Null is
	 * returned only when a step throws.
	 */
	public static String getSdcardImageDir() {
		String dir = null;
		try {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/taoke/imagepath";
			File sdcardDir = new File(dir);
			if (!sdcardDir.exists()) {
				sdcardDir.mkdirs();
			}
			Log.d(TAG, "sdcardDir = " + dir);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
		return dir;
	}

	/**
	 * Free space in whole megabytes, computed in long and truncated by integer division. For
	 * example, 4096-byte blocks with 262144 available give 1073741824 bytes, i.e. 1024. The totals
	 * in the log lines are for logging only.
	 */
	public static long getAvailableSpaceMb(File file) {
		final StatFs stats = new StatFs(file.getPath());
		long blockSize = stats.getBlockSize(); // 获取存储块的尺寸
		long totalBlocks = stats.getBlockCount(); // 获取存储块总数
		long availableBlocks = stats.getAvailableBlocks(); // 可用的存储块的数目

		Log.d("" + file, "block大小:" + blockSize + ",block数目:" + totalBlocks
				+ ",总大小:" + blockSize * totalBlocks / 1024 / 1024 + "MB");
		Log.d("" + file, "可用的block数目：:" + availableBlocks + ",可用大小:"
				+ availableBlocks * blockSize / 1024 / 1024 + "MB");

		return blockSize * availableBlocks / 1024 / 1024;
	}

	/**
	 * 删除文件或文件夹（如果文件夹中有文件或子文件夹也会一并删除）
	 */
	public static void deleteRecursively(File file) {

		// A directory's children are deleted first because File.delete fails on a non-empty
		// directory; a path that does not exist is left alone.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				// listFiles gives null when the folder cannot be read; the delete below then fails.
				for (int i = 0; files != null && i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Keeps the original extension so the file type survives hashing. For example, pic.jpg becomes
	 * dir/ plus the Md5Util hash of pic.jpg plus .jpg. A name with no dot returns null.
	 */
	public static String buildHashedFilePath(String dir, String origin) {
		int index;
		String res = null;

		index = origin.lastIndexOf('.');
		if (index != -1) {
			StringBuilder sb = new StringBuilder();
			sb.append(dir).append('/');
			sb.append(Md5Util.md5(origin)).append(origin.substring(index));
			res = sb.toString();
		}

		return res;
	}
}
