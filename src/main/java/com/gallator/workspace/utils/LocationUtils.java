/*
 * Fills a form's geolocation fields with the device's current position. On the UI thread,
 * provideDeviceLocation shows a progress dialog and asks the fused location provider for
 * high-accuracy updates. When a batch holds a location, it stops those updates, reads the last
 * known location and reverse-geocodes it to an address. It then writes the result into each
 * geolocation control of every section that is neither hidden nor read-only, both in the form
 * model as JSON and in the matching on-screen field. The activity passed in must be a BaseActivity
 * because of the casts.
 */
package com.gallator.workspace.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.gallator.workspace.R;
import com.gallator.workspace.model.Controls;
import com.gallator.workspace.model.Form;
import com.gallator.workspace.model.Geolocation;
import com.gallator.workspace.views.base.BaseActivity;
import com.gallator.workspace.views.base.CompoundEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    private Activity activity;

    /**
     * Walked as sections, rows, columns and controls when the location is written.
     */
    private Form form;
    /**
     * Entries are matched against the lowercased section id, so only lowercase ids take effect;
     * the constructor replaces these empty defaults.
     */
    ArrayList<String> readOnlySections = new ArrayList<>();
    ArrayList<String> hiddenSections = new ArrayList<>();
    /**
     * Assigned inside the location callback, not in the constructor.
     */
    FusedLocationProviderClient mFusedLocationClient;

    public LocationUtils(Activity activity, Form form, ArrayList<String> readOnlySections, ArrayList<String> hiddenSections) {
        this.activity = activity;
        this.form = form;
        this.readOnlySections = readOnlySections;
        this.hiddenSections = hiddenSections;
    }

    /**
     * True when either the GPS or the network provider is on; no other provider is checked.
     */
    public static boolean isLocationEnabled(Activity activity) {
        LocationManager locationManager = (LocationManager)
                activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks the geocoder for a single result and joins its address lines, each followed by a space;
     * any exception is printed and an empty string is returned.
     */
    private static String getCompleteAddressString(Activity activity, double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex is -1 when there are no lines, giving an empty string;
                // with two lines the result is "line0 line1 ".
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" ");
                }
                strAdd = strReturnedAddress.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    public void provideDeviceLocation() {
        // Runs on the UI thread because it shows a dialog and the callbacks later update views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ((BaseActivity) activity).setProgressDialog("Getting device's location");
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationCallback mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        // A null result is ignored, and the request stays active until a batch
                        // with a location arrives.
                        if (locationResult == null) {
                            return;
                        }
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
                                // Removing this callback stops further updates; the position
                                // written to the form comes from getLastLocation, not from the
                                // location in this batch.
                                mFusedLocationClient.removeLocationUpdates(this);
                                mFusedLocationClient.getLastLocation()
                                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(Location location) {

                                            }
                                        });
                                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                                    @Override
                                    public void onComplete(Task<Location> task) {
                                        Location result = task.getResult();
                                        if (result != null) {
                                            // One Geolocation object is built and serialized into
                                            // every matching control.
                                            Geolocation geolocation = new Geolocation();
                                            geolocation.setAddress(getCompleteAddressString(activity, result.getLatitude(), result.getLongitude()));
                                            geolocation.setLatitude(result.getLatitude());
                                            geolocation.setLongitude(result.getLongitude());
                                            // Fill every editable geolocation control with the device's position
                                            for (int i = 0; i < form.getJson().size(); i++) {
                                                for (int j = 0; j < form.getJson().get(i).getRows().size(); j++) {
                                                    for (int k = 0; k < form.getJson().get(i).getRows().get(j).getColumns().size(); k++) {
                                                        for (int l = 0; l < form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().size(); l++) {
                                                            // Whole sections are skipped when their lowercased
                                                            // id appears in either list.
                                                            if (!hiddenSections.contains(form.getJson().get(i).getSectionId().toLowerCase()) && !readOnlySections.contains(form.getJson().get(i).getSectionId().toLowerCase())) {
                                                                Controls controls = form.getJson().get(i).getRows().get(j).getColumns().get(k).getControls().get(l);
                                                                if (controls.getType().equalsIgnoreCase("geolocation")) {
                                                                    // The model keeps the full JSON with address,
                                                                    // latitude and longitude, while the on-screen field
                                                                    // shows only the address.
                                                                    controls.setValue(new Gson().toJson(geolocation));
                                                                    LinearLayout linearLayout = activity.findViewById(R.id.parent);
                                                                    // The field is found by a tag equal to the control's
                                                                    // name, searched under the R.id.parent layout.
                                                                    CompoundEditText editText = linearLayout.findViewWithTag(controls.getName());
                                                                    editText.setText(geolocation.getAddress());
                                                                    // Turning off focus in touch mode stops the user
                                                                    // from typing over the filled address.
                                                                    editText.setFocusableInTouchMode(false);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            ((BaseActivity) activity).dismissLoader();
                                        }
                                    }
                                });
                            }
                        }
                    }
                };
                // A null Looper makes the callbacks arrive on the calling thread, which here is
                // the main thread.
                FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
                client.requestLocationUpdates(locationRequest, mLocationCallback, null);
            }
        });
    }
}
