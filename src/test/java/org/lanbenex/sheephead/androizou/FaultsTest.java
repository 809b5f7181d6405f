/*
 * Checks how the upload and login screens behave on bad input and on failed requests against a
 * local stub service. setUp starts the stub with two accounts: user owns trip and family (ids 1
 * and 2), and other owns work (id 3). It then saves user's login. Each test drives the screens
 * through the Start helpers and reads the result from the latest toast or from the stub's stored
 * photos.
 */
package org.lanbenex.sheephead.androizou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.PhotoService;

@RunWith(RobolectricTestRunner.class)
public class FaultsTest {
    /**
     * This toast is expected both when the stub refuses an upload and when the stub cannot be
     * reached.
     */
    private static final String NETWORK = "アップロードできませんでした。ネットワークの状態を確認してください。";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoService service;

    @Before
    public void setUp() throws Exception {
	service = Start.serve("user:secret", "trip", "family", "other:pw", "work");
	Start.login("user", "secret");
    }

    @After
    public void tearDown() {
	service.server.stop(0);
    }

    /**
     * newFile creates the file, so the media stub finds it and answers with its path.
     */
    private Upload shared() throws Exception {
	File photo = folder.newFile();
	Files.write(photo.toPath(), new byte[] {1, 2, 3});
	return Start.share(photo);
    }

    @Test
    public void tagIsSentWhateverTheTitle() throws Exception {
	Start.upload(shared(), 0, "noTag", "summer");
	Start.settle();
	assertEquals("summer", service.photos.get(0).tag());
    }

    @Test
    public void failedUploadIsNotCompleted() throws Exception {
	Upload upload = shared();
	// Album 3 belongs to other, so the stub answers 400 for user, and the app shows the same toast
	// as for a stopped server.
	upload.albumSend = "3";
	upload.uploadButton.performClick();
	Start.settle();
	assertEquals(NETWORK, ShadowToast.getTextOfLatestToast());
	ShadowToast.reset();
	// With the server stopped the retry cannot connect, and neither attempt leaves a photo.
	service.server.stop(0);
	upload.uploadButton.performClick();
	Start.settle();
	assertEquals(NETWORK, ShadowToast.getTextOfLatestToast());
	assertTrue(service.photos.isEmpty());
    }

    @Test
    public void uploadFromMenuNeedsAPhoto() throws Exception {
	Activity main = Start.launch();
	// The login was saved in setUp, so launch itself starts nothing, and the next started activity
	// is the one from menu item 0.
	shadowOf(main).clickMenuItem(0);
	Upload upload = (Upload) Start.open(shadowOf(main).getNextStartedActivity());
	assertEquals(2, ((Spinner) upload.findViewById(R.id.Spinner01)).getCount());
	ShadowToast.reset();
	upload.uploadButton.performClick();
	assertEquals("写真が選ばれていません。", ShadowToast.getTextOfLatestToast());
	assertTrue(service.photos.isEmpty());
    }

    @Test
    public void uploadWithoutAlbumSendsNothing() throws Exception {
	// This overwrites the saved pass, so the stub refuses the album request with 401.
	Start.login("user", "wrong");
	Upload upload = shared();
	ShadowToast.reset();
	upload.uploadButton.performClick();
	assertEquals("アルバムを選んでください。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginMenuOpensUploadAndStays() {
	SetID setid = Robolectric.buildActivity(SetID.class).setup().get();
	shadowOf(setid).clickMenuItem(1);
	assertNull(shadowOf(setid).getNextStartedActivity());
	assertFalse(setid.isFinishing());
	shadowOf(setid).clickMenuItem(0);
	assertEquals(Upload.class.getName(), shadowOf(setid).getNextStartedActivity().getComponent().getClassName());
    }
}
