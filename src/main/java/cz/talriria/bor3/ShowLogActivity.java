/*
 * Displays a text file whose path comes from the data URI of the starting intent. onCreate() loads
 * the layout and calls readLogFile(), which reads the whole file synchronously while a progress
 * dialog is open and puts the text into the TextView. If the file can't be opened or read, the
 * view shows an error message with the file path in the error colour instead.
 */
package cz.talriria.bor3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import cz.talriria.bor3.util.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

public class ShowLogActivity extends Activity
{
	private File logFile;
	private TextView logTextView;
	
	private ProgressDialog progress;
	
	@Override
	public void onCreate(Bundle savedState)
	{
		super.onCreate(savedState);
		
		Intent startingIntent = getIntent();
		Uri uri = startingIntent.getData();
		logFile = new File(uri.getPath());
		setContentView(Config.r_layout.log_display);
		logTextView = (TextView)findViewById(Config.r_id.logTextView);
		
		readLogFile();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Nastartuje progress Dialog
	 */
	private void startReadingLog() {
		progress = ProgressDialog.show(this, getText(Config.r_string.crash_header),
			getText(Config.r_string.log_reading_file));
	}

	/**
	 * Zastavi progress Dialog
	 */
	private void stopReadingLog() {
		// Guards against dismissing a dialog that was never created.
		if (progress != null) {
			progress.dismiss();
		}
	}

	public void onReadingFinished() {
	}
	
	/**
	 * Returns true when reading failed and false on success, the reverse of a success flag.
	 */
	public boolean readLogFile() {
		boolean error = false;
		try {
			startReadingLog();
			StringBuilder buf = new StringBuilder();
			FileInputStream in = new FileInputStream(logFile);
			LineNumberReader lnin = new LineNumberReader(new InputStreamReader(in));
			ArrayList<String> lines = new ArrayList<String>();
			while (true) {
				// readLine() strips line terminators, so the appended '\n' rebuilds the text with
				// every line ending normalised to '\n'.
				String line = lnin.readLine();
				if (line == null) {
					break;
				} else {
					lines.add(line);
					buf.append(line);
					buf.append('\n');
				}
			}
			in.close();
			logTextView.setText(buf.toString());
		} catch (FileNotFoundException e) {
			logTextView.setTextColor(getResources().getColor(Config.r_color.errorText));
			logTextView.setText(getText(Config.r_string.file_open_read_error) +
					" " + logFile.getPath());
			error = true;
		} catch (IOException e) {
			logTextView.setTextColor(getResources().getColor(Config.r_color.errorText));
			logTextView.setText(getText(Config.r_string.file_io_error) +
					" " + logFile.getPath());
			error = true;
		}
		
		// Reached on success and after either handler, since the catch blocks do not return.
		stopReadingLog();
		
		return error;
	}	
}
