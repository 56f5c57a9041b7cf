/*
 * Writes a string to a file path, replacing any earlier contents, and reports success as a
 * boolean.
 */
package app.map.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class TextFileWriter {

    private static final String storePosition = Environment.getExternalStorageDirectory().getPath() + "/testTXT" ;


    public static boolean writeTextFile(String path , String text) {
        // The writer uses the platform default charset. Closing it in finally flushes the buffered
        // text and also closes the file stream. An IOException from opening, writing or closing
        // makes the method return false.
        try {

            File file = new File(path);
            FileOutputStream fout = new FileOutputStream(file);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fout));
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
