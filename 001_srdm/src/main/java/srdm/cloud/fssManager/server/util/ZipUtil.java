/*
 * Streams the listed files into one new archive at zipFile and overwrites any file already there.
 * try-with-resources closes the archive even when reading a file fails, which can leave a partial
 * zip.
 */
package srdm.cloud.fssManager.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * Packs the export files into one zip (each file under its own name, no folders).
 */
public class ZipUtil {

	private ZipUtil() {
	}

	public static void zip(String zipFile, String[] files) throws ZipException, FileNotFoundException, IOException {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (String file : files) {
				if (file == null) {
					continue;
				}
				File f = new File(file);
				// Two paths with the same file name collide here, and putNextEntry throws
				// ZipException on the second one.
				zos.putNextEntry(new ZipEntry(f.getName()));
				try (FileInputStream in = new FileInputStream(f)) {
					in.transferTo(zos);
				}
				zos.closeEntry();
			}
		}
	}
}
