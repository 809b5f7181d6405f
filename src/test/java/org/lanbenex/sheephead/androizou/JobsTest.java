/*
 * Checks the start-up flow between the main screen and the login screen, with no stub service
 * running. Robolectric gives each test a fresh application, so nothing is stored at first and the
 * main screen opens the login screen. Saving a non-empty ID and pass is what stops that.
 */
package org.lanbenex.sheephead.androizou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void firstStartOpensLogin() throws Exception {
	Activity main = Start.launch();
	assertEquals(SetID.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresWhereMainReads() throws Exception {
	SetID setid = Start.login("user", "secret");
	assertEquals(Activity.RESULT_OK, shadowOf(setid).getResultCode());
	assertTrue(setid.isFinishing());
	assertEquals("user", Robolectric.buildActivity(SetID.class).setup().get().idEdit.getText().toString());
	// A fresh main screen now finds the stored login and starts no login screen.
	assertNull(shadowOf(Start.launch()).getNextStartedActivity());
    }

    @Test
    public void emptyFieldStoresNothing() {
	SetID setid = Start.login("user", "");
	assertEquals("ID / pass の設定がありません", ShadowToast.getTextOfLatestToast());
	assertFalse(setid.isFinishing());
	SharedPreferences pref = setid.getSharedPreferences(setid.getString(R.string.preferences_name), Activity.MODE_PRIVATE);
	// An empty pass writes no preference at all, not even the ID.
	assertTrue(pref.getAll().isEmpty());
    }

    @Test
    public void menuOpensUploadAndLogin() throws Exception {
	Activity main = Start.launch();
	// This takes the login screen started on first launch, so the next two reads see only the
	// menu's intents.
	shadowOf(main).getNextStartedActivity();
	shadowOf(main).clickMenuItem(0);
	assertEquals(Upload.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	shadowOf(main).clickMenuItem(1);
	assertEquals(SetID.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
