/*
 * Checks the main upload path end to end: a photo shared as from the gallery reaches the stub
 * service with its album, title, tag and bytes. setUp lists other first, so the stub numbers work
 * 1, trip 2 and family 3, and user sees only trip and family. The test then confirms that the app
 * sends the service's album id and not the spinner position.
 */
package org.lanbenex.sheephead.androizou;

import static org.junit.Assert.*;

import android.widget.Spinner;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.PhotoService;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PhotoService service;
    private File photo;
    /**
     * These bytes are compared one by one with what the stub stored, so no byte may change on the
     * way.
     */
    private final byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 0, 13, 10, 45, 45, (byte) 0xff, (byte) 0xd9};

    @Before
    public void setUp() throws Exception {
	service = Start.serve("other:pw", "work", "user:secret", "trip", "family");
	Start.login("user", "secret");
	photo = folder.newFile("photo.jpg");
	Files.write(photo.toPath(), jpeg);
    }

    @After
    public void tearDown() {
	service.server.stop(0);
    }

    @Test
    public void sharedPhotoReachesChosenAlbum() throws Exception {
	Upload upload = Start.share(photo);
	Spinner spinner = (Spinner) upload.findViewById(R.id.Spinner01);
	assertEquals(2, spinner.getCount());
	assertEquals("family", spinner.getItemAtPosition(1).toString());
	Start.upload(upload, 1, "beach", "summer");
	assertNull(ShadowToast.getTextOfLatestToast()); // タップは通信を待たない
	Start.settle();
	PhotoService.Photo stored = service.photos.get(0);
	// Position 1 is family, whose id is 3 because other's work took id 1 and trip took id 2.
	assertEquals("3", stored.album());
	assertEquals("beach", stored.title());
	assertEquals("summer", stored.tag());
	assertArrayEquals(jpeg, stored.bytes());
	assertEquals("アップロードが完了しました。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServiceShowsNetworkToast() throws Exception {
	// The server is stopped before sharing, so the album request made while the screen opens
	// fails, and the toast appears without any tap.
	service.server.stop(0);
	Start.share(photo);
	assertEquals("アップロードできませんでした。ネットワークの状態を確認してください。", ShadowToast.getTextOfLatestToast());
    }
}
