/*
 * Builds the same ori and thumbnail URL and file layout as ImageHelper, including the hashed
 * three-level directories. Here, though, each thumbnail directory is named by width and height,
 * such as 800_600, and images are cropped when resized. The 800_600 thumbnail is cut from the
 * original, and every other size is cut from that thumbnail, so the default size must exist before
 * any other.
 */
package com.evleza.commons.helper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class OldImageHelper {

	private static final String FILESEPARATOR = File.separator;

	private static final String URLSEPARATOR = "/";

	private static final int LENGTH = 2;

	private static final int FULLLENGTH = 6;

	private static final int TIMES = 3;

	private static final String PREFIX_ORI = "ori";

	private static final String PREFIX_CUT = "thumbnail";

	private static final String POSTFIX = ".jpg";
	
	private static final String PICWEBURL = "http://images.example:8080/img";
	
	private static final int DEFAULTWIDTH = 800;
	
	private static final int DEFAULTHEIGHT = 600;
	
	/**
	 * Evaluates to 800_600. It is both the default thumbnail directory and the value
	 * thumbnailPhoto compares against to choose the original as source.
	 */
	private static final String DEFAULTSIZE = getSubDir(DEFAULTWIDTH, DEFAULTHEIGHT);
	
	public static String getFullWebPath(String prefix, long pid) {
		return getFullWebDir(prefix, pid, true).append(getFileName(pid))
				.toString();
	}

	public static String getDefaultFullWebPath(String prefix, long pid) {
		return getFullWebPath(prefix, pid, DEFAULTWIDTH, DEFAULTHEIGHT);
	}

	/**
	 * For prefix product, pid 100 and size 120 by 150, the tail is
	 * thumbnail/product/46/00/00/120_150/100.jpg.
	 */
	public static String getFullWebPath(String prefix, long pid, int width,
			int height) {
		StringBuffer sb = getFullWebDir(prefix, pid, false);
		sb.append(getSubDir(width, height));
		sb.append("/").append(getFileName(pid));
		return sb.toString();
	}

	private static StringBuffer getFullWebDir(String prefix, long pid,
			boolean original) {
		StringBuffer sb = new StringBuffer();
		sb.append(PICWEBURL).append(URLSEPARATOR);
		if (original) {
			sb.append(PREFIX_ORI).append(URLSEPARATOR);
		} else {
			sb.append(PREFIX_CUT).append(URLSEPARATOR);
		}
		sb.append(prefix).append(URLSEPARATOR);
		sb.append(getWebPath(pid));
		return sb;
	}

	/**
	 * The result starts with the file separator and has no base directory; callers put baseDir in
	 * front.
	 */
	public static String getFullFilePath(String prefix, long pid) {
		return getFullFileDir(prefix, pid, true).append(getFileName(pid))
				.toString();
	}
	
	public static String getDefaultFullFilePath(String prefix, long pid) {
		return getFullFilePath(prefix, pid, DEFAULTWIDTH, DEFAULTHEIGHT);
	}

	public static String getFullFilePath(String prefix, long pid, int width,
			int height) {
		return getFullFilePath(prefix, pid, getSubDir(width, height));
	}

	/**
	 * size is the already formatted directory name, such as 120_150, unlike the public overload
	 * that takes numbers.
	 */
	private static String getFullFilePath(String prefix, long pid, String size) {
		StringBuffer sb = getFullFileDir(prefix, pid, false);
		sb.append(size);
		sb.append(FILESEPARATOR).append(getFileName(pid));
		return sb.toString();
	}

	private static StringBuffer getFullFileDir(String prefix, long pid,
			boolean original) {
		StringBuffer sb = new StringBuffer();
		if (original) {
			sb.append(FILESEPARATOR).append(PREFIX_ORI);
		} else {
			sb.append(FILESEPARATOR).append(PREFIX_CUT);
		}
		sb.append(FILESEPARATOR).append(prefix);
		sb.append(FILESEPARATOR).append(getFilePath(pid));
		return sb;
	}

	private static String getWebPath(long pid) {
		return getPath(pid, URLSEPARATOR);
	}

	private static String getFilePath(long pid) {
		return getPath(pid, FILESEPARATOR);
	}

	/**
	 * Pid 101 is hex 65, padded to 000065, reversed to 560000 and split into 56/00/00/; only the
	 * low six hex digits count.
	 */
	private static String getPath(long pid, String separator) {
		StringBuffer path = new StringBuffer();
		String fullStr = reverseStr(fullStr(toHex(pid), FULLLENGTH));
		for (int i = 0; i < TIMES; i++) {
			path.append(fullStr.substring(LENGTH * i, LENGTH * (i + 1))).append(
					separator);
		}
		return path.toString();
	}

	private static String getSubDir(int width, int height) {
		return width + "_" + height;
	}

	private static String getFileName(long pid) {
		return pid + POSTFIX;
	}

	private static String toHex(long pid) {
		return Long.toHexString(pid);
	}

	/**
	 * Zero-pads up to length or keeps the last length characters, so the result is always exactly
	 * that long.
	 */
	private static String fullStr(String s, int length) {
		StringBuffer sb = new StringBuffer();
		int len = s.length();
		if (len <= length) {
			for (int i = 0; i < length - len; i++) {
				sb.append("0");
			}
			sb.append(s);
		} else {
			sb.append(s.substring(len - length));
		}
		return sb.toString();
	}

	private static String reverseStr(String s) {
		StringBuilder sb = new StringBuilder(s);
		return sb.reverse().toString();
	}

	public static boolean copyFile(File srcFile, String baseDir, String prefix,
			long pid) {
		// Copies into the original-image path under baseDir; an IOException gives false.
		String path = OldImageHelper.getFullFilePath(prefix, pid);
		String absPath = baseDir + path;
		File imageFile = new File(absPath);
		try {
			FileUtils.copyFile(srcFile, imageFile);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns false at the first failing size and skips the rest; 800_600 should come first, since
	 * other sizes read its output.
	 */
	public static boolean thumbnailPhoto(String baseDir, String prefix,
			long pid, List<String> sizeList) {
		boolean succ = true;
		for (String size : sizeList) {
			if (!thumbnailPhoto(baseDir, prefix, pid, size)) {
				succ = false;
				break;
			}
		}
		return succ;
	}

	public static boolean thumbnailDefaultPhoto(String baseDir, String prefix,
			long pid) {
		return thumbnailPhoto(baseDir, prefix, pid, DEFAULTSIZE);
	}

	/**
	 * size is in width_height form. An existing destination returns true without running convert,
	 * and missing parent directories are created first.
	 */
	public static boolean thumbnailPhoto(String baseDir, String prefix,
			long pid, String size) {
		String srcFileName = "";
		if (DEFAULTSIZE.equals(size)) {
			srcFileName = baseDir + getFullFilePath(prefix, pid);
		} else {
			srcFileName = baseDir + getFullFilePath(prefix, pid, DEFAULTSIZE);
		}
		String destFileName = baseDir + getFullFilePath(prefix, pid, size);
		File destFile = new File(destFileName);
		File destDir = destFile.getParentFile();
		if (!destFile.exists()) {
			if (!destDir.exists()) {
				try {
					FileUtils.forceMkdir(destDir);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			// This string only feeds the log line; the argument array is what runs.
			StringBuilder sb = new StringBuilder();
			sb.append("/usr/local/bin/convert -resize ");
			sb.append(convertSize(size)).append(" -gravity center  -crop ");
			sb.append(convertSize(size)).append("+0+0 +repage ");
			sb.append(srcFileName).append(" ").append(destFileName);
			String command = sb.toString();
			// pass arguments separately so paths are never split into extra options
			String[] cmdArray = { "/usr/local/bin/convert", "-resize",
					convertSize(size), "-gravity", "center", "-crop",
					convertSize(size) + "+0+0", "+repage", srcFileName,
					destFileName };
			try {
				Process process = Runtime.getRuntime().exec(cmdArray);
				// Blocks until convert ends; any nonzero exit code fails the call.
				int ret = process.waitFor();
				process.destroy();
				System.out.println("commond : " + ret + " : " + command);
				if (ret != 0) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns a directory name into a convert geometry, for example 800_600 into 800x600.
	 */
	private static String convertSize(String size) {
		return size.replace("_", "x");
	}

	public static void main(String[] args) {
		System.out.println(getFullWebPath("product", 100, 120, 150));
		System.out.println(getFullWebPath("product", 101));
		System.out.println(getFullFilePath("product", 100, 120, 150));
		System.out.println(getFullFilePath("product", 101));
	}

}
