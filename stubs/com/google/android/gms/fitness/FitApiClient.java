package com.google.android.gms.fitness;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Part of the Google Fit stand-in: the client the served GoogleApiClient builds for Fitness.SENSORS_API
 * and HISTORY_API. It needs no Google Play services: connecting reports the binding and then the
 * connection on the client's looper.
 */
final class FitApiClient implements Api.Client {
    private final Handler mHandler;
    private final GoogleApiClient.ConnectionCallbacks mConnectionCallbacks;
    private boolean mConnecting;
    private boolean mConnected;

    FitApiClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        mHandler = new Handler(looper);
        mConnectionCallbacks = connectionCallbacks;
    }

    static Api<Api.ApiOptions.NoOptions> api(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<FitApiClient, Api.ApiOptions.NoOptions>() {
            @Override
            public FitApiClient buildClient(android.content.Context context, Looper looper,
                    com.google.android.gms.common.internal.ClientSettings settings, Api.ApiOptions.NoOptions options,
                    GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
                return new FitApiClient(looper, callbacks);
            }
        }, new Api.ClientKey<FitApiClient>());
    }

    /**
     * Unlike the real client, which binds to Google Play services, this reports a successful
     * binding and then onConnected(null), each in its own post to the client's looper; a
     * disconnect before the second post runs stops onConnected.
     */
    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mConnecting) {
                            return;
                        }
                        mConnecting = false;
                        mConnected = true;
                        mConnectionCallbacks.onConnected(null);
                    }
                });
            }
        });
    }

    @Override
    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public boolean isConnecting() {
        return mConnecting;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        callbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    /**
     * BaseGmsClient answers true by default; this stub needs no Google Play services.
     */
    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return "com.google.android.gms";
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
