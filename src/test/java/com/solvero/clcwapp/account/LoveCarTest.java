/*
 * Registers a fresh member, so the car list starts empty; tests seed cars through the same
 * add-vehicle request the add screen sends. The list's controller is kept in a field so backToList
 * can pause and resume it, reloading after an add, edit or delete screen finishes. addButton
 * searches rows from last to first because the add button sits in the row under the cars, or on
 * the no-car page.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.person_info.love_car.AddLoveCarActivity;
import com.solvero.clcwapp.person_info.love_car.MyLoveCarActivity;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 我的爱车: add (city from the location), edit, delete, and the screen's three-car limit. */
@RunWith(AppTestRunner.class)
public class LoveCarTest {
    /**
     * Set by openList and used by backToList; tests call openList before backToList.
     */
    private ActivityController<Activity> cars;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        registerFresh("");
    }

    /** A Beijing car added the way the add screen sends it. */
    private static void addCar(String plate) throws Exception {
        // post returns null on success, so a refused add fails the test with the server's message.
        assertNull(post(ApiRequests.addVehicle("110100", "1", plate, "ENG123", "LSVAB1234C5678901")));
    }

    private RecyclerView openList() throws Exception {
        cars = open(MyLoveCarActivity.class);
        return list(cars.get());
    }

    /** The add button under the cars, or on the no-car page. */
    private static View addButton(RecyclerView list) {
        // Each row is scrolled to and laid out before its holder is read, because
        // findViewHolderForAdapterPosition finds only rows that are bound.
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            idle();
            View add = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_add);
            if (add != null) {
                return add;
            }
        }
        // Reached when no row carries btn_add.
        throw new AssertionError("no add button");
    }

    private void backToList() {
        cars.pause().resume();
        idle();
    }

    @Test
    public void addLoveCarWithTheLocatedCity() throws Exception {
        RecyclerView list = openList();
        // With no cars, the list holds one row: the no-car page with its add button.
        until(() -> list.getAdapter().getItemCount() == 1);
        tap(addButton(list));
        ActivityController<Activity> add = next();
        // The car model field opens the city picker. Picking 北京-北京市 finishes the picker, and after
        // resume the add screen shows the short name 京.
        tap(add.get(), R.id.tv_car_model);
        Activity cities = next().get();
        RecyclerView provinces = cities.findViewById(R.id.rv_province);
        tap(waitRow(provinces, "北京-北京市"));
        assertTrue(cities.isFinishing());
        add.pause().resume();
        assertEquals("京", text(add.get(), R.id.tv_short_name));

        // Typed in lowercase with a space; the list later shows 京A12345, so the plate comes back
        // uppercased with the space removed.
        type(add.get(), R.id.et_plate_num, "a 12345");
        type(add.get(), R.id.et_engine_num, "eng456");
        type(add.get(), R.id.et_vin_num, "lsvab1234c5678902");
        tap(add.get(), R.id.btn_submit);
        until(add.get()::isFinishing);
        assertEquals("添加爱车成功", toast());
        backToList();
        waitRow(list, "京A12345");
    }

    @Test
    public void addNeedsTheCityFirst() throws Exception {
        Activity add = open(AddLoveCarActivity.class).get();
        type(add, R.id.et_plate_num, "A12345");
        tap(add, R.id.btn_submit);
        assertEquals("请选择归属城市", toast());
    }

    @Test
    public void editedPlateIsShownInTheList() throws Exception {
        addCar("B67890");
        RecyclerView list = openList();
        tap(waitRow(list, "京B67890"));
        Activity edit = next().get();
        // The edit screen is filled from the seeded car, including its engine number.
        assertEquals("ENG123", text(edit, R.id.et_engine_num));
        type(edit, R.id.et_plate_num, "B67891");
        tap(edit, R.id.btn_submit);
        until(edit::isFinishing);
        assertEquals("修改爱车信息成功", toast());
        backToList();
        waitRow(list, "京B67891");
        // rows scrolls the whole list, so the old plate must be gone from every row.
        assertFalse(rows(list).contains("京B67890"));
    }

    @Test
    public void deletedCarLeavesTheList() throws Exception {
        addCar("C11111");
        RecyclerView list = openList();
        tap(waitRow(list, "京C11111"));
        Activity edit = next().get();
        tap(edit, R.id.tv_right);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除爱车成功");
        assertTrue(edit.isFinishing());
        backToList();
        // With the only car deleted, the list falls back to the no-car page.
        waitRow(list, "您还没有添加爱车");
    }

    @Test
    public void theAddRowStopsAtThreeCars() throws Exception {
        addCar("D00001");
        addCar("D00002");
        RecyclerView list = openList();
        waitRow(list, "京D00002");
        tap(addButton(list));
        // next() consumes this started intent, so the started() check at the end sees only starts
        // made after it.
        assertTrue(next().get() instanceof AddLoveCarActivity);

        // A third car is added through the API while the list is open; backToList reloads it.
        addCar("D00003");
        backToList();
        waitRow(list, "京D00003");
        tap(addButton(list));
        assertEquals("抱歉，超过添加上限，仅支持添加3辆爱车。", toast());
        // At three cars the add row shows the limit toast and starts no screen.
        assertFalse(started());
    }
}
