/*
 * Converts an image file to the format named by the destination's extension and returns an
 * ImageConvResult with success and the source dimensions. convert resolves the format through
 * getImageFormat and getFileExtension, then reads and writes the image with ImageIO.
 */
package srdm.cloud.common.tco.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageConv {

	/**
	 * The defaults of false and -1 mean failure; only convert sets these fields, and only after a
	 * successful write.
	 */
	public static class ImageConvResult {
		private boolean result = false;
		private long height = -1;
		private long width = -1;

		public boolean getResult() {
			return result;
		}

		public long getHeight() {
			return height;
		}

		public long getWidth() {
			return width;
		}
	}

	private String getFileExtension(final String argFilename) {
		if (argFilename == null) return null;

		// The last dot wins, so "a.tar.gz" yields "gz"; a name with no dot is returned whole.
		int pos = argFilename.lastIndexOf(".");
		if (pos < 0) return argFilename;
		return argFilename.substring(pos + 1);
	}

	private String getImageFormat(final String argFilename) {
		String fmt = getFileExtension(argFilename);

		// Matches case-insensitively and takes the writer's own spelling, so "out.PNG" becomes
		// "png" if that suffix is listed; an unmatched extension passes through unchanged.
		for (String f : ImageIO.getWriterFileSuffixes()) {
			if (fmt.equalsIgnoreCase(f)) {
				fmt = f;
				break;
			}
		}

		return fmt;
	}

	public ImageConvResult convert(final String argSrcFilePath, final String argDestFilePath) {
		ImageConvResult result = new ImageConvResult();
		File srcFile = new File(argSrcFilePath);

		if (!srcFile.exists() || !srcFile.isFile()) return result;

		String fmt = getImageFormat(argDestFilePath);
		File destFile = new File(argDestFilePath);
		BufferedImage src;

		try {
			// ImageIO.read returns null for an unreadable format and write returns false when no
			// writer matches; both return the failure result.
			src = ImageIO.read(srcFile);
			if (src == null || !ImageIO.write(src, fmt, destFile)) return result;
			result.height = src.getHeight();
			result.width = src.getWidth();
			result.result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		destFile = null;
		srcFile = null;

		return result;
	}
}
