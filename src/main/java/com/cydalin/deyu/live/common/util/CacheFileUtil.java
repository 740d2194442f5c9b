/*
 * Builds fixed cache folder paths under external storage, creates the folders on demand, and
 * deletes a folder tree recursively.
 */
package com.cydalin.deyu.live.common.util;

import android.os.Environment;

import java.io.File;

/**
 * 缓存目录：拍照图片和下载的安装包
 */
public class CacheFileUtil {

	/**
	 * Resolved once when the class loads; each path ends with a separator so a file name can be
	 * appended directly.
	 */
	private static final String rootPath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "deyulive" + File.separator;
	//拍照图片目录
	public static String cameraPath = rootPath + "camera" + File.separator;
	//下载目录
	public static String downPath = rootPath + "download" + File.separator;

	/**
	 * 创建缓存目录
	 */
	public static void initCreateFiles() {
		new File(cameraPath).mkdirs();
		new File(downPath).mkdirs();
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public static void deleteDirectory(String path) {
		delete(new File(path));
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty folder; listFiles is
	 * null for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}
}
