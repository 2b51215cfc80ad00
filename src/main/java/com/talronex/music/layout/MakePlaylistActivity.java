/*
 * Small screen that asks for a new playlist name and returns it to the caller. Save sends
 * RESULT_OK with the name under EXTRA_ALBUM_TITLE, cancel just finishes, and the soft keyboard
 * opens shortly after start.
 */
package com.talronex.music.layout;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talronex.music.R;
import com.talronex.music.app.MyTheme;

public class MakePlaylistActivity extends Activity {
	public static final String TAG = "CreatePlaylistActivity";

	private TextView mPrompt;
	private EditText mPlaylist;
	private Button mSaveButton;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_make_playlist);

		// Full width, but no taller than the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mPrompt = (TextView) findViewById(R.id.prompt);
		mPrompt.setBackgroundColor(MyTheme.currentColor);

		mPlaylist = (EditText) findViewById(R.id.playlist);
		// Runs on the UI thread 200 ms later, so the keyboard is requested after the field is on
		// screen.
		mPlaylist.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(mPlaylist, 0);
			}
		}, 200);

		mSaveButton = (Button) findViewById(R.id.create);
		mSaveButton.setOnClickListener(mOpenClicked);

		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String defaultname = "";
		String promptformat = getString(R.string.create_playlist);
		// The prompt format is filled with an empty default name.
		String prompt = String.format(promptformat, defaultname);
		mPrompt.setText(prompt);
	}

	private View.OnClickListener mOpenClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = mPlaylist.getText().toString();
			// An empty name keeps the screen open and shows a toast instead of returning a result.
			if (name != null && name.length() > 0) {
				setResult(RESULT_OK,
						new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
				finish();
			} else {
				Toast.makeText(MakePlaylistActivity.this,
						R.string.empty_field, Toast.LENGTH_LONG).show();
			}
		}
	};

}
