/*
 * Converts an image file to the format named by the destination file's extension by reading it
 * with ImageIO and writing it back out. It returns a result object holding a success flag and the
 * image size.
 */
package srdm.cloud.common.mib.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 画像ファイルの形式変換を行う.
 * 
 * 
 * 
 */
public class ImageConv {

	/**
	 * 変換結果を格納する.
	 * 
	 * 
	 * 
	 */
	public static class ImageConvResult {

		/**
		 * The defaults mean failure: result stays false and both sizes stay -1 until convert sets
		 * all three after a successful write.
		 */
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

	/**
	 * ファイル名から拡張子を切り出す.
	 * 
	 * @param argFilename
	 *            ファイル名
	 * @return 拡張子
	 */
	private String getFileExtension(final String argFilename) {
		if (argFilename == null) {
			return null;
		}

		// "."を含まないときは引数をそのまま返す
		int pos = argFilename.lastIndexOf(".");
		// With no dot the whole name comes back, so "image" yields "image", while "a.PNG" yields
		// "PNG".
		if (0 > pos) {
			return argFilename;
		}

		return argFilename.substring(pos + 1);
	}

	private String getImageFormat(final String argFilename) {
		String fmt = getFileExtension(argFilename);
		for (String f : ImageIO.getWriterFileSuffixes()) {
			if (fmt.equalsIgnoreCase(f)) {
				// Adopts the writer's own spelling of the suffix as ImageIO lists it; an unmatched
				// extension is returned unchanged, and the write step then reports failure.
				fmt = f;
				break;
			}
		}

		return fmt;
	}

	/**
	 * 画像ファイルを別形式に変換して保存する.
	 * 
	 * @param argSrcFilePath
	 *            ファイルパス
	 * @param argDestFilePath
	 *            ファイルパス
	 * @return 画像変換結果
	 */
	public ImageConvResult convert(final String argSrcFilePath, final String argDestFilePath) {
		ImageConvResult result = new ImageConvResult();

		// ファイルオープン
		File srcFile = new File(argSrcFilePath);
		if (srcFile.exists() && srcFile.isFile()) {
			// 保存先フォーマット
			String fmt = getImageFormat(argDestFilePath);

			// 保存先パス
			File destFile = new File(argDestFilePath);

			try {
				// 保存処理
				BufferedImage src = ImageIO.read(srcFile);
				// ImageIO.read returns null when no reader fits the source, and write returns
				// false when no writer fits fmt; both leave the failure result.
				if (src == null || !ImageIO.write(src, fmt, destFile)) {
					// 返却コードは失敗のまま
					return result;
				}

				// 成功
				result.height = src.getHeight();
				result.width = src.getWidth();
				result.result = true;

			} catch (IOException e) {
				// 返却コードは失敗のまま
				e.printStackTrace();
			}

			destFile = null;
		}
		srcFile = null;   // ファイル解放

		return result;
	}
}
