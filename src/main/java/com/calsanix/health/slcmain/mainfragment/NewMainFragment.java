/*
 * Drives the main dashboard screen. It inflates cards for steps, drink, weight, sleep, mood,
 * rating, history and other fitness, sizes the top cards, and sends their clicks through one id
 * switch. Live step counts come from a local "SERVICE_BROADCAST" that StepReceiver handles while
 * the fragment is resumed and counting is enabled. They also come through the StepCountCallback
 * methods, which StepCountController is wired to call. Background loads run as RxJava callables on
 * the io scheduler and deliver on the main thread; their disposables share one
 * CompositeDisposable. onCreateView must run before onResume, because onResume uses the
 * controller, receiver, layouts and disposables it creates.
 */
package com.calsanix.health.slcmain.mainfragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.InterstitialAds;
import app.ads.NativeAds;
import app.storage.DbQueries;
import app.fit.FitManager;
import app.ui.loaders.DrinkLoadObserver;
import app.ui.loaders.DrinkSettingsLoader;
import app.ui.loaders.OtherFitnessLoadObserver;
import app.ui.loaders.OtherFitnessLoader;
import app.ui.loaders.StepCountCallback;
import app.ui.loaders.StepCountController;
import app.ui.loaders.StepGoalLoader;
import app.ui.loaders.StepLoadObserver;
import app.ui.loaders.StepCountReader;
import app.ui.loaders.WeightLoadObserver;
import app.ui.loaders.WeightLoader;
import app.ui.otherfitness.StepActivityClickListener;
import app.prefs.PreferenceStore;
import app.setup.RatingDialog;
import app.ui.material.util.AppUtils;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.calsanix.health.R;
import com.calsanix.health.SplashActivity;
import com.calsanix.health.StepApp;
import com.calsanix.health.countstep.CountStepService;
import com.calsanix.health.slcmain.DrinkMainLayout;
import com.calsanix.health.slcmain.HistoryActivityLayout;
import com.calsanix.health.slcmain.RateLayout;
import com.calsanix.health.slcmain.StepMainLayout;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.slcmain.stepstatistic.StepStatisticActivity;
import com.calsanix.health.slcotherfitness.MainOtherFitnessView;
import com.calsanix.health.slcsetting.AppSettingActivity;
import com.calsanix.health.slcweight.StatisticWeightActivity;
import com.calsanix.health.slcweight.WeightTrackerMain;
import com.calsanix.health.sleeping.MainSleepView;
import com.calsanix.health.sleeping.SleepyTimeActivity;
import com.calsanix.health.theme.ImageViewClickAimate;
import com.calsanix.mood.MoodMainView;
import com.calsanix.mood.MoodStatisticActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class NewMainFragment extends Fragment implements View.OnClickListener, StepCountCallback, FitManager.FitCallback, StepMainLayout.ControlListener {

    public PreferenceStore preferences;
    /**
     * Only created in onCreateView when "IS_USE_FIT_API" is true, so it stays null otherwise.
     */
    public FitManager googleFitHelper;
    public RelativeLayout continueCounterLayout;
    /**
     * Replaced with a new instance on every onResume; onClick opens most screens through its
     * showAd.
     */
    public InterstitialAds navigator;
    /**
     * Created in onCreateView with this fragment as its callback; onDestroy sets that callback to
     * null.
     */
    public StepCountController stepPresenter;
    /**
     * Once disposed in onDestroy or onDetach, RxJava disposes anything added to it afterwards
     * straight away.
     */
    public CompositeDisposable disposables;
    /**
     * Starts at -1 so the first broadcast value, for example 0, is never mistaken for a repeat of
     * the previous one.
     */
    public float lastStep = -1;
    public StepMainLayout stepLayout;
    public DrinkMainLayout drinkLayout;
    public RateLayout rateLayout;
    public View rootView;
    public ImageViewClickAimate settingButton;
    public StepReceiver stepReceiver;

    /**
     * Runs StepGoalLoader on the io scheduler and hands its result to StepLoadObserver on the main
     * thread; the returned Disposable lets the caller cancel it.
     */
    public static Disposable createStepObservable(NewMainFragment fragment) {
        return Observable.fromCallable(new StepGoalLoader(fragment))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new StepLoadObserver(fragment));
    }

    /**
     * Same pipeline as the step loader, pairing OtherFitnessLoader with OtherFitnessLoadObserver.
     */
    public static Disposable createOtherFitnessObservable(NewMainFragment fragment) {
        return Observable.fromCallable(new OtherFitnessLoader(fragment))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new OtherFitnessLoadObserver(fragment));
    }

    /**
     * Same pipeline again, for WeightLoader and WeightLoadObserver; onFitStatusUpdated adds its
     * disposable to disposables.
     */
    public static Disposable createWeightObservable(NewMainFragment fragment) {
        return Observable.fromCallable(new WeightLoader(fragment))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new WeightLoadObserver(fragment));
    }

    /**
     * Called by StepReceiver for each new broadcast value. When "IS_COUNTER_STEP_ENABLE" is false
     * (it defaults to true), the update is dropped.
     */
    @Override
    public void onStepsUpdated(final float steps, long timestamp, boolean isLoadDb) {
        if (!PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
            return;
        }
        int stepCount = (int) steps;
        try {
            prepareCounter();
            // A broadcast flagged as opening the app waits 2000 ms and then sets the count with
            // false; other updates set it at once with true.
            if (isLoadDb) {
                // The no-argument Handler posts to the looper of the calling thread; broadcasts
                // from LocalBroadcastManager arrive on the main thread.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                stepLayout.setStepCount((int) steps, false);
                            }
                        }
                        , 2000);
                return;
            }
            stepLayout.setStepCount(stepCount, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has an empty body; both step callbacks call it right before updating the step card.
     */
    public void prepareCounter() {
    }

    @Override
    public void onFitStatusUpdated() {
        // Gives Fit 1500 ms before StepCountReader asks the controller to read steps again.
        new Handler().postDelayed(new StepCountReader(stepPresenter), 1500L);
        // Fit has also stored the latest weight, so the weight card loads again.
        disposables.add(createWeightObservable(this));
    }

    /**
     * Unlike onStepsUpdated, neither case is delayed. isLoadDb is passed straight through as the
     * second setStepCount argument.
     */
    @Override
    public void onStepsLoaded(float steps, long timestamp, boolean isLoadDb) {
        try {
            if (!PreferenceStore.getInstance().preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
                return;
            }
            int stepCount = (int) steps;
            prepareCounter();
            if (isLoadDb) {
                stepLayout.setStepCount(stepCount, true);
            } else {
                stepLayout.setStepCount(stepCount, false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Taken from getContext() in onCreateView; receiver registration and the toasts use it.
     */
    public Context context;

    /**
     * Builds the rating dialog with the DialogThemeRate theme, a 4.0 threshold and dismissed set
     * to true. Any exception is printed and not rethrown, so a failure here never reaches onClick
     * or onResume.
     */
    public final void showRateDialog() {
        try {
            RatingDialog.RatingDialogBuilder ratingDialogBuilder = new RatingDialog.RatingDialogBuilder(new ContextThemeWrapper(getContext(), R.style.DialogThemeRate));
            ratingDialogBuilder.threshold = 4.0f;
            ratingDialogBuilder.dismissed = true;
            // The dialog gets the builder's context, which is the themed wrapper passed in above.
            RatingDialog myDialog = new RatingDialog(ratingDialogBuilder.context, ratingDialogBuilder);
            myDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Several ids share one branch: both feedback views, and the three rate views. Any
     * NullPointerException is printed and swallowed, for example one thrown by navigator before
     * the first onResume.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.setting_app:
                    navigator.showAd(AppSettingActivity.class);
                    break;
                case R.id.feedback_app:
                case R.id.feedback_main:
                    AppUtils.showFeedbackDialog(getContext());
                    break;
                case R.id.rate_app:
                case R.id.rate_btn:
                case R.id.rate_view:
                    showRateDialog();
                    break;
                // Opens the market page in a new task and shows a toast when no app can handle the
                // market URI.
                case R.id.no_ads: {
                    Context currentContext = getContext();
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=com.example.health.pro"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        currentContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(currentContext, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.policy:
                    AppUtils.openDocumentLink(getContext());
                    break;
                case R.id.step_layout:
                    navigator.showAd(StepStatisticActivity.class);
                    break;
                // The host activity must be a MainActivityStep; the drink card switches tabs there
                // instead of starting an activity.
                case R.id.drink_layout:
                    ((MainActivityStep) getActivity()).bottomNavigator.showDrinkFragment();
                    break;
                case R.id.weight_layout:
                case R.id.add_btn:
                    navigator.showAd(StatisticWeightActivity.class);
                    break;
                case R.id.sleep_view:
                    navigator.showAd(SleepyTimeActivity.class);
                    break;
                case R.id.mood_view:
                    navigator.showAd(MoodStatisticActivity.class);
                    break;
                default:
                    break;

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        preferences = PreferenceStore.getInstance();
        // The controller gets this fragment as its callback, the application as a StepApp, and the
        // shared preference store.
        stepPresenter = new StepCountController();
        stepPresenter.callback = this;
        stepPresenter.context = context;
        stepPresenter.app = (StepApp) context.getApplicationContext();
        stepPresenter.preferences = PreferenceStore.getInstance();
        disposables = new CompositeDisposable();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.new_main_fragment, container, false);
        stepLayout = rootView.findViewById(R.id.step_layout);
        stepLayout.setOnClickListener(this);
        stepLayout.setControlListener(this);
        drinkLayout = rootView.findViewById(R.id.drink_layout);
        drinkLayout.setOnClickListener(this);

        TemplateView template = rootView.findViewById(R.id.my_template);
        // The native ad binds to the template when it is constructed; no reference is kept.
        new NativeAds(getContext(), template);

        settingButton = rootView.findViewById(R.id.setting_app);
        settingButton.setOnClickListener(this);

        // Only created here; it is registered in onResume and unregistered in onPause and
        // showContinueCounter.
        stepReceiver = new StepReceiver();
        continueCounterLayout = rootView.findViewById(R.id.continue_counter_step);

        weightLayout = rootView.findViewById(R.id.weight_layout);
        // The add button and the card body both route to the weight statistics screen in onClick.
        weightLayout.addButton.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        sleepLayout = rootView.findViewById(R.id.sleep_view);
        sleepLayout.setOnClickListener(this);

        moodLayout = rootView.findViewById(R.id.mood_view);
        moodLayout.setOnClickListener(this);

        rateLayout = rootView.findViewById(R.id.rate_view);
        rateLayout.rateButton.setOnClickListener(this);
        rateLayout.setOnClickListener(this);

        historyLayout = rootView.findViewById(R.id.his_layout);
        // The history card keeps a reference to this fragment.
        historyLayout.setFragment(this);

        feedbackButton = rootView.findViewById(R.id.feedback_app);
        rateButton = rootView.findViewById(R.id.rate_app);
        noAdsButton = rootView.findViewById(R.id.no_ads);

        feedbackButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        noAdsButton.setOnClickListener(this);

        policyLayout = rootView.findViewById(R.id.policy);
        policyLayout.setOnClickListener(this);
        feedbackLayout = rootView.findViewById(R.id.feedback_main);
        feedbackLayout.setOnClickListener(this);

        otherFitLayout = rootView.findViewById(R.id.other_fit);
        // The go button gets its own listener, built from the card and the host activity, instead
        // of this onClick.
        otherFitLayout.goButton.setOnClickListener(new StepActivityClickListener(otherFitLayout, (MainActivityStep) getActivity()));

        // The top cards are sized from half the screen width
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) stepLayout.getLayoutParams();
        int width = AppUtils.getScreenSize(getContext()).x;
        int halfWidth = width / 2;
        // For example, a 1080 px wide screen gives halfWidth 540; with a 10 px margin dimension
        // the height is 540 + 80 = 620 px.
        params.height = halfWidth + getResources().getDimensionPixelSize(R.dimen.new_view_margin_start) * 8;
        stepLayout.setLayoutParams(params);

        // The drink card and the continue-counter panel get the same height as the step card, so
        // the three line up.
        ConstraintLayout.LayoutParams drinkParams = (ConstraintLayout.LayoutParams) drinkLayout.getLayoutParams();
        drinkParams.height = halfWidth + getResources().getDimensionPixelSize(R.dimen.new_view_margin_start) * 8;
        drinkLayout.setLayoutParams(drinkParams);

        ConstraintLayout.LayoutParams continueParams = (ConstraintLayout.LayoutParams) continueCounterLayout.getLayoutParams();
        continueParams.height = halfWidth + getResources().getDimensionPixelSize(R.dimen.new_view_margin_start) * 8;
        continueCounterLayout.setLayoutParams(continueParams);

        if (preferences.preferences.getBoolean("IS_USE_FIT_API", false)) {
            // Passes null as the second argument and true as the third; onActivityResult later
            // depends on this instance for both Fit request codes.
            googleFitHelper = new FitManager(getActivity(), null, true);
        }
        return rootView;

    }

    public ImageViewClickAimate rateButton;

    public ImageViewClickAimate noAdsButton;

    public RelativeLayout policyLayout;

    public RelativeLayout feedbackLayout;

    public ImageViewClickAimate feedbackButton;

    public MainOtherFitnessView otherFitLayout;

    public MainSleepView sleepLayout;

    public HistoryActivityLayout historyLayout;

    public WeightTrackerMain weightLayout;

    public MoodMainView moodLayout;

    /**
     * Nulling the callback stops the controller from calling into a destroyed fragment. A
     * StepReceiver broadcast that still arrives after this throws a NullPointerException, which it
     * catches.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stepPresenter.callback = null;
        try {
            disposables.dispose();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Balances the registration in onResume. When counting is disabled nothing was registered, and
     * LocalBroadcastManager then just returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stepReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With counting off, the continue panel is shown instead of registering for updates.
        if (!preferences.preferences.getBoolean("IS_COUNTER_STEP_ENABLE", true)) {
            showContinueCounter();
        } else {
            continueCounterLayout.setVisibility(View.GONE);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SERVICE_BROADCAST");
            // The receiver only gets SERVICE_BROADCAST actions, and only while counting is
            // enabled; onPause and showContinueCounter unregister it.
            LocalBroadcastManager.getInstance(context).registerReceiver(stepReceiver, intentFilter);
            // Current data is saved first, then a refresh runs 1500 ms later through
            // StepCountReader.
            stepPresenter.saveCurrentData();
            // Also posted when showContinueCounter's button calls onResume directly.
            new Handler().postDelayed(new StepCountReader(stepPresenter), 1500L);
        }
        // Reloads drink settings on every resume; the observer is added to disposables so it is
        // cancelled on destroy or detach.
        Observable drinkSource = Observable.fromCallable(new DrinkSettingsLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DrinkLoadObserver drinkLoadObserver = new DrinkLoadObserver(this);
        drinkSource.subscribe(drinkLoadObserver);
        disposables.add(drinkLoadObserver);
        // Ask for a rating at fixed launch counts
        if (PreferenceStore.getInstance().preferences.getInt("lunch_count", 0) == 3 || PreferenceStore.getInstance().preferences.getInt("lunch_count", 0) == 8) {
            showRateDialog();
        }
        int launchCount = PreferenceStore.getInstance().preferences.getInt("lunch_count", 0);
        PreferenceStore store = PreferenceStore.getInstance();
        // The count goes up on every resume, including the manual onResume call from the continue
        // button, not only on app launches.
        store.beginEdit();
        store.editor.putInt("lunch_count", (launchCount + 1));
        store.commit();
        navigator = new InterstitialAds(context);
    }

    /**
     * Stops listening for broadcasts, shows the panel and resets the step card to 0 until the user
     * turns counting back on.
     */
    public final void showContinueCounter() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stepReceiver);
        continueCounterLayout.setVisibility(View.VISIBLE);
        stepLayout.setStepCount(0, false);
        TextView turnOnStepCounter = rootView.findViewById(R.id.btn_continue_counter);
        turnOnStepCounter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preference is saved before the service is told, so the onResume call
                        // below takes the enabled branch. That branch hides the panel, registers
                        // the receiver and schedules a read.
                        preferences.beginEdit();
                        preferences.editor.putBoolean("IS_COUNTER_STEP_ENABLE", true);
                        preferences.commit();
                        Intent intent = new Intent(getContext(), CountStepService.class);
                        intent.setAction("TURN_ON_OFF_STEP_COUNTER");
                        intent.putExtra("IS_COUNTER_STEP_ENABLE", true);
                        // The service receives the same "IS_COUNTER_STEP_ENABLE" key as an extra,
                        // paired with the "TURN_ON_OFF_STEP_COUNTER" action.
                        getContext().startService(intent);
                        NewMainFragment.this.onResume();
                    }
                }
        );
    }

    /**
     * Handles only the two FitManager request codes; any other request code falls through the
     * switch untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FitManager.REQUEST_FIT_PERMISSIONS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        googleFitHelper.startStepTracking();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e("GoogleFit", "RESULT_CANCELED");
                        // The failure toast shows only when a network is available.
                        if (AppUtils.isInternetAvailable(getContext())) {
                            Toast.makeText(context, context.getResources().getString(R.string.connect_google_fail), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                break;
            case FitManager.REQUEST_SIGN_IN:
                try {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            Log.e("GoogleFit", "GG_SIGN_IN");
                            // getResult throws ApiException when sign-in failed. That exception is
                            // caught below, so googleFitHelper is never called and no toast is
                            // shown.
                            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                            googleFitHelper.onSignedIn(account, true);
                            break;
                        case Activity.RESULT_CANCELED:
                            Log.e("GoogleFit", "GG_SIGN_IN RESULT_CANCELED");
                            if (AppUtils.isInternetAvailable(getContext())) {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.connect_google_fail), Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                } catch (ApiException e) {
                    // sign-in failed, ignored
                }
                break;
        }
    }

    /**
     * Disposes again; a CompositeDisposable already disposed in onDestroy ignores a second
     * dispose.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            disposables.dispose();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner class so it can read lastStep, stepPresenter, preferences and the
     * fragment context.
     */
    public class StepReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent
                        .getAction()
                        .equalsIgnoreCase("SERVICE_BROADCAST")) {
                    // Missing extras default to 0 steps and timestamp 0.
                    float step = intent.getFloatExtra("SERVICE_STEP_BR", 0f);
                    long timestamp = intent.getLongExtra("SERVICE_TIME_BR", 0);
                    // Exact float comparison drops repeats: 120 followed by 120 updates the card
                    // once, while 120 then 121 updates it twice.
                    if (step == lastStep) {
                        return;
                    }

                    lastStep = step;
                    // The "OPEN_APP_INTENT" extra becomes isLoadDb, which selects the delayed 2000
                    // ms path in onStepsUpdated.
                    if (intent.getBooleanExtra("OPEN_APP_INTENT", false)) {
                        // Goes through the controller's callback, which is this fragment until
                        // onDestroy sets it to null; a null callback lands in the catch below.
                        stepPresenter.callback.onStepsUpdated(step, timestamp, true);
                    } else {
                        stepPresenter.callback.onStepsUpdated(step, timestamp, false);
                    }
                    // The day key is built from today's date and prefixed to "NEED_SHOW_WIN",
                    // which defaults to true. SplashActivity opens only when the main-fragment
                    // flag is set and today's value has been stored as false.
                    if (preferences.preferences.getBoolean("SHOW_WIN_VIEW_MAIN_FRAGMENT", false) && !PreferenceStore.getInstance().getBoolean(DbQueries.getDayKey(Calendar.getInstance()) + "NEED_SHOW_WIN", true)) {
                        // The flag is cleared before the activity starts, so later broadcasts on
                        // the same day don't open it again.
                        preferences.beginEdit();
                        preferences.editor.putBoolean("SHOW_WIN_VIEW_MAIN_FRAGMENT", false);
                        preferences.commit();
                        Intent intentWinGame = new Intent(NewMainFragment.this.context, SplashActivity.class);
                        intentWinGame.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NewMainFragment.this.context.startActivity(intentWinGame);
                    }
                }
            } catch (NullPointerException e) {
                Log.d("slc_new_MainActivity", "  " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
