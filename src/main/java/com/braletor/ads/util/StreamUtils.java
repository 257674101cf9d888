/*
 * Reads an input stream to its end as text, then closes it.
 */
package com.braletor.ads.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    /**
     * 读取输入流
     */
    public static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String readerLine;
        try {
            while ((readerLine = br.readLine()) != null) {
                // Each line gets a trailing \n, so \r\n endings become \n: the input "a\r\nb"
                // yields "a\nb\n".
                sb.append(readerLine).append("\n");
            }
        } catch (IOException e) {
            // On a read error, the text read so far is still returned.
            e.printStackTrace();
        } finally {
            try {
                br.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
