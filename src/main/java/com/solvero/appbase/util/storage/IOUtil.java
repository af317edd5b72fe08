/*
 * Static helpers for reading, skipping and copying streams, reading and writing text in a named
 * charset, closing resources without throwing, and deleting file trees. The read and copy helpers
 * wrap a stream in a buffer when it is not one already, then loop over a 1024-element buffer until
 * the end of the stream. None of them close the caller's streams, so the caller remains the owner
 * and can pair them with closeQuietly. The text helpers fall back to UTF-8 when the charset name
 * is null or empty.
 */
package com.solvero.appbase.util.storage;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Only static methods; the private constructor prevents instances.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Tag for the debug-level entries written when closing fails.
     */
    private final static String TAG = "IOUtil";

    /**
     * 关闭流
     *
     * @param closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored, and any Throwable from close, runtime errors included, is logged and
        // swallowed, so a call in a finally block cannot replace an exception that is already
        // propagating.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 关闭Cursor
     *
     * @param cursor
     */
    public static void closeCursorQuietly(Cursor cursor) {
        // Same null-skip and swallow rule as closeQuietly, applied to database cursors.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 读取全部字节
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static byte[] readBytes(InputStream is) throws IOException {
        is = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int n;
            // Appends only the n bytes actually filled on each pass. For example, a 2500-byte
            // stream is read as 1024 + 1024 + 452. The input stream is left open.
            while ((n = is.read(bytes)) != -1) {
                bos.write(bytes, 0, n);
            }
            return bos.toByteArray();
        } finally {
            // toByteArray has already copied the data, so closing the byte array stream here
            // releases nothing the result depends on.
            closeQuietly(bos);
        }
    }

    /**
     * 读取指定长度字节
     *
     * @param is
     * @param offset 起始位置
     * @param len    读取长度
     * @return
     * @throws IOException
     */
    public static byte[] skipAndReadBytes(InputStream is, long offset, int len) throws IOException {
        // skip may move fewer bytes than asked, so it is looped. A return of 0 or less stops
        // skipping without error, and the reads below then start wherever the stream stands.
        if (offset > 0) {
            long need = offset;
            while (need > 0) {
                long skipped = is.skip(need);
                if (skipped > 0) {
                    need -= skipped;
                } else {
                    break;
                }
            }
        }

        // Reads exactly len bytes, one at a time. A len of 0 gives an empty array, a negative len
        // fails at allocation, and hitting the end early throws EOFException instead of returning
        // a short array.
        byte[] fileData = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = is.read();
            if (b == -1) {
                throw new EOFException();
            }
            fileData[i] = (byte) b;
        }

        return fileData;
    }

    /**
     * 读取字符串
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static String readString(InputStream is) throws IOException {
        return IOUtil.readStringWithCharset(is, "UTF-8");
    }

    /**
     * 读取字符串
     *
     * @param is
     * @param charsetName
     * @return
     * @throws IOException
     */
    public static String readStringWithCharset(InputStream is, String charsetName) throws IOException {
        // A null or empty name falls back to UTF-8. An unknown name makes InputStreamReader throw
        // UnsupportedEncodingException.
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }
        is = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
        Reader reader = new InputStreamReader(is, charsetName);
        StringBuilder sb = new StringBuilder();
        int len = 0;
        char[] buffer = new char[1024];
        // read returns -1 at the end; a zero-length read also passes this test and appends
        // nothing.
        while ((len = reader.read(buffer)) >= 0) {
            sb.append(buffer, 0, len);
        }
        return sb.toString();
    }

    public static void writeString(OutputStream os, String content) throws IOException {
        IOUtil.writeStringWithCharset(os, content, "UTF-8");
    }

    public static void writeStringWithCharset(OutputStream os, String content, String charsetName) throws IOException {
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "UTF-8";
        }
        // The writer is flushed but not closed, so os stays open for its owner. Without the flush,
        // encoded characters could stay in the writer's buffer.
        Writer writer = new OutputStreamWriter(os, charsetName);
        writer.write(content);
        writer.flush();
    }

    /**
     * 拷贝流
     *
     * @param is
     * @param os
     * @throws IOException
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        is = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
        // The final flush pushes the buffered tail into os. This matters most when os was wrapped
        // here, because that wrapper is otherwise dropped without being flushed.
        os = os instanceof BufferedOutputStream ? os : new BufferedOutputStream(os);
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        os.flush();
    }

    /**
     * 删除目录或文件
     *
     * @param fileOrDirectory
     * @return
     */
    public static boolean deleteRecursively(final File fileOrDirectory) {
        // A null or nonexistent path counts as success. A plain file returns the result of delete
        // directly.
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            // 如果是文件,删除之后返回
            if (fileOrDirectory.isFile()) {
                return fileOrDirectory.delete();
            }
            // 递归删除目录中的子目录下
            File[] child = fileOrDirectory.listFiles();
            // listFiles gives null on an I/O error. Results for the children are ignored, so a
            // failure shows up only as the final delete of the still non-empty directory returning
            // false.
            if (child != null) {
                for (File file : child) {
                    deleteRecursively(file);
                }
            }
            return fileOrDirectory.delete();
        } else {
            return true;
        }
    }


}
