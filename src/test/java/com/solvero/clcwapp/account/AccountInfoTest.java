/*
 * Registers a new member in setUp, opens AccountInfoActivity, and tests what the rows of that
 * screen open. Each test finds a row by its label, taps it, and works on the next started
 * activity. It then resumes the info screen to see the row updated and, where the server should
 * keep the change, logs in again to compare. The Screens helpers supply the taps, typing, waits
 * and toast reads.
 */
package com.solvero.clcwapp.account;

import static com.solvero.clcwapp.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.solvero.clcwapp.AppTestSupport;
import com.solvero.clcwapp.R;
import com.solvero.testhost.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** 我的资料 (a newly registered member) and what its rows open: avatar, nickname, phone, identity. */
@RunWith(AppTestRunner.class)
public class AccountInfoTest {
    /**
     * The phone number of the member registered in setUp; phone tests compare rows against it.
     */
    private String phone;
    /**
     * Kept so backToInfo can pause and resume the info screen.
     */
    private ActivityController<Activity> info;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        phone = registerFresh("");
        info = open(AccountInfoActivity.class);
    }

    private View rowView(String name) throws Exception {
        return waitRow(list(info.get()), name);
    }

    private String row(String name) throws Exception {
        return shown(rowView(name));
    }

    /**
     * Taps the row, then returns the activity it started.
     */
    private Activity openRow(String name) throws Exception {
        tap(rowView(name));
        return next().get();
    }

    private void backToInfo() {
        // The rows are expected to show edited values after this resume.
        info.pause().resume();
        idle();
    }

    @Test
    public void editedNicknameIsShownAndKeptByTheServer() throws Exception {
        Activity edit = openRow("昵称");
        type(edit, R.id.ed_nick_name, "周末车手");
        tap(edit, R.id.tv_right);
        until(edit::isFinishing);
        assertEquals("设置成功", toast());
        backToInfo();
        assertTrue(row("昵称").contains("周末车手"));
        assertEquals("周末车手", login(phone, AppTestSupport.PASSWORD).getNickName());
    }

    @Test
    public void nicknameRules() throws Exception {
        Activity edit = openRow("昵称");
        // wide characters count twice against the budget of 20
        type(edit, R.id.ed_nick_name, "一二三四五六七八九十十一");
        // Ten wide characters use up the 20-unit budget, so of the twelve typed only the first ten
        // stay.
        assertEquals("一二三四五六七八九十", text(edit, R.id.ed_nick_name));
        assertEquals("抱歉，无法继续输入，昵称已超过限定字符数。", toast());
        // Clearing the field and saving gives the empty-name toast rather than a request.
        type(edit, R.id.ed_nick_name, "");
        tap(edit, R.id.tv_right);
        assertEquals("昵称不能为空", toast());
    }

    @Test
    public void identityOnceSavedIsShownAndLocked() throws Exception {
        assertTrue(row("身份信息").contains("未填写"));
        Activity edit = openRow("身份信息");
        type(edit, R.id.et_name, "张三");
        type(edit, R.id.et_id_info, "110105194912310021");
        tap(edit, R.id.tv_right);
        toast("身份证号码有误");
        // The first number is rejected with a toast; this one, differing only in its last
        // character, is accepted.
        type(edit, R.id.et_id_info, "11010519491231002X");
        tap(edit, R.id.tv_right);
        until(edit::isFinishing);
        backToInfo();
        assertTrue(row("身份信息").contains("张三"));

        Activity again = openRow("身份信息");
        // Once the identity has been saved, reopening shows both fields disabled and the save
        // action gone.
        assertFalse(again.findViewById(R.id.et_name).isEnabled());
        assertFalse(again.findViewById(R.id.et_id_info).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void phoneChangesAfterTheOldAndTheNewNumberAreVerified() throws Exception {
        assertTrue(row("手机号").contains(phone));
        tap(rowView("手机号"));
        // The popup offers ways to change the number; this picks verification by SMS code.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_by_valid_code));
        ActivityController<Activity> old = next();
        // The old number is masked as its first 3 digits, "****", then the digits from index 7 on;
        // for example, 13800000001 becomes 138****0001.
        assertTrue(text(old.get(), R.id.textview_old_phone).contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        type(old.get(), R.id.edit_validate_code, smsCode(old.get(), R.id.textview_gain_validate_code, phone));
        tap(old.get(), R.id.btn_validate_phone);

        Activity fresh = waitNext().get();
        String newPhone = freshPhone();
        type(fresh, R.id.edit_mobile, newPhone);
        type(fresh, R.id.edit_validate_code, smsCode(fresh, R.id.textview_gain_validate_code, newPhone));
        tap(fresh, R.id.btn_validate_phone);
        until(fresh::isFinishing);
        assertEquals("修改成功", toast());
        // After the change, resuming the old-number screen finishes it.
        old.pause().resume();
        assertTrue(old.get().isFinishing());
        backToInfo();
        assertTrue(row("手机号").contains(newPhone));
        // Logging in with the new number shows that the server kept the change.
        assertEquals(newPhone, login(newPhone, AppTestSupport.PASSWORD).getMobile());
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploaded() throws Exception {
        tap(rowView("头像"));
        // Item 1 of the avatar dialog is expected to open the album, so the started intent is
        // checked for ACTION_PICK.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity screen = shadowOf(info.get());
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a content URI, as the album would.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // the crop app writes the square picture where it was asked to
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 300x300 JPEG to the path given in EXTRA_OUTPUT.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The crop result carries no data; the screen is expected to read the picture from that
        // path and upload it.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
        toast("头像设置成功");
        String avatar = UserAccount.loadLoginModel().getAvatar();
        assertTrue(avatar, avatar.contains("/upload/avatar_"));
        // The uploaded avatar must also be served back with content.
        assertTrue(SettingsTest.page(avatar).length() > 0);
    }
}
