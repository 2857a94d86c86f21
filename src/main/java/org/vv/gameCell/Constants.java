/*
 * Holds the FileProvider authority string as one shared constant.
 */
package org.vv.gameCell;

public class Constants {
	// FileProvider 的 authority
	public static final String FILE_CONTENT_FILEPROVIDER = "org.vv.gameCell.fileprovider";
}
