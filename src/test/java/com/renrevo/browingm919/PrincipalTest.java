/*
 * Robolectric tests for the Principal gun screen: each test gets a fresh activity whose sensor
 * manager already holds a fake accelerometer. The tests tap the gun and magazine views, send
 * accelerometer readings and pick menu items. They then check the total counter, which bullet
 * views are visible, the sounds recorded by the shadow of Principal.sounds, and how long the
 * vibrator's shadow was run. The fields set in startWithAccelerometer are the state the private
 * helpers at the end share.
 */
package com.renrevo.browingm919;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {
	/**
	 * Order matters: index i must be bullet i+1, because assertVisibleUpTo shows the first n
	 * entries and hides the rest.
	 */
	private static final int[] BALAS = {R.id.bala1, R.id.bala2, R.id.bala3, R.id.bala4, R.id.bala5,
		R.id.bala6, R.id.bala7, R.id.bala8, R.id.bala9, R.id.bala10, R.id.bala11, R.id.bala12,
		R.id.bala13, R.id.bala14, R.id.bala15};

	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private ActivityController<Principal> controller;
	private Principal principal;

	@Before
	public void startWithAccelerometer() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before the activity is built, so the shadow manager can hand it out
		// when the activity registers for shakes.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// setup() runs create, start and resume, so the shake listener is already registered when
		// a test begins.
		controller = Robolectric.buildActivity(Principal.class).setup();
		principal = controller.get();
	}

	@Test
	public void startShowsGunBulletsAndMagazineAndListensForShakes() {
		assertTrue(principal.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(View.VISIBLE, principal.findViewById(R.id.arma).getVisibility());
		assertEquals(View.VISIBLE, principal.findViewById(R.id.carregador).getVisibility());
		assertVisibleUpTo(15);
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void tapOnGunFiresTopBulletWithSoundAndVibration() {
		tap(R.id.arma);
		assertTrue(shadowOf(Principal.sounds).wasResourcePlayed(R.raw.tiro));
		// 100 is the length in milliseconds of the last vibration, read by vibrated().
		assertEquals(100, vibrated());
		assertEquals(14, principal.total);
		assertVisibleUpTo(14);
		tap(R.id.arma);
		assertVisibleUpTo(13);
	}

	@Test
	public void emptyGunOnlyClicks() {
		for (int i = 0; i < 15; i++)
			tap(R.id.arma);
		// Clearing the record here means the checks below see only the sounds of the sixteenth
		// tap.
		shadowOf(Principal.sounds).clearPlayed();
		tap(R.id.arma);
		assertTrue(shadowOf(Principal.sounds).wasResourcePlayed(R.raw.arma_vazio));
		assertFalse(shadowOf(Principal.sounds).wasResourcePlayed(R.raw.tiro));
		assertEquals(0, principal.total);
		assertVisibleUpTo(0);
	}

	@Test
	public void tapOnMagazineReloadsEveryBullet() {
		for (int i = 0; i < 3; i++)
			tap(R.id.arma);
		tap(R.id.carregador);
		assertTrue(shadowOf(Principal.sounds).wasResourcePlayed(R.raw.carregar));
		assertEquals(15, principal.total);
		assertVisibleUpTo(15);
	}

	@Test
	public void quickShakeFiresOncePer100msWhileShakeIsOn() throws InterruptedException {
		shake(0); // the first reading only sets the starting point
		// Each 150 ms sleep is longer than the 100 ms firing window, so the result depends on the
		// real clock.
		Thread.sleep(150);
		shake(1); // too slow to fire
		assertEquals(15, principal.total);
		Thread.sleep(150);
		shake(20);
		assertEquals(14, principal.total);
		assertVisibleUpTo(14);
		assertTrue(shadowOf(Principal.sounds).wasResourcePlayed(R.raw.tiro));
		// This reading comes straight after the one that fired, so it falls inside the 100 ms
		// window and the total stays at 14.
		shake(-20);
		assertEquals(14, principal.total);

		// The first pick turns shake firing off, so the reading of 20 leaves 14; the second pick
		// turns it back on, so the reading of -20 fires.
		assertTrue(choose("Shake Sound"));
		Thread.sleep(150);
		shake(20);
		assertEquals(14, principal.total);
		assertTrue(choose("Shake Sound"));
		Thread.sleep(150);
		shake(-20);
		assertEquals(13, principal.total);
	}

	@Test
	public void menuTurnsVibrationOffAndOnAndLeavesOtherItems() {
		assertTrue(choose("Vibrate cell"));
		tap(R.id.arma);
		// This stays at 0 only because this test's vibrator has not run before now.
		assertEquals(0, vibrated());
		assertEquals(14, principal.total);
		assertTrue(choose("Vibrate cell"));
		tap(R.id.arma);
		assertEquals(100, vibrated());
		// Id 99 matches no menu item, so the activity reports the pick as not handled.
		assertFalse(principal.onOptionsItemSelected(new RoboMenuItem(99)));
	}

	@Test
	public void leavingIgnoresShotsAndShakesUntilReturnButStillReloads() {
		tap(R.id.arma);
		// Pausing must unregister the accelerometer listener, and the gun ignores taps until the
		// activity resumes.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
		shadowOf(Principal.sounds).clearPlayed();
		tap(R.id.arma);
		assertFalse(shadowOf(Principal.sounds).wasResourcePlayed(R.raw.tiro));
		assertEquals(14, principal.total);
		tap(R.id.carregador);
		assertTrue(shadowOf(Principal.sounds).wasResourcePlayed(R.raw.carregar));
		assertVisibleUpTo(15);
		controller.resume();
		assertEquals(1, sensors.getListeners().size());
		tap(R.id.arma);
		// The total drops from 15 to 14 here, which shows that the reload during the pause
		// restored the full count.
		assertEquals(14, principal.total);
	}

	@Test
	public void bannerGoesIntoAdmobLayout() {
		LinearLayout admob = (LinearLayout) principal.findViewById(R.id.admob);
		assertEquals(1, admob.getChildCount());
		assertTrue(admob.getChildAt(0) instanceof AdView);
	}

	private void tap(int id) {
		principal.findViewById(id).performClick();
	}

	/**
	 * The value goes on the x axis only; y and z stay 0.
	 */
	private void shake(float sum) {
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {sum, 0, 0}).build());
	}

	private boolean choose(String title) {
		// A new menu is built and filled on every call, so each pick acts on the activity's
		// current state.
		RoboMenu menu = new RoboMenu(principal);
		principal.onCreateOptionsMenu(menu);
		return principal.onOptionsItemSelected(menu.findMenuItem(title));
	}

	private long vibrated() {
		return shadowOf((Vibrator) principal.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/** Checks that bullets 1 to shown are visible and the rest hidden. */
	private void assertVisibleUpTo(int shown) {
		// Hidden bullets must be INVISIBLE, not GONE, or these checks fail.
		for (int i = 0; i < BALAS.length; i++)
			assertEquals("bala" + (i + 1), i < shown ? View.VISIBLE : View.INVISIBLE,
					principal.findViewById(BALAS[i]).getVisibility());
	}
}
