/*
 * Helpers shared by the tests that drive the app as Android would, plus a start test that runs the
 * app by hand from system properties. open resolves an intent against the manifest, builds and
 * resumes that activity, and then calls settle to wait for background work. launch and share build
 * on open. serve starts the stub service and sets the photo.api property to its address, so it
 * must run before any screen that talks to the service is opened.
 */
package org.lanbenex.sheephead.androizou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import stubs.MediaProvider;
import stubs.PhotoService;

// アプリの起動: ランチャーと同じく MainAndroizou を開き、画面を target/screen.png に保存する。
// -Did=ID -Dpass=PASS: 先にログイン画面で ID / pass を保存する。
// -Dshare=FILE: ギャラリーの共有と同じく Upload にファイルを渡し、アルバムを表示する。
// -Dalbum=NAME -Dtitle=TITLE -Dtag=TAG: そのアルバムを選んでアップロードする。
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    // intent の行き先を manifest から探して開く
    static Activity open(Intent intent) throws Exception {
	Context context = RuntimeEnvironment.getApplication();
	// resolveActivity gives null when no activity matches, and getClassName then throws
	// NullPointerException.
	String name = intent.resolveActivity(context.getPackageManager()).getClassName();
	// setup runs create, start and resume before settle, so work queued in those callbacks is
	// awaited.
	Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	settle();
	return activity;
    }

    // 通信スレッドが終わるのを待ち、その結果を UI スレッドで反映する
    static void settle() throws Exception {
	FutureTask<Void> last = new FutureTask<>(() -> {}, null);
	// SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only after
	// every task queued before it. Tasks on other executors are not awaited.
	AsyncTask.SERIAL_EXECUTOR.execute(last);
	last.get();
	// This runs the callbacks and toasts that the finished tasks posted to the main thread.
	shadowOf(Looper.getMainLooper()).idle();
    }

    // ランチャーと同じ intent で開く
    static Activity launch() throws Exception {
	Context context = RuntimeEnvironment.getApplication();
	return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    // ギャラリーと同じくファイルを共有する
    static Upload share(File file) throws Exception {
	Robolectric.setupContentProvider(MediaProvider.class, "media");
	return (Upload) open(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, MediaProvider.uri(file)));
    }

    // サービスの代わりを空いたポートで動かし、アプリをそこへ向ける
    static PhotoService serve(String... accounts) throws Exception {
	PhotoService service = new PhotoService(0, accounts);
	// Port 0 lets the OS pick a free port; getAddress returns the port actually bound, not the 0
	// that was passed in.
	System.setProperty("photo.api", "http://localhost:" + service.server.getAddress().getPort() + "/rest/");
	return service;
    }

    // ログイン画面で ID / pass を入れてボタンを押す
    static SetID login(String id, String pass) {
	SetID setid = Robolectric.buildActivity(SetID.class).setup().get();
	setid.idEdit.setText(id);
	setid.passEdit.setText(pass);
	setid.saveButton.performClick();
	return setid;
    }

    // アルバムを選び、タイトルとタグを入れてアップロードする
    static void upload(Upload upload, int position, String title, String tag) {
	((Spinner) upload.findViewById(R.id.Spinner01)).setSelection(position);
	// Delivers any posted item-selected callback before the fields are filled and the button is
	// clicked.
	shadowOf(Looper.getMainLooper()).idle();
	upload.titleEdit.setText(title);
	upload.tagEdit.setText(tag);
	// Returns without calling settle, so callers must settle before reading the result toast.
	upload.uploadButton.performClick();
    }

    @Test
    public void start() throws Exception {
	// The pass defaults to empty, which makes the login screen store nothing.
	if (System.getProperty("id") != null) {
	    login(System.getProperty("id"), System.getProperty("pass", ""));
	}
	String share = System.getProperty("share");
	Activity activity = share == null ? launch() : share(new File(share));
	System.out.println("showing: " + activity.getClass().getSimpleName());
	Intent next = shadowOf(activity).getNextStartedActivity();
	System.out.println("starts: " + (next == null ? "none" : next.getComponent().getShortClassName()));
	if (share != null) {
	    Spinner spinner = (Spinner) activity.findViewById(R.id.Spinner01);
	    // Uploads once for every album whose name equals -Dalbum; with no match or no -Dalbum,
	    // nothing is sent.
	    for (int i = 0; i < spinner.getCount(); i++) {
		System.out.println("album: " + spinner.getItemAtPosition(i));
		if (spinner.getItemAtPosition(i).toString().equals(System.getProperty("album"))) {
		    upload((Upload) activity, i, System.getProperty("title", ""), System.getProperty("tag", ""));
		    settle();
		}
	    }
	    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
	// The decor view covers the whole window; GraphicsMode NATIVE is what makes draw produce real
	// pixels.
	View root = activity.getWindow().getDecorView();
	Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
	root.draw(new Canvas(bitmap));
	// The quality argument is ignored for lossless PNG, and the target folder must already exist
	// or FileOutputStream throws.
	bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }
}
