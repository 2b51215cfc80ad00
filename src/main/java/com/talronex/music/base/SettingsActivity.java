/*
 * Each control is given its stored value before its listener is attached. Every listener then
 * writes through MySettings.instance at once and may set mChanged, which onBackPressed reads.
 */
package com.talronex.music.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.talronex.music.R;
import com.talronex.music.app.MySettings;
import com.talronex.music.app.MyTheme;

/**
 * The settings that have a reader: theme, music grid, portrait lock, keep screen on, no images.
 * Each takes effect on the next screen opened; leaving after a change opens the main screen anew.
 */
public class SettingsActivity extends BaseActivity {

	/**
	 * Once true it is never reset, so switching a setting back to its old value still counts as a
	 * change.
	 */
	private boolean mChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		Spinner theme = (Spinner) findViewById(R.id.settingsTheme);
		// The spinner position is passed straight to setCurrentTheme, so the entries must be
		// listed in theme-number order.
		theme.setSelection(MyTheme.currentThemeInt);
		// A Spinner also reports its initial selection to the listener; comparing against the
		// current theme keeps that call from marking a change, though setCurrentTheme still runs.
		theme.setOnItemSelectedListener(new Selected() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mChanged |= MyTheme.currentThemeInt != position;
				MySettings.instance.setCurrentTheme(SettingsActivity.this, position);
			}
		});

		Spinner layoutMusic = (Spinner) findViewById(R.id.settingsLayoutMusic);
		layoutMusic.setSelection(MySettings.layoutMusic);
		layoutMusic.setOnItemSelectedListener(new Selected() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Unlike the theme listener, nothing is written when the position equals the
				// current layout, so the initial callback does nothing.
				if (MySettings.layoutMusic != position) {
					mChanged = true;
					MySettings.instance.setCurrentLayoutMusic(SettingsActivity.this, position);
				}
			}
		});

		initCheck(R.id.settingsPortrait, MySettings.isPortraitMode);
		initCheck(R.id.settingsSleep, MySettings.isSleepMode);
		initCheck(R.id.settingsNoImages, MySettings.isNoImagesMode);
	}

	private void initCheck(int id, boolean value) {
		CheckBox check = (CheckBox) findViewById(id);
		// Checked before the listener is attached, so restoring the stored value does not fire
		// onCheckedChanged and mark a change.
		check.setChecked(value);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mChanged = true;
				// One listener serves all three boxes and picks the setting by view id.
				switch (buttonView.getId()) {
				case R.id.settingsPortrait:
					MySettings.instance.setPortraitMode(SettingsActivity.this, isChecked);
					break;
				case R.id.settingsSleep:
					MySettings.instance.setSleepMode(SettingsActivity.this, isChecked);
					break;
				case R.id.settingsNoImages:
					MySettings.instance.setNoImagesMode(SettingsActivity.this, isChecked);
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The main screen under this one was built with the old values: replace it.
		if (mChanged) {
			// Without FLAG_ACTIVITY_SINGLE_TOP, CLEAR_TOP finishes the existing MainActivity and
			// creates a new one, whose onCreate reads the new settings.
			startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		super.onBackPressed();
	}

	/**
	 * Lets the spinner listeners supply only onItemSelected; losing the selection needs no action.
	 */
	private abstract static class Selected implements AdapterView.OnItemSelectedListener {
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
