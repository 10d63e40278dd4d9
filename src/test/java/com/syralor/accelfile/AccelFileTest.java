/*
 * Robolectric tests for the accelerometer-logging activities AccelFile and
 * AccelFile_worksonResume, and for MySensorListener. A shadow accelerometer is registered in
 * setUp, and fake events are pushed to whatever listeners the code under test has registered. Each
 * test then reads the CSV files that appear in the shadow external storage directory. The tests
 * cover the Start/Stop button states, the file naming, that rows are stamped in UTC, and what
 * happens to the file on pause, resume and open failure.
 */
package com.syralor.accelfile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AccelFileTest {

	private SensorManager sensorManager;
	private Sensor sensor;
	private File dir;

	@Before
	public void setUp() {
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// A shadow accelerometer must be added to the shadow manager, or the activities would find
		// no sensor to register for.
		sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(sensor);
		dir = Environment.getExternalStorageDirectory();
		// out is static and outlives any single activity, so it is cleared here to give each test
		// no open writer from an earlier one.
		AccelFile.out = null;
		// Far from UTC, so a time written in the default zone shows.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+14"));
	}

	/**
	 * The event timestamp is always 1, yet the tests bound row times by the wall clock, so rows
	 * are expected to carry the time of writing.
	 */
	private void send(float x, float y, float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensor).setValues(new float[] {x, y, z}).setTimestamp(1).build());
	}

	private List<String> rows(String name) throws Exception {
		return Files.readAllLines(new File(dir, name).toPath());
	}

	/**
	 * Returns the activity so that clicks can be chained, as in recordsToTypedName.
	 */
	private AccelFile click(AccelFile activity, int id) {
		activity.findViewById(id).performClick();
		return activity;
	}

	@Test
	public void opensWithTestNameAndOnlyStartEnabled() {
		AccelFile activity = Robolectric.buildActivity(AccelFile.class).setup().get();
		// These five views are the ones the other tests look up, so a missing id fails here first.
		for (int id : new int[] {R.id.option1, R.id.option2, R.id.var_filename, R.id.startbutton, R.id.stopbutton}) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals("test", ((EditText) activity.findViewById(R.id.var_filename)).getText().toString());
		assertTrue(activity.findViewById(R.id.startbutton).isEnabled());
		assertFalse(activity.findViewById(R.id.stopbutton).isEnabled());
	}

	@Test
	public void recordsUtcRowsToDateNamedFileUntilStop() throws Exception {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,SSS");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat fileName = new SimpleDateFormat("yyyyMMddHHmmss");
		fileName.setTimeZone(TimeZone.getTimeZone("UTC"));
		AccelFile activity = Robolectric.buildActivity(AccelFile.class).setup().get();
		// This event comes before Start and must not reach the file; only the two later rows are
		// expected.
		send(0, 0, 0);
		Date before = new Date();
		click(activity, R.id.startbutton);
		send(1, 2, 3);
		send(4, 5, 6);
		Date after = new Date();
		click(activity, R.id.stopbutton);
		send(7, 8, 9);

		String[] files = dir.list();
		assertEquals(1, files.length);
		String name = files[0].replace(".csv", "");
		// Names are fixed-width digits, so comparing them as strings orders them in time, e.g.
		// 20240101120000 sorts before 20240101120001.
		assertTrue(name.compareTo(fileName.format(before)) >= 0 && name.compareTo(fileName.format(after)) <= 0);
		List<String> rows = rows(files[0]);
		assertEquals(2, rows.size());
		for (String row : rows) {
			String[] columns = row.split(",");
			// Ten columns are seven date fields plus x, y and z.
			assertEquals(10, columns.length);
			// The first 23 characters hold exactly the seven date fields of the pattern,
			// 4+2+2+2+2+2+3 digits and six commas.
			long time = utc.parse(row.substring(0, 23)).getTime();
			assertTrue(time >= before.getTime() && time <= after.getTime());
		}
		// The second row holding 4, 5, 6 shows that rows are written in arrival order and that the
		// event after Stop was dropped.
		assertTrue(rows.get(1).endsWith(",4.0,5.0,6.0"));
		assertTrue(activity.findViewById(R.id.startbutton).isEnabled());
		assertFalse(activity.findViewById(R.id.stopbutton).isEnabled());
	}

	@Test
	public void recordsToTypedName() throws Exception {
		AccelFile activity = Robolectric.buildActivity(AccelFile.class).setup().get();
		((RadioButton) activity.findViewById(R.id.option2)).setChecked(true);
		((EditText) activity.findViewById(R.id.var_filename)).setText("walk");
		send(0, 0, 0);
		click(click(activity, R.id.startbutton), R.id.stopbutton);
		assertTrue(new File(dir, "walk.csv").exists());
	}

	@Test
	public void startWithUnopenableNameWritesNoRowAndStaysIdle() {
		AccelFile activity = Robolectric.buildActivity(AccelFile.class).setup().get();
		((RadioButton) activity.findViewById(R.id.option2)).setChecked(true);
		((EditText) activity.findViewById(R.id.var_filename)).setText("missing/walk");
		send(0, 0, 0);
		click(activity, R.id.startbutton);
		send(1, 2, 3);
		assertNull(AccelFile.out);
		// The failed open must not create the missing directory as a side effect.
		assertFalse(new File(dir, "missing").exists());
		assertTrue(activity.findViewById(R.id.startbutton).isEnabled());
		assertFalse(activity.findViewById(R.id.stopbutton).isEnabled());
	}

	@Test
	public void pauseClosesFileAndResumeGoesOnInIt() throws Exception {
		ActivityController<AccelFile> controller = Robolectric.buildActivity(AccelFile.class).setup();
		send(0, 0, 0);
		click(controller.get(), R.id.startbutton);
		send(1, 2, 3);
		controller.pause();
		send(4, 5, 6);
		String name = dir.list()[0];
		// After pause the first row is already on disk, and the event sent while paused was not
		// written.
		assertEquals(1, rows(name).size());
		controller.resume();
		send(7, 8, 9);
		controller.pause();
		List<String> rows = rows(name);
		// Two rows means resume appended to the file and did not truncate it.
		assertEquals(2, rows.size());
		assertTrue(rows.get(1).endsWith(",7.0,8.0,9.0"));

		// A file that can't be opened again on resume ends the recording.
		new File(dir, name).delete();
		// A directory with the file's name makes the reopen on resume fail.
		new File(dir, name).mkdir();
		controller.resume();
		assertTrue(controller.get().findViewById(R.id.startbutton).isEnabled());
		assertFalse(controller.get().findViewById(R.id.stopbutton).isEnabled());
	}

	@Test
	public void worksonResumeStartsTempCsvAnewOnEachResume() throws Exception {
		ActivityController<AccelFile_worksonResume> controller = Robolectric.buildActivity(AccelFile_worksonResume.class).setup();
		// The title tells this variant apart from AccelFile.
		assertEquals(controller.get().getString(R.string.app_name2), controller.get().getTitle().toString());
		// This variant records from setup on, without any button press.
		send(1, 2, 3);
		send(4, 5, 6);
		controller.pause();
		assertEquals(2, rows("temp.csv").size());
		controller.resume();
		send(7, 8, 9);
		controller.pause();
		List<String> rows = rows("temp.csv");
		// One row left shows that each resume truncates temp.csv.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).endsWith(",7.0,8.0,9.0"));

		// temp.csv can't be opened: events are dropped without a crash.
		new File(dir, "temp.csv").delete();
		new File(dir, "temp.csv").mkdir();
		// The test passes as long as this setup and the send below throw nothing.
		Robolectric.buildActivity(AccelFile_worksonResume.class).setup();
		send(1, 2, 3);
	}

	@Test
	public void mySensorListenerWritesRowPerEvent() {
		MySensorListener listener = new MySensorListener(1);
		StringWriter written = new StringWriter();
		// Autoflush makes every row visible in written as soon as it is printed.
		listener.out = new PrintWriter(written, true);
		sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		send(1, 2, 3);
		send(4, 5, 6);
		// The listener is expected to end each row with the platform line separator.
		String[] rows = written.toString().split(System.lineSeparator());
		assertEquals(2, rows.length);
		assertTrue(rows[1].endsWith(",4.0,5.0,6.0"));
	}
}
