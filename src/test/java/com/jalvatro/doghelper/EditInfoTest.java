/*
 * Covers the profile editor that the person tab of the main screen opens: picking an avatar,
 * saving a trimmed nickname, deleting the account and logging out. open rebuilds the main screen
 * and returns the editor it launches. delete confirms the deletion dialog and checks the toast.
 * Each phase starts from a fresh editor and reads the shared UserCache and Backend.server
 * afterwards.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.edit.EditInfoActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.data.UserCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    MainActivity main;

    private EditInfoActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_person);
        Backend.settle();
        // Clears intents started earlier, so the only launch left queued is the editor opened by
        // the click that follows.
        shadowOf(main).clearNextStartedActivities();
        Backend.click(main.findViewById(R.id.utv_login_ll), "编辑资料");
        return (EditInfoActivity) Backend.next();
    }

    private void delete(EditInfoActivity a, String toast) {
        a.destroyText.performClick();
        // Confirms the deletion through the positive button of the most recent alert dialog, which
        // the destroy text opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editProfile() {
        Backend.start(0);
        Backend.loginAs("e1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditInfoActivity a = open();
        assertEquals("用户e1", a.nikeEdit.getText().toString());
        a.iconView.performClick();
        LocalMedia m = new LocalMedia();
        m.setCompressPath("/sdcard/a.jpg");
        m.setCompressed(true);
        // Answers the picker that the avatar click launched with one compressed image. Its
        // compress path is later expected as the user's icon URL.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(m))));
        // A blank nickname is refused with a toast and the screen stays open. The next save sends
        // " 阿黄 ", and the person header then contains it.
        a.nikeEdit.setText("  ");
        a.findViewById(R.id.bt_back).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.nikeEdit.setText(" 阿黄 ");
        a.findViewById(R.id.bt_back).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertTrue(Backend.texts(main.findViewById(R.id.utv_login_ll)).contains("阿黄"));
        assertEquals("/sdcard/a.jpg", UserCache.getCurrentUser().getIconUrl());

        a = open();
        // While the user is missing from the server, deletion fails and the local login is kept.
        // After the user is put back, the second attempt succeeds and removes the user both
        // locally and on the server.
        Backend.server.users.remove("e1");
        delete(a, "注销失败");
        assertNotNull(UserCache.getCurrentUser());
        Backend.server.users.put("e1", new HashMap<>());
        delete(a, "注销成功");
        assertNull(UserCache.getCurrentUser());
        assertFalse(Backend.server.users.containsKey("e1"));

        Backend.loginAs("e1");
        a = open();
        a.logoutText.performClick();
        assertNull(UserCache.getCurrentUser());
        assertTrue(a.isFinishing());
        assertTrue(Backend.texts(main.getWindow().getDecorView()).contains("点击登录"));
    }
}
