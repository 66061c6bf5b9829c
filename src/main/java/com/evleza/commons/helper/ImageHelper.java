/*
 * Builds web URLs and filesystem paths for images keyed by a numeric pid, copies originals into
 * place and makes resized thumbnails by running the external convert program. Every path goes
 * through getFullWebDir or getFullFileDir. These add the ori or thumbnail branch, the caller's
 * prefix and a three-level directory from getPath, followed by an optional size directory and
 * pid.jpg. The b thumbnail is cut from the original, while m and s are cut from the b thumbnail,
 * so b must be produced first.
 */
package com.evleza.commons.helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ImageHelper {

    private static final String FILESEPARATOR = File.separator;

    private static final String URLSEPARATOR = "/";

    private static final int LENGTH = 2;

    private static final int FULLLENGTH = 6;

    private static final int TIMES = 3;

    private static final String PREFIX_ORI = "ori";

    private static final String PREFIX_CUT = "thumbnail";

    private static final String POSTFIX = ".jpg";

    private static final String PICWEBURL = "http://images.example:8080/img";

    private static final String DIR_BIG = "b";

    private static final String DIR_MIDDLE = "m";

    private static final String DIR_SMALL = "s";

    private static final String SIZE_BIG = "640_";

    private static final String SIZE_MIDDLE = "480_";

    private static final String SIZE_SMALL = "320_";

    /**
     * Holds both directions between size directory and size string; convertSize only uses
     * directory to size, so b gives 640_.
     */
    private static Map<String,String> dirSizeMap = new HashMap<>();

    /**
     * Order matters: thumbnailDefaultPhoto walks this list, and m and s read the b thumbnail,
     * which must already exist.
     */
    private static List<String> dirList = new ArrayList<>();

    static{
        dirSizeMap.put(DIR_BIG,SIZE_BIG);
        dirSizeMap.put(DIR_MIDDLE,SIZE_MIDDLE);
        dirSizeMap.put(DIR_SMALL,SIZE_SMALL);
        dirSizeMap.put(SIZE_BIG,DIR_BIG);
        dirSizeMap.put(SIZE_MIDDLE,DIR_MIDDLE);
        dirSizeMap.put(SIZE_SMALL,DIR_SMALL);
        dirList.add(DIR_BIG);
        dirList.add(DIR_MIDDLE);
        dirList.add(DIR_SMALL);
    }


    public static String getFullWebPath(String prefix, long pid) {

        return getFullWebDir(prefix, pid, true).append(getFileName(pid)).toString();
    }

    public static String getDefaultFullWebPath(String prefix, long pid) {

        return getFullWebPath(prefix, pid, DIR_BIG);
    }

    /**
     * Thumbnail URL with the size directory before the file name; for prefix product, pid 100 and
     * dir s the tail is thumbnail/product/46/00/00/s/100.jpg. dir is not checked against the known
     * sizes.
     */
    public static String getFullWebPath(String prefix, long pid, String dir) {

        StringBuffer sb = getFullWebDir(prefix, pid, false);
        sb.append(dir);
        sb.append("/").append(getFileName(pid));

        return sb.toString();
    }

    private static StringBuffer getFullWebDir(String prefix, long pid, boolean original) {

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
     * The result starts with the file separator and carries no base directory; copyFile and
     * thumbnailPhoto put baseDir directly in front of it.
     */
    public static String getFullFilePath(String prefix, long pid) {

        return getFullFileDir(prefix, pid, true).append(getFileName(pid)).toString();
    }

    public static String getDefaultFullFilePath(String prefix, long pid) {

        return getFullFilePath(prefix, pid, DIR_BIG);
    }

    private static String getFullFilePath(String prefix, long pid, String dir) {

        StringBuffer sb = getFullFileDir(prefix, pid, false);
        sb.append(dir);
        sb.append(FILESEPARATOR).append(getFileName(pid));

        return sb.toString();
    }

    private static StringBuffer getFullFileDir(String prefix, long pid, boolean original) {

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
     * Spreads pids over three directory levels using the low six hex digits, reversed so the
     * fastest-changing digits come first. Pid 100 is hex 64, padded to 000064, reversed to 460000
     * and split into 46/00/00/ with the given separator.
     */
    private static String getPath(long pid, String separator) {

        StringBuffer path = new StringBuffer();
        String fullStr = reverseStr(fullStr(toHex(pid), FULLLENGTH));
        for (int i = 0; i < TIMES; i++) {
            path.append(fullStr.substring(LENGTH * i, LENGTH * (i + 1))).append(separator);
        }

        return path.toString();
    }

    private static String getFileName(long pid) {

        return pid + POSTFIX;
    }

    private static String toHex(long pid) {

        return Long.toHexString(pid);
    }

    /**
     * Left-pads with zeros, or keeps only the last length characters, so getPath always gets
     * exactly six; hex 1234567 becomes 234567.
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

    /**
     * Places an uploaded file at the original-image path under baseDir; an IOException is printed
     * and returned as false.
     */
    public static boolean copyFile(File srcFile, String baseDir, String prefix, long pid) {

        String path = ImageHelper.getFullFilePath(prefix, pid);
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
     * Returns false at the first size that fails and leaves the later sizes unprocessed.
     */
    private static boolean thumbnailPhoto(String baseDir, String prefix, long pid, List<String> dirList) {

        boolean succ = true;
        for (String dir : dirList) {
            if (!thumbnailPhoto(baseDir, prefix, pid, dir)) {
                succ = false;
                break;
            }
        }
        return succ;
    }

    public static boolean thumbnailDefaultPhoto(String baseDir, String prefix, long pid) {

        return thumbnailPhoto(baseDir, prefix, pid, dirList);
    }

    /**
     * Reads the original for b and the b thumbnail for any other size, then writes into that
     * size's directory.
     */
    private static boolean thumbnailPhoto(String baseDir, String prefix, long pid, String dir) {

        String srcFileName = "";
        if (DIR_BIG.equals(dir)) {
            srcFileName = baseDir + getFullFilePath(prefix, pid);
        } else {
            srcFileName = baseDir + getFullFilePath(prefix, pid, DIR_BIG);
        }
        String destFileName = baseDir + getFullFilePath(prefix, pid, dir);

        return thumbnailPhoto(srcFileName, destFileName, convertSize(dir));
    }

    public static boolean thumbnailPhoto(String src, String dest, int width, int height) {

        return thumbnailPhoto(src, dest, width + "x" + height);
    }

    public static boolean thumbnailPhoto(String src, String dest, String size) {

        File destFile = new File(dest);
        // An existing destination counts as success without running convert, so thumbnails are
        // never regenerated here.
        if (destFile.exists()) {
            return true;
        }

        File destDir = destFile.getParentFile();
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
        sb.append(size);
        sb.append(" -background white -gravity center  -extent ");
        sb.append(size).append("+0+0 +repage ");
        sb.append(src).append(" ").append(dest);
        String command = sb.toString();
        // pass arguments separately so paths are never split into extra options
        String[] cmdArray = { "/usr/local/bin/convert", "-resize", size, "-background", "white", "-gravity",
                "center", "-extent", size + "+0+0", "+repage", src, dest };
        try {
            Process process = Runtime.getRuntime().exec(cmdArray);
            // Blocks until convert exits; only exit code 0 counts as success.
            int ret = process.waitFor();

            process.destroy();
            System.out.println("commond : " + ret + " : " + command);
            return ret == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns s into 320_ and then 320x. A dir missing from the map makes get return null, and
     * replace then throws a NullPointerException.
     */
    private static String convertSize(String dir) {

        return dirSizeMap.get(dir).replace("_", "x");
    }

    public static void main(String[] args) {

        System.out.println(getFullWebPath("product", 100, "s"));
        System.out.println(getFullWebPath("product", 101));
        System.out.println(getFullFilePath("product", 100, "s"));
        System.out.println(getFullFilePath("product", 101));
    }

}
