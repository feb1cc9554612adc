/*
 * A one-screen toy gun. Tapping the gun image, or shaking the device hard enough, fires a shot: it
 * plays a sound, can vibrate, and hides one of fifteen round views. Tapping the magazine image
 * plays a reload sound and shows all fifteen again. The count lives in total, which somTiro takes
 * from 15 down to 0 and somCarregar resets; at 0, a shot plays an empty sound instead.
 * Accelerometer readings arrive through the legacy SensorListener callbacks, and an options menu
 * toggles vibration and shake firing.
 */
package com.renrevo.browingm919;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Principal extends Activity implements View.OnClickListener, SensorListener {
	private ImageView imgArma;
	private LinearLayout imgBala1, imgBala2,imgBala3,imgBala4, imgBala5, imgBala6,imgBala7,imgBala8,
	imgBala9, imgBala10, imgBala11,imgBala12,imgBala13,imgBala14,imgBala15;
	private ImageView imgCarregador;
	Vibrator vibrator;
	/**
	 * Flipped by the options menu: vibrate gates the 100 ms buzz on each shot, shake gates firing
	 * from the accelerometer.
	 */
	private boolean vibrate = true, shake = true;
	/**
	 * Static, so onCreate can release a pool left by an earlier instance of this activity before
	 * it builds its own; the three ids are the handles that load returns.
	 */
	static SoundPool sounds;
	static int sBurstTiro, sBurstCarregar, sBurstVazio;
	/**
	 * Rounds left, starting full at 15 to match the fifteen views; somTiro uses the value to pick
	 * which view to hide.
	 */
	int total = 15;
	/**
	 * Starting at -1 makes the first reading pass the 100 ms gate, because curTime minus -1 is
	 * very large.
	 */
	private long lastUpdate = -1;
	private float x, y, z, last_x=0, last_y=0, last_z=0;
	private static  final int VIBRATE = 1;
	private static  final int SHAKE = 2;
	private static final int SHAKE_THRESHOLD = 600;
	private SensorManager sensorManager,sensorMgr;
	private AdView adView;
	/**
	 * Set in onPause and cleared in onResume.
	 */
	private boolean saiuDaApp;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Esconde o TitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		imgArma = (ImageView)findViewById(R.id.arma);
		imgArma.setOnClickListener(this);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		imgBala1 = (LinearLayout)findViewById(R.id.bala1);
		imgBala2 = (LinearLayout)findViewById(R.id.bala2);
		imgBala3 = (LinearLayout)findViewById(R.id.bala3);
		imgBala4 = (LinearLayout)findViewById(R.id.bala4);
		imgBala5 = (LinearLayout)findViewById(R.id.bala5);
		imgBala6 = (LinearLayout)findViewById(R.id.bala6);
		imgBala7 = (LinearLayout)findViewById(R.id.bala7);
		imgBala8 = (LinearLayout)findViewById(R.id.bala8);
		imgBala9 = (LinearLayout)findViewById(R.id.bala9);
		imgBala10 = (LinearLayout)findViewById(R.id.bala10);
		imgBala11 = (LinearLayout)findViewById(R.id.bala11);
		imgBala12 = (LinearLayout)findViewById(R.id.bala12);
		imgBala13 = (LinearLayout)findViewById(R.id.bala13);
		imgBala14 = (LinearLayout)findViewById(R.id.bala14);
		imgBala15 = (LinearLayout)findViewById(R.id.bala15);

		imgCarregador =(ImageView)findViewById(R.id.carregador);
		imgCarregador.setOnClickListener(this);


		if (sounds != null)
			sounds.release();
		// Up to 10 streams at once, so rapid shots can overlap.
		sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sBurstTiro = sounds.load(this, R.raw.tiro, 1);
		sBurstCarregar = sounds.load(this,R.raw.carregar,1);
		sBurstVazio = sounds.load(this,R.raw.arma_vazio,1);
		retornoAdMob();
		
		try {// calculate shaking acceleration
			sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// If the accelerometer is not supported the listener is unregistered, but sensorMgr
			// stays non-null, so onResume does not try again.
			boolean accelSupported = sensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
			if (!accelSupported) 
				sensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
			
		} catch (Exception e) {
			// Only a short notice is shown; firing by tapping still works.
			Toast.makeText(this, "Sensor is off!", Toast.LENGTH_SHORT).show();
		}

	}  

	@Override
	protected void onPause() {
		saiuDaApp = true;
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(this,SensorManager.SENSOR_ACCELEROMETER);
			// Nulling the field is what makes onResume fetch the service and register again.
			sensorMgr = null;

		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		saiuDaApp = false;
		if (sensorMgr == null) {
			sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.arma:
			somTiro();
			break;
		case R.id.carregador:
			somCarregar();
			break;
		}//switch v getId	
	}

	private void mostraBalas(){
		imgBala1.setVisibility(View.VISIBLE);
		imgBala2.setVisibility(View.VISIBLE);
		imgBala3.setVisibility(View.VISIBLE);
		imgBala4.setVisibility(View.VISIBLE);
		imgBala5.setVisibility(View.VISIBLE);
		imgBala6.setVisibility(View.VISIBLE);
		imgBala7.setVisibility(View.VISIBLE);
		imgBala8.setVisibility(View.VISIBLE);
		imgBala9.setVisibility(View.VISIBLE);
		imgBala10.setVisibility(View.VISIBLE);
		imgBala11.setVisibility(View.VISIBLE);
		imgBala12.setVisibility(View.VISIBLE);
		imgBala13.setVisibility(View.VISIBLE);
		imgBala14.setVisibility(View.VISIBLE);
		imgBala15.setVisibility(View.VISIBLE);
	}


	public void somTiro() {
    	// Shots are ignored from onPause, which sets saiuDaApp, until onResume clears it. Reloading
    	// is not gated by it.
    	if(!saiuDaApp){
			// At zero or below only the empty sound plays, and total is left unchanged.
			if(total<=0){
				sounds.play(sBurstVazio, 1.0f, 1.0f, 0, 0, 1.5f);				
			}else{
				// Plays once with no loop, at 1.5 times normal speed.
				sounds.play(sBurstTiro, 1.0f, 1.0f, 0, 0, 1.5f);
				if (vibrate)
					vibrator.vibrate(100);
	
				// Hides the view numbered like the count before it is decremented. With total 15,
				// bala15 is hidden and total becomes 14; the fifteenth shot hides bala1 and leaves
				// 0.
				if(total ==1){
					imgBala1.setVisibility(View.INVISIBLE);
				}
				if(total ==2){
					imgBala2.setVisibility(View.INVISIBLE);
				}
				if(total ==3){
					imgBala3.setVisibility(View.INVISIBLE);
				}
				if(total ==4){
					imgBala4.setVisibility(View.INVISIBLE);
				}
				if(total ==5){
					imgBala5.setVisibility(View.INVISIBLE);
				}
				if(total ==6){
					imgBala6.setVisibility(View.INVISIBLE);
				}
				if(total ==7){
					imgBala7.setVisibility(View.INVISIBLE);
				}
				if(total ==8){
					imgBala8.setVisibility(View.INVISIBLE);
				}
				if(total ==9){
					imgBala9.setVisibility(View.INVISIBLE);
				}
				if(total ==10){
					imgBala10.setVisibility(View.INVISIBLE);
				}
				if(total ==11){
					imgBala11.setVisibility(View.INVISIBLE);
				}
				if(total ==12){
					imgBala12.setVisibility(View.INVISIBLE);
				}
				if(total ==13){
					imgBala13.setVisibility(View.INVISIBLE);
				}
				if(total ==14){
					imgBala14.setVisibility(View.INVISIBLE);
				}
				if(total ==15){
					imgBala15.setVisibility(View.INVISIBLE);
				}
				total--;
			}//if
    	}
	}



	/**
	 * Refills to 15 whatever the current count, even while saiuDaApp is set.
	 */
	private void somCarregar(){

		sounds.play(sBurstCarregar, 1.0f, 1.0f, 0, 0, 1.5f);
		total = 15;
		mostraBalas();

	}



	private void retornoAdMob(){
		try{
			LinearLayout layout = (LinearLayout) findViewById(R.id.admob);
			// The ad unit id comes from a string resource; if building or loading the banner
			// throws, the error is logged and the screen runs without an ad.
			adView = new AdView(this, AdSize.BANNER, getResources().getString(R.string.chave_admob));
			layout.addView(adView);
			AdRequest request = new AdRequest();
			adView.loadAd(request);
		}catch (Exception e) {
			Log.e("ADMOB", "ERRO retornoAdMob()");
		}
	
	}


	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			long curTime = System.currentTimeMillis();
			// only allow one update every 100ms.
			if ((curTime - lastUpdate) > 100) {
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
				x = values[SensorManager.DATA_X];
				y = values[SensorManager.DATA_Y];
				z = values[SensorManager.DATA_Z];
				// The change in the sum of the three axes, divided by the elapsed milliseconds,
				// times 10000. A sum going from 9.8 to 15.8 over 100 ms gives 6 / 100 * 10000 =
				// 600, which does not pass the threshold; a change of 7 gives 700 and fires. On
				// the first reading diffTime is huge, so the speed is near zero.
				float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
				if (speed > SHAKE_THRESHOLD  && shake){
					somTiro();
				}
				// The reference values are updated after each reading that passes the gate,
				// whether or not it fired.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// These ids match the cases in onOptionsItemSelected; the titles do not show whether each
		// option is on or off.
		menu.add(Menu.NONE, VIBRATE, Menu.NONE, "Vibrate cell");
		menu.add(Menu.NONE, SHAKE, Menu.NONE, "Shake Sound");
		return true;
	}
	
	
	//Definição dos item do menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Becomes false for ids this menu did not add, so the framework handles those items.
		boolean result = true;
		switch (item.getItemId())
		{
		// Each selection flips the flag; nothing saves it, so a new activity instance starts with
		// it on again.
		case VIBRATE: {
			if (vibrate)
				vibrate = false;
			else
				vibrate = true;
		}
		break;
		
		case SHAKE: {
			if (shake)
				shake = false;
			else
				shake = true;
		}
		break;

		default:
			result = false;
		}
		return result;
	}


}
