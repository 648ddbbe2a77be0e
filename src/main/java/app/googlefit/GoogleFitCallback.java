package app.googlefit;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import com.google.android.gms.common.api.Status;
import com.calsanix.health.datasource.googlefit.GetGoogleFitData;

public class GoogleFitCallback implements ResultCallback{

	public GoogleFitCallback(GetGoogleFitData data) {
	}

	@Override
	public void onResult(Result result) {
		// The result is cast to Status, and a message is logged only when isSuccess() is true.
		if (((Status)result).isSuccess()) {
        	Log.e("GoogleFit", "SensorApi successfully added");
        }
	}

}
