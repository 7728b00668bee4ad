/*
 * A started service that gets one location fix and broadcasts it. onCreate obtains the
 * LocationManager. onStart requests updates from the network provider, or from GPS if there is no
 * network provider, with zero minimum time and distance. The first fix is broadcast as
 * "locationAction" for LocationBroadcastReceiver, and then the service removes its updates and
 * stops itself. onDestroy removes updates again, which covers a stop before any fix arrives.
 */
package com.zt.xuanyin.down;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class LocationSvc extends Service implements LocationListener {
	
	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() 
	{    
		locationManager  = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		// If neither provider exists, no updates are requested and the service keeps running until
		// something else stops it.
		if(locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null)
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, this);  
		else if(locationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this); 
	}
	
	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
		
	}
	
	@Override
	public void onDestroy() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
	      try {
	          //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
	          Intent intent = new Intent();
	          intent.setAction("locationAction");
	          // Latitude first and longitude second, comma separated, which matches the split in
	          // LocationBroadcastReceiver.
	          intent.putExtra("location", location.getLatitude() + "," + location.getLongitude());
	          sendBroadcast(intent);
	          locationManager.removeUpdates(this);  
	          this.stopSelf(); 
	          
	      } catch (Exception e) {
	             e.printStackTrace();
	      }
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, 
			Bundle extras) {
		
	}
	

}
