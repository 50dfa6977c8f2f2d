/*
 * Shows the folder passed in the START_PATH extra, takes a file name, and closes with a result for
 * the caller's onActivityResult. Create answers RESULT_OK with a RESULT_PATH extra built from the
 * folder and the typed name. Cancel answers RESULT_CANCELED with no data. Nothing is written to
 * disk here.
 */
package com.talberel.fotolab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavex.R;

/**
 * Asks for a file name in the folder given as "START_PATH" and answers the chosen path as
 * "RESULT_PATH".
 */
public class FileSaveDialog extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_main);

		final String startPath = getIntent().getStringExtra("START_PATH");
		((TextView) findViewById(R.id.path)).setText(startPath);
		final EditText fileName = (EditText) findViewById(R.id.fdEditTextFile);

		findViewById(R.id.fdButtonCreate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No name, no answer: the dialog stays open.
				if (fileName.getText().length() > 0) {
					Intent result = new Intent();
					// The path is the folder, a slash and the name exactly as typed: START_PATH
					// /sdcard/fotolab and name chosen give /sdcard/fotolab/chosen, with no
					// extension added here.
					result.putExtra("RESULT_PATH", startPath + "/" + fileName.getText());
					setResult(RESULT_OK, result);
					finish();
				}
			}
		});

		findViewById(R.id.fdButtonCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
