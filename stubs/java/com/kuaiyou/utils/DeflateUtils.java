// Stand-in for the kuaiyou AdView SDK (not served): inflates a deflate-encoded (zlib) HTTP body.
package com.kuaiyou.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class DeflateUtils {
    public byte[] inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) throw new DataFormatException("truncated deflate data");
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }
}
