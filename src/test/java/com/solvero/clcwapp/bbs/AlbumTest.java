/*
 * Tests the photo album against a media store that lists four generated image files: folder
 * counts, the pick limit, the folder switcher, the preview's checkbox and paging, and tap and
 * double-tap on a previewed photo. The preview the album starts for a result is built by hand from
 * that intent, and its result is handed back to the album. Each pick ends with the album finishing
 * and the chosen paths read from JsPageRouter.
 */
package com.solvero.clcwapp.bbs;

import static com.solvero.clcwapp.bbs.Community.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.album.AlbumActivity;
import com.solvero.clcwapp.bbs.album.PreviewActivity;
import com.solvero.photoview.PhotoView;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The album: folders of the device's photos, picking within a limit, previewing with zoom. */
@RunWith(AppTestRunner.class)
public class AlbumTest {
    private List<String> photos;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // The album's stored result is taken once here and ignored; both picking tests take it
        // again at the end and compare it with the first two paths.
        JsPageRouter.takeResult(AlbumActivity.class);
        // Four files are made, but the assertions expect three photos: a.jpg and b.png under
        // Camera and c.PNG under Screenshots, with d.gif not counted.
        photos = photos("DCIM/Camera/a.jpg", "DCIM/Camera/b.png", "Pictures/Screenshots/c.PNG", "Pictures/Screenshots/d.gif");
    }

    /** The album as the question form opens it, once loaded. */
    private static AlbumActivity album(int max) throws InterruptedException {
        // Opened with the limit and an empty list of already chosen paths; waiting for the
        // all-photos label with three means the media query has finished.
        AlbumActivity album = open(AlbumActivity.class, max, new ArrayList<String>()).get();
        waitFor(album, "全部 3张");
        return album;
    }

    private static View photo(Activity album, int position) {
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        // Scrolling then idling lets the grid bind the row, since a view holder is only found for
        // a bound position.
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a photo of the grid: the preview it starts for a result. */
    private static PreviewActivity preview(Activity album, int position) {
        photo(album, position).performClick();
        // Robolectric does not launch started activities, so the intent the album sent is built
        // into a resumed preview here.
        Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pickingPhotosAcrossFoldersWithinTheLimit() throws Exception {
        AlbumActivity album = album(2);
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        photo(album, 0).findViewById(R.id.item_select).performClick();
        photo(album, 1).findViewById(R.id.item_select).performClick();
        assertEquals("完成(2/2)", text(album, R.id.tv_right));
        assertEquals("预览(2/2)", text(album, R.id.tv_preview));
        // A third selection over the limit of two is refused with a toast.
        photo(album, 2).findViewById(R.id.item_select).performClick();
        assertEquals("你最多只能选择2张相片", toast());

        album.findViewById(R.id.tv_dirname).performClick();
        ListView folders = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            shown.add(AppTestSupport.texts(folders.getAdapter().getView(i, null, folders)).toString());
        }
        assertTrue(shown.toString(), shown.contains("[全部, 3张]") && shown.contains("[Camera, 2张]"));
        int screenshots = shown.indexOf("[Screenshots, 1张]");
        // The index serves as both position and id. Switching to Screenshots shows its single
        // photo but keeps the two picked in Camera, as the result check below bears out.
        folders.performItemClick(null, screenshots, screenshots);
        idle();
        assertEquals("Screenshots 1张", text(album, R.id.tv_dirname));
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        clickRight(album);
        assertTrue(album.isFinishing());
        assertEquals(photos.subList(0, 2), JsPageRouter.takeResult(AlbumActivity.class).getValue());
    }

    @Test
    public void previewPagesThroughTheFolderAndCompletesThePick() throws Exception {
        AlbumActivity album = album(5);
        photo(album, 0).findViewById(R.id.item_select).performClick();
        PreviewActivity preview = preview(album, 1);
        // Positions are 1-based over the whole three-photo folder, so the second photo reads 2/3.
        assertEquals("2/3", text(preview, R.id.tv_cur_position));
        assertEquals("完成(1/5)", text(preview, R.id.tv_ok));
        ((CheckBox) preview.findViewById(R.id.cb_selected)).setChecked(true);
        assertEquals("完成(2/5)", text(preview, R.id.tv_ok));
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Paging to the third photo only moves the position; it is not selected, so the result
        // stays the first two paths.
        assertEquals("3/3", text(preview, R.id.tv_cur_position));
        preview.findViewById(R.id.tv_ok).performClick();
        assertTrue(preview.isFinishing());

        // The preview's result code and data go back to the album, which then finishes with the
        // picks.
        shadowOf(album).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(album.isFinishing());
        assertEquals(photos.subList(0, 2), JsPageRouter.takeResult(AlbumActivity.class).getValue());
    }

    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        AppTestSupport.idleFor(40);
        // Down and up land at the same point 40 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static void doubleTap(View view) {
        tap(view);
        AppTestSupport.idleFor(60);
        tap(view);
        // The two taps are 60 ms apart; the 400 ms afterwards lets the zoom finish before the
        // matrix is read.
        AppTestSupport.idleFor(400);
    }

    private static float scale(PhotoView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void photoTapHidesTheBarsAndDoubleTapZooms() throws Exception {
        PreviewActivity preview = preview(album(5), 0);
        PhotoView photo = (PhotoView) ((ViewPager) preview.findViewById(R.id.view_pager)).getChildAt(0);
        tap(photo);
        AppTestSupport.idleFor(400);
        assertEquals(View.GONE, preview.findViewById(R.id.action_bar).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.rl_bottom_container).getVisibility());

        float fitted = scale(photo);
        doubleTap(photo);
        // Double-tapping from the fitted scale doubles it, and double-tapping again returns to
        // fitted; the bars stay hidden throughout.
        assertEquals(2 * fitted, scale(photo), 0.001f);
        doubleTap(photo);
        assertEquals(fitted, scale(photo), 0.001f);
        assertEquals(View.GONE, preview.findViewById(R.id.action_bar).getVisibility());
    }
}
