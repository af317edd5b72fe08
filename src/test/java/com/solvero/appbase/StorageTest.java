/*
 * Exercises local storage: the preference store and its memory cache, the version-change check,
 * and the chip config table refreshed from a server. It also covers swapping in a downloaded
 * config database, unzip, file copy and cache size accounting. Tests work in a private app folder
 * and reach servers through TestSupport.Loopback, idling the main looper until xUtils callbacks
 * land. After every test, restoreBundledConfigDb closes the config database, clears its cached
 * handle by reflection and copies the bundled file back. That keeps one test's rows from reaching
 * the next.
 */
package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.solvero.appbase.model.config.AppConfigAction;
import com.solvero.appbase.model.config.ChipConfigAction;
import com.solvero.appbase.model.config.ChipConfigModel;
import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.appbase.util.common.DbVersion;
import com.solvero.appbase.util.json.JsonUtil;
import com.solvero.appbase.util.storage.DataCleanAble;
import com.solvero.appbase.util.storage.DataCleanManager;
import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.appbase.util.storage.FileUtil;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.solvero.appbase.util.system.SystemUtil;
import com.solvero.testhost.AppTestRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Preferences, the server-driven config table and its database file, files and the caches. */
@RunWith(AppTestRunner.class)
public class StorageTest {
    /**
     * Private app folder named storage_test, looked up again in setUp; zips, extracted trees and
     * copies land here.
     */
    private File work;

    public static class Profile {
        @Expose
        String nick;
        String password;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
        work = RuntimeEnvironment.getApplication().getDir("storage_test", 0);
    }

    /** The config database is shared with the app's tests: the bundled one is put back. */
    @After
    public void restoreBundledConfigDb() throws Exception {
        // The open handle is closed and the static dbUtil field set to null, so no handle to the
        // file about to be deleted stays cached.
        AppConfigDbManager.closeDb();
        Field opened = AppConfigDbManager.class.getDeclaredField("dbUtil");
        opened.setAccessible(true);
        opened.set(null, null);
        File file = new File(FileUtil.getAppConfigDbDir(), AppConfigDbManager.DB_NAME);
        // Passes when the file was never there or was deleted; a delete that fails stops the
        // restore with an assertion.
        assertTrue(!file.exists() || file.delete());
        FileUtil.copyAppConfigDb(file);
    }

