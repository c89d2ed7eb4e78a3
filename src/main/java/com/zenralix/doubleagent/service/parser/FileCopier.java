package com.zenralix.doubleagent.service.parser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Takes the dex files out of an odex (an ART oat file, which embeds each dex whole) and stores
 * them as classes.dex, classes2.dex, ... in oatdex.zip.
 */
public final class FileCopier {
    private FileCopier() {
    }

    /** The number of dex files stored; 0 when none is found or the files cannot be read or written. */
    public static int extractDex(File odex, File dir) {
        int count = 0;
        try (RandomAccessFile in = new RandomAccessFile(odex, "r");
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "oatdex.zip")))) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            // A dex starts with "dex\n", three version digits and a 0 byte; its header holds its
            // size at offset 32 (little-endian).
            for (int i = 0; i + 0x70 <= data.length; i++) {
                if (data[i] == 'd' && data[i + 1] == 'e' && data[i + 2] == 'x' && data[i + 3] == '\n' && data[i + 7] == 0) {
                    int size = (data[i + 32] & 0xff) | (data[i + 33] & 0xff) << 8 | (data[i + 34] & 0xff) << 16 | (data[i + 35] & 0xff) << 24;
                    if (size < 0x70 || i + size > data.length) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(count == 0 ? "classes.dex" : "classes" + (count + 1) + ".dex"));
                    out.write(data, i, size);
                    out.closeEntry();
                    count++;
                    i += size - 1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return count;
    }
}
