/*
 * Wraps the Android LocationManager to pick a location provider, read the last known fix and
 * manage proximity alerts. The constructor resolves the provider once, and every later call uses
 * that choice; getLastKnownLocation relies on it not being null. Proximity alerts fire the
 * PendingIntent built by getPendingIntent from the callback class, and a receiver for
 * PROXIMITY_ALERT is registered separately. Static helpers convert between degrees and the
 * microdegree integers that GeoPoint stores. APGeoPoint adds an id, text fields and a string map
 * to a GeoPoint.
 */
package com.calletro.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;

import java.util.HashMap;
import java.util.List;

public class GPSUtil
{
	public static final String PROXIMITY_ALERT = "com.calletro.PROXIMITY_ALERT";
	
	protected Class callback = null;
	
	private Context context = null;
	private LocationManager locationManager = null;
	private String provider = LocationManager.GPS_PROVIDER;
	
	public GPSUtil(Context context)
	{
		this(context, null);
	}
	
	public GPSUtil(Context context, Criteria criteria)
	{
		this.context = context;
		this.locationManager = getLocationManager(context);
		// Without caller criteria, coarse accuracy is requested. getBestProvider with true
		// considers only enabled providers and yields null when none fits, which isProviderFound
		// then reports.
		if (criteria == null)
		{
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		}
		
		this.provider = locationManager.getBestProvider(criteria, true);
	}
	
	public boolean isProviderFound()
	{
		return (provider != null);
	}
	
	public String getProvider()
	{
		return provider;
	}
	
	public IntentFilter registerProximityReceiver(BroadcastReceiver proximityReceiver)
	{
		IntentFilter proximitylocationIntentFilter = new IntentFilter(PROXIMITY_ALERT);
		context.registerReceiver(proximityReceiver, proximitylocationIntentFilter);
		return proximitylocationIntentFilter;
	}
	
	public PendingIntent addProximityAlert(GeoPoint alertPoint, int radius)
	{
		PendingIntent pendingIntent = getPendingIntent();
		// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees: 37422006 becomes
		// 37.422006. An expiration of -1 keeps the alert until it is removed.
		locationManager.addProximityAlert(alertPoint.getLatitudeE6() / 1E6,
				alertPoint.getLongitudeE6() / 1E6, 
				radius, -1, pendingIntent);
		
		return pendingIntent; //so caller can remove the intent
	}
	
	public void removeProximityAlert(PendingIntent intent)
	{
		locationManager.removeProximityAlert(intent);
	}
	
	public void removeProximityAlert()
	{
		// Rebuilds the PendingIntent from the same context, request code and target class. The
		// system treats an equal intent as the same one, so this removes an alert added by
		// addProximityAlert without needing its returned value.
		locationManager.removeProximityAlert(getPendingIntent());
	}
	
	public PendingIntent getPendingIntent()
	{
		return PendingIntent.getActivity(context, 0, new Intent(context, callback), 0);
	}
	
	public Location getLastKnownLocation()
	{
		return (isProviderFound()) ? locationManager.getLastKnownLocation(provider) : null;
	}
	
	public static GeoPoint getGeoPointFromLocation(Location location)
	{
		return new GeoPoint(
	            (int) (location.getLatitude() * 1E6),
	            (int) (location.getLongitude() * 1E6));
	}
	
	public static int convertUnitsToGeoPointData(double value)
	{
		// The int cast truncates toward zero, so 12.3456789 degrees becomes 12345678.
		return (int)(value * 1E6);
	}
	
	public static LocationManager getLocationManager(Context context)
    {
    	return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
	
	public static boolean isProviderEnabled(Context context, String providerName)
	{
		boolean result = false;
		LocationManager lm = getLocationManager(context);
		List<String> providers = lm.getProviders(true);
		// Linear scan of the enabled provider names; the result is false if the name is absent or
		// the list is empty.
		for (String prov : providers)
	    {
			if (providerName.equals(prov))
			{
				result = true;
				break;
			}	    	
	    }
		
		return result;
	}

	public static class APGeoPoint extends GeoPoint
	{
		String id;
		String title;
		String description;
		HashMap<String, String> extensions;
		
		public APGeoPoint(int latitudeE6, int longitudeE6)
		{
			super(latitudeE6, longitudeE6);
			// The map starts empty, so getExtension returns null for any key never set.
			extensions = new HashMap<String, String>(0);
		}
		
		public APGeoPoint(String id, int latitudeE6, int longitudeE6)
		{
			this(latitudeE6, longitudeE6);
			this.id = id;
			
		}
		
		public String getId()
		{
			return id;
		}
		
		public void setId(String id)
		{
			this.id = id;
		}
	
		public String getTitle() 
		{
			return title;
		}
	
		public void setTitle(String title) 
		{
			this.title = title;
		}
		
		public String getDescription()
		{
			return description;
		}
	
		public void setDescription(String description) 
		{
			this.description = description;
		}
		
		public String getExtension(String key)
		{
			return extensions.get(key);
		}
		
		public void setExtension(String key, String value)
		{
			extensions.put(key, value);
		}
	} 
}
