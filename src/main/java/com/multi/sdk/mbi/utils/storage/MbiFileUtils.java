/*
 * Packs files and directory trees into one zip archive, and deletes a file or a whole directory
 * tree while logging each name. zipFiles opens the single zip stream and hands each source to the
 * recursive zipFile, which builds every entry path from its parent's path. deleteFileDir walks a
 * tree depth-first so that children are removed before their directory.
 */
package com.multi.sdk.mbi.utils.storage;

import com.multi.sdk.mbi.utils.MbiLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MbiFileUtils {

    public static void zipFiles(File[] srcfile, File zipfile) throws IOException {
        // The 1 MiB buffered zip stream is closed by try-with-resources, which finishes the
        // archive; each source starts at the archive root with an empty base.
        try (ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipfile), 1024 * 1024))) {
            for (File file : srcfile) {
                zipFile(file, zipOut, "");
            }
        }
    }

    private static void zipFile(File file, ZipOutputStream zipOut, String base) throws FileNotFoundException, IOException {
        // A blank base adds no separator: with base "" and a directory named logs the path is
        // logs, and its child a.txt becomes logs plus File.separator plus a.txt.
        String entryPath = base + (base.trim().length() == 0 ? "" : File.separator) + file.getName();
        // Directories get no entry of their own, so an empty directory adds nothing to the
        // archive.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                zipFile(child, zipOut, entryPath);
            }
        } else {
            byte buffer[] = new byte[1024 * 1024];
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), 1024 * 1024)) {
                // The entry is opened only after the input stream, so a file that cannot be opened
                // throws before any entry is started.
                zipOut.putNextEntry(new ZipEntry(entryPath));
                int realLength;
                while ((realLength = in.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, realLength);
                }
            }
            zipOut.flush();
            zipOut.closeEntry();
        }
    }

    public static void deleteFileDir(File dir) {
        // A path that is neither a file nor a directory, such as a missing one, is left alone.
        if (dir.isFile()) {
            dir.delete();
            MbiLog.d("delete log=" + dir.getName());
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // A null listing is handled the same way as an empty directory.
            if (files == null || files.length == 0) {
                dir.delete();
                MbiLog.d("delete log=" + dir.getName());
                return;
            }
            // Children go first because File.delete removes a directory only when it is empty.
            for (File file : files) {
                deleteFileDir(file);
            }
            MbiLog.d("delete log=" + dir.getName());
            dir.delete();
        }
    }

}
