// The start (the host's part, a way to try the app, not a test; left out of the test run):
// runs the launcher, MainActivity, inside Robolectric with the stand-ins set up and the songs
// loaded, prints the texts the first screen shows and writes a screenshot to target/screen.png.
// Run: mvn -q test -Dtest=StartApp
package com.talronex.music.stub;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talronex.music.base.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Stage.setUp();
		try {
			Stage.loadSongs();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Stage.deliverServices();
			Stage.settle();
			// let the first screen's animations end
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Stage.settle();
			View decor = activity.getWindow().getDecorView();
			System.out.println("---- first screen ----");
			printTexts(decor);
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File file = new File("target/screen.png");
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("---- screenshot: " + file.getAbsolutePath());
		} finally {
			Stage.tearDown();
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
