/*
 * Records accelerometer readings to a CSV file on external storage between presses of Start and
 * Stop. onResume registers the activity as listener and reopens an interrupted recording in append
 * mode, and onPause unregisters it and closes the file. onSensorChanged installs the button
 * handlers and, while the static writer out is set, appends one timestamped row per event.
 */
package com.syralor.accelfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class AccelFile extends Activity implements SensorEventListener {
	
	/**
	 * Static, so it and out are shared by every instance of this activity rather than held per
	 * instance.
	 */
	static SensorManager mSensorManager = null;
	Sensor mAccelerometer;
	
	private Button startbutton;
	private Button stopbutton;
	private EditText var_filename;
	private TextView var_working;
	private RadioButton rb1;
	private RadioButton rb2;
	
	boolean record = false;
	int count = 1;
	static PrintWriter out = null;
	/**
	 * Path of the current recording, set by the Start handler and reused by onResume to append to
	 * the same file.
	 */
	String filepath;
	static MySensorListener listener;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    mAccelerometer = mSensorManager
	            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    
	    setContentView(R.layout.main);
	    
	    startbutton = findViewById(R.id.startbutton);
	    stopbutton = findViewById(R.id.stopbutton);
	    var_filename = findViewById(R.id.var_filename);
	    
	    // Stop stays disabled until Start opens a file, and onResume reads this state to decide
	    // whether to reopen one.
	    stopbutton.setEnabled(false);
		
	    rb1 = findViewById(R.id.option1);
	    rb2 = findViewById(R.id.option2);
	    
	    var_filename.setText("test");
	    var_filename.setSelectAllOnFocus(true);
	    var_filename.requestFocus();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		var_filename.requestFocus();
		count = 1;
		// A recording that onPause closed goes on in the same file; if it can't be opened, it ends.
		if (stopbutton.isEnabled()) {
			try {
				out = new PrintWriter(new FileWriter(filepath, true));
			} catch (IOException e) {
				e.printStackTrace();
				startbutton.setEnabled(true);
				stopbutton.setEnabled(false);
			}
		}
	    mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onPause() {
		// unregister listener
	    mSensorManager.unregisterListener(this);
	    super.onPause();
	    if (out != null) {
	        out.close();
	    }
	}

	@SuppressLint("NewApi")
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	@SuppressLint("NewApi")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// The click handlers are attached here, so the buttons do nothing until the first
		// accelerometer event arrives, and each event replaces them with fresh ones.
		startbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					try {
						
						// Timestamp for filename
						Date currentDate = Calendar.getInstance().getTime();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				    	sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				    	// Formatted in UTC as 14 digits from year to second, so names sort by
				    	// time; with option2 the text field is used instead, so the default test
				    	// gives test.csv in the external storage root.
				    	String currentTimefile = sdf.format(currentDate);
												
				    	// Choose either timestamp or text field for file name
						if (rb1.isChecked())
							{out = new PrintWriter(new FileWriter(filepath = Environment.getExternalStorageDirectory()+"/"+currentTimefile+".csv"));}
						// FileWriter without append replaces any file of that name. If opening
						// fails, or neither option is checked, out keeps its previous value; a failed
						// open also leaves the buttons as they are.
						if (rb2.isChecked())
							{out = new PrintWriter(new FileWriter(filepath = Environment.getExternalStorageDirectory()+"/"+var_filename.getText().toString()+".csv"));}
	
				    	} catch (IOException e) {
					    	e.printStackTrace();
					    	return;
					    	}
					
					startbutton.setEnabled(false);
					stopbutton.setEnabled(true);
					}
				});
		
		stopbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						count += 1;
						if (out != null) {
						out.close();
				}
					startbutton.setEnabled(true);
					stopbutton.setEnabled(false);
					}
				});
		
		// out stays non-null once Stop or onPause has closed it; PrintWriter then drops each
		// println and only sets its error flag, so rows reach disk only while a file is open.
		if  (out != null) {
		    	Date currentDate = Calendar.getInstance().getTime();
		    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,SSS");
		    	sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		    	
		    	String currentTimeString = sdf.format(currentDate);
		    	// Each row has ten comma-separated fields: year, month, day, hour, minute, second
		    	// and millisecond in UTC, then x, y and z.
		    	out.println(currentTimeString+","+event.values[0]+","+event.values[1]+","+event.values[2]);
		  	}
		
		}

}
