package com.talronex.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talronex.music.adapter.JamBaseAdapter;
import com.talronex.music.base.MainActivity;
import com.talronex.music.model.Track;
import com.talronex.music.stub.Stage;
import com.talronex.music.util.MyUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The steps the tests take through the app; a step that starts work waits for it. */
public final class Steps {

	private Steps() {
	}

	/** The app started from the launcher, its services run and its work done. */
	public static MainActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Stage.deliverServices();
		Stage.settle();
		return main;
	}

	/** The app started on the page saved under SELECTED_PAGE. */
	public static MainActivity launch(int page) {
		MyUtils.putPrefInt(RuntimeEnvironment.getApplication(), "SELECTED_PAGE", page);
		return launch();
	}

	/** Taps the logo, then the menu entry. */
	public static <A extends Activity> A pick(A main, int entry) {
		main.findViewById(R.id.logoSection).performClick();
		click(main, entry);
		return main;
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Stage.settle();
	}

	/** The intent of the activity the last tap started, checked to be of the class. */
	public static Intent next(Activity from, Class<? extends Activity> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity opened with the intent as Android would. */
	public static <A extends Activity> A open(Intent intent, Class<A> cls) {
		A a = Robolectric.buildActivity(cls, intent).setup().get();
		Stage.settle();
		return a;
	}

	/** The activity the last tap started, opened. */
	public static <A extends Activity> A opened(Activity from, Class<A> cls) {
		return open(next(from, cls), cls);
	}

	public static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		Stage.settle();
	}

	/** The titles of the page's list rows (or cells) as the adapter draws them. */
	public static List<String> rows(Activity a) {
		return rows((AbsListView) a.findViewById(R.id.grid));
	}

	public static List<String> rows(AbsListView grid) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			texts.add(text(grid.getAdapter().getView(i, null, grid), R.id.title));
		}
		return texts;
	}

	/** Taps the page's list row. */
	public static void tap(Activity a, int position) {
		((AbsListView) a.findViewById(R.id.grid)).performItemClick(null, position, position);
		Stage.settle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The records of the page's Jamendo or SoundCloud list. */
	public static List<Track> items(Activity a) {
		return ((JamBaseAdapter) ((AbsListView) a.findViewById(R.id.grid)).getAdapter()).getItems();
	}

	public static List<String> names(Activity a) {
		List<String> names = new ArrayList<String>();
		for (Track t : items(a)) names.add(t.getName());
		return names;
	}
}
