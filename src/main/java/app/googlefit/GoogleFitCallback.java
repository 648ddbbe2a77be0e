package app.googlefit;

import android.util.Log;

import c.c.b.b.d.m.i;
import c.c.b.b.d.m.j;

import com.google.android.gms.common.api.Status;
import com.calsanix.health.datasource.googlefit.GetGoogleFitData;

public class GoogleFitCallback implements j{

	public GoogleFitCallback(GetGoogleFitData data) {
	}

	@Override
	public void a(i result) {
		// The result is cast to Status, and a message is logged only when v() is true.
		if (((Status)result).v()) {
        	Log.e("GoogleFit", "SensorApi successfully added");
        }
	}

}
