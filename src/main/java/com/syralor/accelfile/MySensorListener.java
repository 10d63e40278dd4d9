/*
 * Writes each accelerometer event as a CSV row to the PrintWriter held in out, with a local
 * timestamp in seven fields followed by x, y and z; out must be assigned before events arrive.
 */
package com.syralor.accelfile;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MySensorListener implements SensorEventListener {
	
	SensorManager mSensorManager = null;
	Sensor mAccelerometer;
	
	boolean record = false;
	
	PrintWriter out = null;
	
	public MySensorListener (int count) {
		
	}

	
	@Override
	public void onSensorChanged(SensorEvent event) {
	    String currentTimeString = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,SSS").format(new Date());
	    out.println(currentTimeString+","+event.values[0]+","+event.values[1]+","+event.values[2]);
				    
		}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

}
