/*
 * Logs accelerometer readings to temp.csv in the external storage root while the activity is in
 * the foreground. onResume registers the listener at the normal rate and opens the file, onPause
 * unregisters it and closes the file, and onSensorChanged writes one row per event in between.
 */
package com.syralor.accelfile;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccelFile_worksonResume extends Activity implements SensorEventListener {

	SensorManager mSensorManager = null;
	Sensor mAccelerometer;
	private Button buttonrecord;
	private TextView var_working;
	int count = 1;
	
	boolean record = false;
	PrintWriter out = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    mAccelerometer = mSensorManager
	            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    
	    setContentView(R.layout.main);
	}
	
	@Override
	protected void onResume() {
		super.onResume();  	    
	    mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	    try {
	    	// Without append the file is truncated on each resume, so only rows written since the
	    	// last resume remain.
	    	out = new PrintWriter(new FileWriter(Environment.getExternalStorageDirectory()+"/temp.csv"));
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	}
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

	@Override
	public void onSensorChanged(SensorEvent event) {
	    // Formatted in the device's default time zone, with seven time fields ahead of x, y and z.
	    String currentTimeString = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,SSS").format(new Date());
	    // Null when no open has succeeded, in which case the event is dropped.
	    if (out != null)
	    	out.println(currentTimeString+","+event.values[0]+","+event.values[1]+","+event.values[2]);
	    
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

}
