package org.lanbenex.sheephead.androizou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// アプリの起動: ランチャーと同じく MainAndroizou を開き、画面を target/screen.png に保存する。
// mvn -q -B test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    // intent の行き先を manifest から探して開く
    static Activity open(Intent intent) throws Exception {
	Context context = RuntimeEnvironment.getApplication();
	String name = intent.resolveActivity(context.getPackageManager()).getClassName();
	return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    // ランチャーと同じ intent で開く
    static Activity launch() throws Exception {
	Context context = RuntimeEnvironment.getApplication();
	return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void start() throws Exception {
	Activity activity = launch();
	System.out.println("showing: " + activity.getClass().getSimpleName());
	Intent next = shadowOf(activity).getNextStartedActivity();
	System.out.println("starts: " + (next == null ? "none" : next.getComponent().getShortClassName()));
	View root = activity.getWindow().getDecorView();
	Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
	root.draw(new Canvas(bitmap));
	bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }
}
