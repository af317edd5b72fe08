/*
 * Tests the background task queue and the upgrade-download receiver. Tasks go onto the static
 * queue before the service starts. A Step that holds shows that the next task waits until the one
 * before it succeeds. A shadowed DownloadManager answers every query with the same finished file,
 * so the receiver's reaction depends only on the broadcast id compared with the stored upgrade id.
 */
package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.solvero.appbase.model.config.AppConfigAction;
import com.solvero.appbase.service.TaskBase;
import com.solvero.appbase.service.TaskService;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The background task queue service and the upgrade-download receiver. */
@RunWith(AppTestRunner.class)
@Config(shadows = BackgroundTest.FinishedDownloads.class)
public class BackgroundTest {
    /**
     * MIME type the shadow reports for every download; the install intent must carry the same
     * type.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** DownloadManager answering every query with one finished download stored at {@link #file}. */
    @Implements(DownloadManager.class)
    public static class FinishedDownloads {
        /**
         * Static so the shadow instance that Robolectric creates can read it. It must be set
         * before any broadcast, because query dereferences it.
         */
        static File file;

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // One row with one column: whatever id the query names, it resolves to this same file.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_LOCAL_FILENAME});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            return APK_TYPE;
        }
    }

    /** Logs its name when it runs; finishes at once unless it is told to hold. */
    static class Step extends TaskBase {
        final List<String> log;
        final boolean hold;

        /**
         * With hold true the task stays running after execute until release calls succeed.
         */
        Step(String name, List<String> log, boolean hold) {
            super(name);
            this.log = log;
            this.hold = hold;
        }

        @Override
        protected void execute() {
            log.add(getName());
            // The name is logged before the hold check, so a held task still shows in the log.
            if (!hold) {
                succeed();
            }
        }

        void release() {
            succeed();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.bindXutils();
    }

    @Test
    public void queuedTasksRunInOrderAndTheServiceStopsOnceTheQueueIsEmpty() throws Exception {
        // Synchronized because the steps log from whatever thread the service runs them on while
        // the test reads the list.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        Step upload = new Step("upload", log, true);
        Step report = new Step("report", log, false);
        assertTrue(TaskService.getQueue().enqueue(upload));
        assertTrue(TaskService.getQueue().enqueue(report));
        // Enqueuing the same task again is refused, so report runs only once.
        assertFalse(TaskService.getQueue().enqueue(report));

        ServiceController<TaskService> service = Robolectric.buildService(TaskService.class).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> !log.isEmpty());
        // Gives report a chance to start early; a log that still holds only upload shows that
        // report waits for the held task.
        Thread.sleep(100);
        assertEquals(Arrays.asList("upload"), log);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // Once upload succeeds the queue runs report, which finishes at once and empties the
        // queue, so the service stops itself.
        upload.release();
        TestSupport.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(Arrays.asList("upload", "report"), log);
        assertEquals(TaskBase.STATE_SUCCEEDED, report.getState());
    }

    /**
     * Sends the completion broadcast to the application and drains the main looper, so the
     * receiver has run before this returns.
     */
    private static void downloadComplete(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSavedDownloadOpensTheInstallerOnceAndOtherIdsDoNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A real file under the app's external files dir, so the intent's data can be compared
        // with Uri.fromFile.
        FinishedDownloads.file = new File(app.getExternalFilesDir(null), "clcw-2.0.apk");
        Files.write(FinishedDownloads.file.toPath(), new byte[]{1, 2, 3});

        // Stored id 41 and finished id 40 differ, so no installer opens and the stored id is left
        // alone.
        AppConfigAction.setUpgradeDownloadId(41L);
        downloadComplete(40L);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // another download of the app finishing leaves the upgrade's id in place
        assertEquals(41L, AppConfigAction.getUpgradeDownloadId());

        AppConfigAction.setUpgradeDownloadId(42L);
        // A matching id opens the installer and resets the stored id to -1, so a repeat broadcast
        // for 42 no longer matches and starts nothing.
        downloadComplete(42L);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(FinishedDownloads.file), install.getData());
        assertEquals(APK_TYPE, install.getType());
        // NEW_TASK is required when an activity is started from a context that is not an activity,
        // as a receiver's is.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(-1L, AppConfigAction.getUpgradeDownloadId());

        downloadComplete(42L);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