    /** Name/content pairs, the content a String or a byte[]; a name ending in "/" is a folder. */
    private static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Entries come in name/content pairs, so i steps by two and the array must hold an
            // even count.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                // A folder entry is given an empty string, so it is written with no bytes.
                out.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip.toByteArray();
    }

    /**
     * Returns the success flag FileUtil hands its callback, or fails through idleUntil if none
     * arrives within its ten seconds.
     */
    private Boolean unzip(byte[] zip, File target) throws Exception {
        File file = new File(work, "in.zip");
        Files.write(file.toPath(), zip);
        final Boolean[] ok = new Boolean[1];
        FileUtil.unzipFile(file, target.getAbsolutePath(), true, (result, error) -> ok[0] = result);
        TestSupport.idleUntil(() -> ok[0] != null);
        return ok[0];
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static ChipConfigModel row(int id, String name, String content, long modifyTime) {
        // Built from JSON so modify_time maps onto the model as it would from a server reply; name
        // and content are pasted in unescaped, so they must not hold quotes.
        ChipConfigModel model = JsonUtil.fromJsonClass("{\"name\":\"" + name + "\",\"content\":\"" + content
                + "\",\"modify_time\":" + modifyTime + "}", ChipConfigModel.class);
        model.setId(id);
        return model;
    }

    private static String where(String name) {
        // Gives the where-clause text for name = value that findFirstByExpr takes.
        return WhereBuilder.b("name", "=", name).toString();
    }

    @Test
    public void preferencesKeepStringsLongsAndObjectsBeyondTheMemoryCache() {
        Profile profile = new Profile();
        profile.nick = "老王";
        profile.password = "never stored";
        SharedPreferences.putString("storage_test_city", "杭州");
        SharedPreferences.putLong("storage_test_time", 1500000000123L);
        // putObject reports whether the object was stored.
        assertTrue(SharedPreferences.putObject("storage_test_profile", profile));

        // Dropping the memory cache makes every read below come from the stored preferences.
        SharedPreferences.clearCache();
        assertEquals("杭州", SharedPreferences.getString("storage_test_city"));
        assertEquals(1500000000123L, (long) SharedPreferences.getLong("storage_test_time"));
        // A key never written gives the supplied default, -1 here.
        assertEquals(-1L, (long) SharedPreferences.getLongWithDefault("storage_test_absent", -1L));
        Profile back = SharedPreferences.getObject("storage_test_profile", Profile.class);
        assertEquals("老王", back.nick);
        assertNull(back.password);
    }

    @Test
    public void versionChangeIsReportedOnceThenNoMore() {
        // Seeding an old launched version makes the first check report a change and record the
        // current version, so the second check finds nothing new.
        SharedPreferences.putString("shared_key_launched_version", "0.9.0");
        assertTrue(AppConfigAction.checkVersionChanged());
        assertFalse(AppConfigAction.checkVersionChanged());
        assertEquals(SystemUtil.getVersionName(), SharedPreferences.getString("shared_key_launched_version"));
    }

    /**
     * Runs one config refresh against the server and fails the test if the callback reports false.
     */
    private static void updateChip(TestSupport.Loopback server) throws Exception {
        final Boolean[] done = new Boolean[1];
        ChipConfigAction.getInstance().updateChipConfig(server.url("/config"), result -> done[0] = result);
        TestSupport.idleUntil(() -> done[0] != null);
        assertTrue(done[0]);
    }

    @Test
    public void chipConfigSendsLocalVersionsAndUpsertsTheServerRowsKeepingIds() throws Exception {
        DbUtil db = AppConfigDbManager.getDbUtil();
        // Emptying the table leaves appSalt at version 100 as the only local row, which is what
        // the request body is checked against.
        db.deleteByWhere(ChipConfigModel.class, "");
        db.saveOrUpdate(row(5, "appSalt", "old-salt", 100));
        try (TestSupport.Loopback server = new TestSupport.Loopback(body -> "{\"code\":200,\"data\":["
                + "{\"name\":\"appSalt\",\"content\":\"new-salt\",\"modify_time\":200},"
                + "{\"name\":\"weexURLBase\",\"content\":\"https://w.example/\",\"modify_time\":300}]}")) {
            updateChip(server);
            // The request carries the local rows as a URL-encoded params field holding only name
            // and modify_time, without content.
            assertTrue(server.bodies.get(0).contains(
                    "params=" + URLEncoder.encode("[{\"name\":\"appSalt\",\"modify_time\":100}]", "UTF-8")));
        }
        ChipConfigAction chip = ChipConfigAction.getInstance();
        assertEquals("new-salt", chip.getContentByName("appSalt"));
        assertEquals("https://w.example/", chip.getContentByName("weexURLBase"));
        // The updated row keeps id 5 and the new row takes 6; the version read back for appSalt is
        // the server's modify_time, 200.
        assertEquals(5, db.findFirstByExpr(ChipConfigModel.class, where("appSalt")).getId());
        assertEquals(6, db.findFirstByExpr(ChipConfigModel.class, where("weexURLBase")).getId());
        assertEquals(200, db.findFirstByExpr(ChipConfigModel.class, where("appSalt")).getVersion());
    }

    @Test
    public void newerConfigDbIsDownloadedCheckedAgainstItsMd5AndSwappedIn() throws Exception {
        // A small SQLite file is built by hand, with db_version at 7 and one chip_config row, then
        // zipped under DB_NAME.
        File source = new File(work, "app_config.db");
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(source, null);
        sql.execSQL("CREATE TABLE db_version (id INTEGER PRIMARY KEY, version INTEGER)");
        sql.execSQL("INSERT INTO db_version VALUES (1, 7)");
        sql.execSQL("CREATE TABLE chip_config (id INTEGER PRIMARY KEY, name TEXT, content TEXT, modify_time INTEGER)");
        sql.execSQL("INSERT INTO chip_config VALUES (1, 'appURLBase', 'https://api.example/', 7)");
        sql.close();
        byte[] zip = zip(AppConfigDbManager.DB_NAME, Files.readAllBytes(source.toPath()));
        // The digest covers the zip bytes exactly as served, written as lower-case hex.
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(zip));
        // With both tables emptied the local database has no version, which getDbVersion reports
        // as -1 below, so version 7 counts as newer.
        AppConfigDbManager.getDbUtil().deleteByWhere(DbVersion.class, "");
        AppConfigDbManager.getDbUtil().deleteByWhere(ChipConfigModel.class, "");

        final String[] rowContent = new String[1];
        // The reply is rebuilt from rowContent on each request, so changing the array between
        // refreshes changes what the server sends.
        try (TestSupport.Loopback server = new TestSupport.Loopback(body -> "{\"code\":200,\"data\":[{\"name\":"
                + "\"clcw_app_config_db\",\"content\":" + JSONObject.quote(rowContent[0]) + ",\"modify_time\":1}]}")) {
            // Requests to this path get the zip bytes instead of the JSON reply.
            server.files.put("/app_config.zip", zip);
            String zipUrl = server.url("/app_config.zip");
            // version 7 is newer than the local database, but a wrong MD5 keeps the download out
            rowContent[0] = "{\"version\":7,\"url\":\"" + zipUrl + "\",\"md5\":\"0123456789abcdef\"}";
            updateChip(server);
            // After the rejected download, the version is still -1 and the row from the file is
            // absent.
            assertEquals(-1, AppConfigDbManager.getDbVersion());
            assertNull(ChipConfigAction.getInstance().getContentByName("appURLBase"));

            // The same row again, now with the correct digest.
            rowContent[0] = "{\"version\":7,\"url\":\"" + zipUrl + "\",\"md5\":\"" + md5 + "\"}";
            updateChip(server);
        }
        // Version 7 and the row from the downloaded file are now visible, and the config row that
        // pointed at the download is kept as the app config model.
        assertEquals(7, AppConfigDbManager.getDbVersion());
        assertEquals("https://api.example/", ChipConfigAction.getInstance().getContentByName("appURLBase"));
        assertEquals(rowContent[0], ChipConfigAction.getInstance().getAppConfigModel().getContent());
    }

    @Test
    public void unzipExtractsFilesAndFolders() throws Exception {
        File target = new File(work, "out");
        // Mixes explicit folder entries, a root file, UTF-8 text and a file whose parent folders
        // have no entries of their own.
        assertTrue(unzip(zip("db/", "", "db/app_config.db", "rows", "readme.txt", "配置", "img/a/", "", "js/a/b.js", "b"), target));
        assertEquals("rows", read(new File(target, "db/app_config.db")));
        assertEquals("配置", read(new File(target, "readme.txt")));
        assertTrue(new File(target, "img/a").isDirectory());
        assertEquals("b", read(new File(target, "js/a/b.js")));
    }

    @Test
    public void unzipRejectsEntriesThatClimbOutOfTheTarget() throws Exception {
        // The entry path with .. would resolve outside jail, so unzip reports failure and nothing
        // is written beside the target.
        assertFalse(unzip(zip("../escaped.txt", "evil"), new File(work, "jail")));
        assertFalse(new File(work, "escaped.txt").exists());
    }

    @Test
    public void copyFileCopiesIntoANewFolderAndFailsWithoutSource() throws Exception {
        File from = new File(work, "from");
        from.mkdirs();
        Files.write(new File(from, "app_config.db").toPath(), "v2".getBytes(StandardCharsets.UTF_8));
        File to = new File(work, "to/nested");

        // The nested target folder does not exist yet and is created by the copy.
        assertTrue(FileUtil.copyFile("app_config.db", from.getAbsolutePath(), to.getAbsolutePath()));
        assertEquals("v2", read(new File(to, "app_config.db")));
        // A missing source file gives false.
        assertFalse(FileUtil.copyFile("missing.db", from.getAbsolutePath(), to.getAbsolutePath()));
    }

    @Test
    public void cacheSizeCountsTheCacheDirAndExtraCachesAndClearingEmptiesThem() throws Exception {
        final boolean[] extraCleared = new boolean[1];
        DataCleanAble images = new DataCleanAble() {
            @Override
            public long getCacheSize() {
                // Reports 1 MiB until cleared and 0 after, so the total can be read before and
                // after clearing.
                return extraCleared[0] ? 0 : 1024 * 1024;
            }

            @Override
            public void clearCache() {
                extraCleared[0] = true;
            }
        };
        // Empties the cache folder first, so only the file written below counts.
        DataCleanManager.clearAllCache();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http/page.json");
        cached.getParentFile().mkdirs();
        // Half a MiB of zeros, 524288 bytes.
        Files.write(cached.toPath(), new byte[1024 * 1024 / 2]);

        // 512 KiB on disk plus the 1 MiB reported gives 1.5 MiB, formatted with two decimals as
        // 1.50M; after clearing both parts it reads 0M.
        assertEquals("1.50M", DataCleanManager.getTotalCacheSize(images));
        DataCleanManager.clearAllCache(images);
        assertFalse(cached.exists());
        assertTrue(extraCleared[0]);
        assertEquals("0M", DataCleanManager.getTotalCacheSize(images));
    }
}
