/*
 * Provides file-system helpers for the app: folders created on demand under a root on external
 * storage, copying files and bundled assets, reading streams and files as text, listing and
 * deleting trees, and unzipping archives. The folder getters share static cached File fields,
 * build each path under getRootDir, and recreate the folder on each call if it has gone.
 * unzipFromAssets and unzipFile open a stream and hand it to unzip, which extracts on an AsyncTask
 * and reports back through FileUtilCallBack. Failures while opening the stream are reported at
 * once on the calling thread. Every zip entry path passes through resolveZipEntry, so nothing is
 * written outside the target folder.
 */
package com.solvero.appbase.util.storage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.solvero.appbase.AppBase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xutils.x;

/**
 * 储存相关
 *
 */

public class FileUtil {
    private static final String TAG = "FileUtil";

    private static final String DB_DIR_NAME = "db";
    private static final String PHOTO_DIR_NAME = "photo";
    private static final String DOWNLOAD_DIR_NAME = "download";
    /**
     * These File fields are computed on first use and kept, so the root name and external storage
     * location are read only once per process.
     */
    private static File rootDir;
    private static File photoDir;
    private static File dbDir;
    private static File appConfigDbDir;
    private static File downloadDir;
    /**
     * With "/" as separator this is "db/appConfig_db", so the app config folder sits inside the db
     * folder under the root.
     */
    private static final String APP_CONFIG_DB_PATH = DB_DIR_NAME + File.separator + "appConfig_db";

    /**
     * 获取数据库文件目录
     *
     * @return file
     */
    public synchronized static File getDbDir() {
        // The path is cached, but existence is checked on every call, so a deleted folder is
        // recreated.
        if (dbDir == null)
            dbDir = new File(getRootDir(), DB_DIR_NAME);
        if (!dbDir.exists())
            dbDir.mkdirs();
        return dbDir;
    }

    /**
     * 获取APP配置表
     *
     * @return file
     */
    public synchronized static File getAppConfigDbDir() {
        // Resolves to root/db/appConfig_db and is created as a directory, not as a file.
        if (appConfigDbDir == null)
            appConfigDbDir = new File(getRootDir().getAbsolutePath() + File.separator + APP_CONFIG_DB_PATH);
        if (!appConfigDbDir.exists())
            appConfigDbDir.mkdirs();
        return appConfigDbDir;
    }

    /**
     * 获取图片存储目录
     *
     * @return file
     */
    public synchronized static File getPhotoDir() {
        if (photoDir == null)
            photoDir = new File(getRootDir(), PHOTO_DIR_NAME);
        if (!photoDir.exists())
            photoDir.mkdirs();
        return photoDir;
    }

    /**
     * 获取下载内容存储目录
     *
     * @return file
     */
    public synchronized static File getDownloadDir() {
        if (downloadDir == null)
            downloadDir = new File(getRootDir(), DOWNLOAD_DIR_NAME);
        if (!downloadDir.exists())
            downloadDir.mkdirs();
        return downloadDir;
    }

    /**
     * 获取根目录
     *
     * @return file
     */
    public synchronized static File getRootDir() {
        // The root is a folder named by AppBase.getRootDirName directly under the external storage
        // directory.
        if (rootDir == null)
            rootDir = new File(Environment.getExternalStorageDirectory(), AppBase.getRootDirName());
        if (!rootDir.exists())
            rootDir.mkdirs();
        return rootDir;
    }

