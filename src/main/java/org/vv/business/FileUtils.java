package org.vv.business;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * Copies src over dest. Errors are only printed, as in ImageUtils.saveBitmap.
	 */
	public static void copy(File src, File dest) {
		try {
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