    /**
     * 文件复制
     *
     * @param fileName
     * @param oldPath
     * @param newPath
     */
    public synchronized static boolean copyFile(String fileName, String oldPath, String newPath) {
        // Stays false unless every argument is usable, the source exists and the whole stream was
        // copied.
        boolean copyFlag = false;
        if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(newPath)) {
            if (new File(oldPath).exists()) {
                // The same fileName is used in both folders, so the copy keeps its name:
                // oldPath/a.jpg goes to newPath/a.jpg.
                File orgFile = new File(oldPath + File.separator + fileName);
                if (orgFile.exists()) {
                    File newDir = new File(newPath);
                    if (!newDir.exists()) {
                        newDir.mkdirs();
                    }
                    File newFile = new File(newPath + File.separator + fileName);
                    // Any existing file with that name in the target folder is removed before
                    // writing.
                    if (newFile.exists())
                        newFile.delete();
                    BufferedOutputStream bos = null;
                    BufferedInputStream bis = null;
                    try {
                        bis = new BufferedInputStream(new FileInputStream(orgFile));
                        bos = new BufferedOutputStream(new FileOutputStream(newFile));
                        byte[] buffer = new byte[8 * 1024];
                        int count;
                        // Copies in 8 KB chunks, flushing after each write.
                        while ((count = bis.read(buffer)) != -1) {
                            bos.write(buffer, 0, count);
                            bos.flush();
                        }
                        // Reached only when the read loop ends without an exception; an error part
                        // way leaves a partial target file and a false result.
                        copyFlag = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Close errors are only logged and do not change copyFlag.
                        try {
                            if (bis != null)
                                bis.close();
                            if (bos != null)
                                bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return copyFlag;
    }

    /**
     * 复制assets下app_config.db到指定文件路径
     *
     * @param desFilePath 指定的文件路径
     */
    public static void copyAppConfigDb(File desFilePath) {
        // Copies only when the destination is missing, so an existing file is never overwritten;
        // errors are logged, and the caller gets no result.
        if (!desFilePath.exists()) {
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            try {
                // The source is always the asset named app_config.db.
                bis = new BufferedInputStream(x.app().getAssets().open("app_config.db"));
                bos = new BufferedOutputStream(new FileOutputStream(desFilePath));
                byte[] buffer = new byte[8 * 1024];
                int count;
                while ((count = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                    bos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bis != null)
                        bis.close();
                    if (bos != null)
                        bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从流里面读取内容
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static String readStream(InputStream is) throws IOException {
        // Reads until end of stream but never closes is, so the caller keeps ownership of it.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8 * 1024];
        int readSize = 0;
        while ((readSize = is.read(buf, 0, buf.length)) != -1) {
            bo.write(buf, 0, readSize);
        }
        bo.flush();
        // Bytes are decoded with the platform's default charset.
        String str = bo.toString();
        bo.close();
        return str;
    }

    /**
     * Appends every regular file under path to xx, depth first; path must name a readable
     * directory, since listFiles is used without a null check.
     */
    public static void listFilesRecursive(ArrayList<File> xx, String path) {
        File f = new File(path);
        File[] values = f.listFiles();
        for (int i = 0; i < values.length; i++) {
            File fi = values[i];
            if (fi.isFile()) {
                xx.add(fi);
            } else {
                // Any subfolder whose absolute path contains ".thumnail" is skipped along with its
                // contents; when the starting path itself contains it, every subfolder is skipped.
                if (!fi.getAbsolutePath().contains(".thumnail")) {
                    listFilesRecursive(xx, fi.getAbsolutePath());
                }
            }
        }
    }

    /**
     * A 1 MB buffer is allocated for each unzip run.
     */
    private static final int ZIP_BUFFER_SIZE = 1024 * 1024;//1M缓存

    /**
     * 解压本地assets资源包，
     *
     * @param context    上下文环境
     * @param assetsName asset文件路径
     * @param targetDir  压缩包路径
     * @param isOverwide 是否覆盖同名文件
     * @param back       解压结果
     */
    public static void unzipFromAssets(Context context, final String assetsName, final String targetDir, final boolean isOverwide, FileUtilCallBack back) {
        try {
            // If the asset cannot be opened, the callback fires right away with false and the
            // exception text, and no background task starts.
            unzip(context.getAssets().open(assetsName), targetDir, isOverwide, back);
        } catch (IOException e) {
            e.printStackTrace();
            if (back != null)
                back.onResult(false, e.toString());
        }
    }

    /**
     * 解压本地zip文件,异步处理
     *
     * @param file       zip文件
     * @param targetDir  压缩包路径
     * @param isOverwide 是否覆盖同名文件
     * @param back       解压结果
     */
    public static void unzipFile(final File file, final String targetDir, final boolean isOverwide, FileUtilCallBack back) {
        // A null or missing file is reported as failure at once, without starting the background
        // task.
        if (file != null && file.exists()) {
            try {
                unzip(new FileInputStream(file), targetDir, isOverwide, back);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (back != null)
                    back.onResult(false, e.toString());
            }
        } else {
            if (back != null)
                back.onResult(false, "压缩文件有误");
        }
    }

    /**
     * 解压zip压缩流到指定目录下,
     *
     * @param in         zip文件的输入流
     * @param targetDir  压缩包路径
     * @param isOverwide 是否覆盖同名文件
     * @param back       解压结果
     */
    private static void unzip(final InputStream in, final String targetDir, final boolean isOverwide, final FileUtilCallBack back) {
        // The AsyncTask extracts off the main thread, and onPostExecute then calls back on the
        // main thread, so unzip itself returns immediately.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPostExecute(Boolean isDone) {
                if (back != null)
                    back.onResult(isDone, "");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                File targetFile = new File(targetDir);

                // The target folder is created up front so that empty archives still leave it in
                // place.
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                ZipInputStream zipInput = new ZipInputStream(in);
                try {
                    File destFile = null;
                    ZipEntry entry = zipInput.getNextEntry();
                    byte[] buffer = new byte[ZIP_BUFFER_SIZE];
                    // 循环对压缩包里的每一个文件进行解压
                    while (entry != null) {
                        if (entry.isDirectory()) {
                            destFile = resolveZipEntry(targetDir, entry.getName());
                            // mkdirs, as an archive need not hold an entry for each parent.
                            if (isOverwide || !destFile.exists())// 覆盖或文件夹不存在时创建
                                destFile.mkdirs();
                        } else {// 文件解压
                            destFile = resolveZipEntry(targetDir, entry.getName());
                            // When isOverwide is false an existing file is kept; its bytes are
                            // left unread and getNextEntry moves past them.
                            if (isOverwide || !destFile.exists()) {
                                // The parent folders may have no entry of their own.
                                destFile.getParentFile().mkdirs();
                                // createNewFile does nothing if the file already exists; the
                                // FileOutputStream then truncates it before writing.
                                destFile.createNewFile();
                                FileOutputStream fileOut = new FileOutputStream(destFile);
                                try {
                                    int realLength;
                                    // The ZipInputStream read returns -1 at the end of the current
                                    // entry, so this loop copies one entry only.
                                    while ((realLength = zipInput.read(buffer)) > 0) {
                                        fileOut.write(buffer, 0, realLength);
                                        fileOut.flush();
                                    }
                                } finally {
                                    fileOut.close();
                                }
                            }
                        }
                        entry = zipInput.getNextEntry();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any I/O error, including an entry rejected by resolveZipEntry, stops the
                    // whole extraction; files already written stay on disk.
                    return false;
                } finally {
                    // Closing the ZipInputStream also closes the stream passed in, so callers must
                    // not reuse it.
                    IOUtil.closeQuietly(zipInput);
                }
                return true;
            }
        }.execute();
    }

    /**
     * 根据解压目录和压缩条目名称得到目标文件，目标文件须位于解压目录内
     */
    private static File resolveZipEntry(String targetDir, String entryName) throws IOException {
        // Compares canonical paths. Example: targetDir "/sdcard/a" with entry "../b.txt" resolves
        // to "/sdcard/b.txt", which lacks the prefix "/sdcard/a/" and is rejected; entry "x/y.txt"
        // gives "/sdcard/a/x/y.txt" and is accepted.
        File destFile = new File(targetDir + File.separator + entryName);
        String basePath = new File(targetDir + File.separator).getCanonicalPath();
        String destPath = destFile.getCanonicalPath();
        // The trailing separator stops a sibling such as "/sdcard/ab" from passing as inside
        // "/sdcard/a"; basePath already ends with one only when it is the file-system root.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!destPath.equals(basePath) && !destPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return destFile;
    }

    /** 复制assets资源文件到目标文件夹
     * @param context 上下文环境
     * @param assetPath assets资源路径
     * @param desPath 目标文件夹路径
     */
    public static boolean copyAssets(Context context, String assetPath, String desPath) {
        boolean canCopyAssets = false;
        try {
            // list returns an empty array for a plain file, which is how files are told apart from
            // folders.
            String[] fileNames = context.getAssets().list(assetPath);
            if (fileNames.length <= 0) {
                // 只有文件会进入，文件夹会直接跳过
                InputStream is = context.getAssets().open(assetPath);
                FileOutputStream fos = null;
                try {
                    // The parent folder must already exist; the folder branch below creates it
                    // before recursing.
                    fos = new FileOutputStream(new File(desPath));
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取数据
                        fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                    }
                    fos.flush();
                } finally {
                    try {
                        // The nested finally closes fos even when closing is throws.
                        is.close();
                    } finally {
                        if (fos != null)
                            fos.close();
                    }
                }
            } else {// 针对文件夹的操作，即文件夹拷贝到本地
                final File file = new File(desPath);
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();
                boolean allCopied = true;
                for (String fileName : fileNames) {
                    // Asset paths always use "/", whatever File.separator is.
                    if (!copyAssets(context, assetPath + "/" + fileName, desPath + "/" + fileName))
                        allCopied = false;
                }
                // Copying goes on past a failed child, but the whole call then reports false.
                if (!allCopied)
                    return false;
            }
            // Reached only when the file copy or every child copy succeeded.
            canCopyAssets = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canCopyAssets;
    }

    /** 读取文件中字符串
     * @param fileName 文件路径
     * @return
     */
    public static String readFileToString(String fileName) {
        if (fileName == null)
            return null;
        try {
            FileInputStream inputStream = new FileInputStream(fileName);
            try {
                // available is only a size hint for the builder; reading goes on until end of
                // file.
                StringBuilder sb = new StringBuilder(inputStream.available() + 10);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(inputStream));
                char[] b = new char[2048];
                for (int n; (n = in.read(b)) > 0; ) {
                    sb.append(b, 0, n);
                }
                in.close();
                return sb.toString();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file gives an empty string, while a null name gives null.
            return "";
        }
    }

    public interface FileUtilCallBack {
        /**
         * resultCode is true on success; error carries the exception text or a message, and is
         * empty for results from the background task.
         */
        void onResult(boolean resultCode, String error);
    }

    /**
     * 递归删除文件/文件夹
     *
     * @param file
     */
    public static boolean deleteRecursive(File file) {
        // A null file reports failure, while a missing file below counts as already deleted.
        if (null == file)
            return false;
        Log.i(TAG, "删除文件/文件夹：" + file.getAbsolutePath());
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // A null listing is treated like an empty folder, so the folder itself is deleted at
            // once.
            if (files == null || files.length == 0) {
                return file.delete();
            } else {
                int errCounter = 0;
                for (File childFile : files) {
                    if (!deleteRecursive(childFile)) {
                        errCounter++;
                    }
                }
                // Every child is attempted first; the folder is deleted only when none failed,
                // because && skips the delete otherwise.
                return errCounter <= 0 && file.delete();
            }
        }
        // Reached when the path exists but is neither a regular file nor a directory.
        return false;
    }
}
