/*
 * Gathers unrelated static helpers used across the app's screens: permission and connectivity
 * checks, theme attribute and color lookups, Material shape and reveal animation support, unit
 * conversion and formatting of step, distance, height, weight and calorie values, SQLite insert
 * helpers, image picking and bitmap handling, and validation of a graph of components and their
 * dependencies. The helpers keep no state of their own except the public wakeLock field, which
 * acquireAlarmWakeLock fills once and then reuses. Several methods read user settings from the
 * PreferenceStore singleton, so stride, height, weight and unit must be stored before those
 * results mean anything. Several UI helpers catch and print exceptions and fall back to a zero,
 * null or default result instead of throwing.
 */
package app.ui.material.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import app.fit.StepCountRecord;
import app.health.feedback.DismissClickListener;
import app.health.feedback.FeedbackSendListener;
import app.prefs.PreferenceStore;
import app.prefs.PreferenceStore.PrefKey;
import app.setup.FeedbackView;
import app.storage.DbQueries;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentNode;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.DependencyCycleException;
import com.google.firebase.components.DependencyKey;
import com.google.firebase.components.InstanceFactory;
import com.google.firebase.platforminfo.ContextLibraryVersionFactory;
import com.google.firebase.platforminfo.LibraryVersion;
import com.google.firebase.platforminfo.SimpleLibraryVersion;
import com.google.firebase.platforminfo.VersionExtractor;
import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every member is static, so callers use the class name rather than an instance.
 */
public final class AppUtils {

    /**
     * Shared by every caller of acquireAlarmWakeLock, and null means no lock has been created yet.
     * Being public and static, it can be read, released or reset from any code.
     */
    public static PowerManager.WakeLock wakeLock = null;

    /**
     * Returns true only when all three hold: the device runs API 23 or later, the app's manifest
     * requests CAMERA, and that permission is not granted yet. Below API 23 dangerous permissions
     * are granted at install, so false comes back without any lookup.
     */
    public static boolean needCameraPermission(Context context) {

        boolean shouldCheck = false;

        // PERMISSION for API Level >= 23
        boolean needToCheckCameraPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // Check for PERMISSION
        if (needToCheckCameraPermission) {

            //Check if manifest has camera permission
            String packageName = context.getPackageName();
            // Stays false when the package lookup throws NameNotFoundException, so a failed lookup
            // makes the method return false.
            boolean isCameraPermissionAvailable = false;
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                String[] psInfo = info.requestedPermissions;

                // requestedPermissions is null when the manifest requests nothing, hence the null
                // check before the loop.
                if (psInfo != null && psInfo.length > 0) {
                    for (String permission : psInfo) {
                        // Check camera permission
                        if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            isCameraPermissionAvailable = true;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }


            // A permission the manifest never requests cannot be granted at runtime, so only a
            // requested one is checked against the grant state.
            if (isCameraPermissionAvailable) {

                // checkSelfPermission on Context exists only from API 23, which the outer check
                // guarantees.
                if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.CAMERA)) {
                    shouldCheck = true;

                }
            }
        }

        return shouldCheck;
    }

    /**
     * Returns {@code true} if layout direction is right-to-left
     *
     * @param view view to check the layout direction of
     */
    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Scales the alpha of baseColor by embeddedFraction and composites the result over
     * backgroundColor.
     */
    public static int compositeColorWithAlpha(int backgroundColor, int baseColor, float embeddedFraction) {

        // Example: a base alpha of 200 with fraction 0.5 gives round(100.0) = 100, and that
        // translucent color is blended over backgroundColor. Fraction 0 gives a fully transparent
        // color, so the background comes back unchanged. A fraction that pushes the alpha above
        // 255 makes setAlphaComponent throw IllegalArgumentException.
        int baseAlpha = Color.alpha(baseColor);

        int newAlpha = Math.round(baseAlpha * embeddedFraction);
        int newColor = ColorUtils.setAlphaComponent(baseColor, newAlpha);
        return ColorUtils.compositeColors(newColor, backgroundColor);
    }

    /**
     * Only a MaterialShapeDrawable background is touched; any other background, or none, is left
     * as it is.
     */
    public static void setBackgroundInterpolation(View view, float backgroundInterpolation) {

        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {

            // Stores the new interpolation and refreshes the drawable only if the value changed.
            MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) background;
            if (materialShapeDrawable.getInterpolation() != backgroundInterpolation) {
                materialShapeDrawable.setInterpolation(backgroundInterpolation);
            }
        }
    }

    /**
     * The container itself is not counted, because the walk starts at its parent and adds up the
     * ancestors' elevations only.
     */
    public static void applyParentElevation(View container, MaterialShapeDrawable materialShapeDrawable) {
        // Runs only when the drawable's elevation overlay is enabled. The loop sums
        // ViewCompat.getElevation over every View ancestor and stops at the first parent that is
        // not a View.
        if (materialShapeDrawable.isElevationOverlayEnabled()) {

            float parentElevation = 0;
            ViewParent ancestor = container.getParent();
            while (ancestor instanceof View) {
                View parent = (View) ancestor;
                // Example: a parent at elevation 4 inside another at 2 gives 6 once the walk
                // reaches a parent that is not a View.
                parentElevation += ViewCompat.getElevation(parent);
                ancestor = ancestor.getParent();
            }

            // The drawable refreshes only when the stored value actually changes.
            if (materialShapeDrawable.getParentAbsoluteElevation() != parentElevation) {
                materialShapeDrawable.setParentAbsoluteElevation(parentElevation);
            }
        }
    }

    /**
     * Builds an alert dialog holding a new FeedbackView, wires cancel to
     * DismissClickListener.INSTANCE and OK to a FeedbackSendListener that receives the same view
     * instance and context shown in the dialog. Any exception during setup is printed and no
     * dialog appears.
     */
    public static void showFeedbackDialog(Context context) {
        try {

            AlertDialog.Builder builder;
            FeedbackView feedbackView = new FeedbackView(context);

            builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.gmail_icon);
            builder.setTitle(R.string.feedback_subject);
            builder.setView(feedbackView);
            builder.setNegativeButton(android.R.string.cancel, DismissClickListener.INSTANCE);
            FeedbackSendListener sendListener = new FeedbackSendListener(feedbackView,
                    context);
            builder.setPositiveButton(android.R.string.ok, sendListener);
            builder.create();
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates and acquires the alarm wake lock unless one is already stored.
     *
     * @param context parent context.
     */
    public static void acquireAlarmWakeLock(Context context) {
        // A stored lock, whether still held or already released, makes the call return without
        // acquiring again.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // Partial wake lock flagged with ACQUIRE_CAUSES_WAKEUP and ON_AFTER_RELEASE.
            int wakelockSpecs = PowerManager.PARTIAL_WAKE_LOCK;
            wakelockSpecs |= PowerManager.ACQUIRE_CAUSES_WAKEUP;
            wakelockSpecs |= PowerManager.ON_AFTER_RELEASE;
            wakeLock = powerManager.newWakeLock(wakelockSpecs, "AlarmAlertWakeLock");
            // acquire() without a timeout keeps the lock until release() is called on the stored
            // instance.
            wakeLock.acquire();

        } else {
            return;
        }

    }

    /**
     * Reads the stride stored under USER_STRIDE_LENGHT, defaulting to 0, so an unset stride yields
     * 0 distance. Dividing steps × stride by 100000 turns centimetres into kilometres when the
     * stride is kept in centimetres: 8000 steps × 70 = 560000, / 100000 = 5.6. This is the same
     * formula as the kilometre branch of formatDistance.
     */
    public static float calculateStepDistance(float steps) {

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        float stride = preferenceStore.preferences.getFloat(PrefKey.USER_STRIDE_LENGHT.name(), 0.00f);

        return (steps * stride) / 100000;
    }

    public static String formatDistance(float steps) {

        float distKm;
        float distMi;
        float finalDistance;

        // Same stride read and kilometre formula as calculateStepDistance; both must change
        // together if the stored stride changes its unit.
        float stride = PreferenceStore.getInstance().preferences.getFloat(PrefKey
                .USER_STRIDE_LENGHT.name(), 0.00f);
        distKm = (steps * stride) / 100000;
        // 6.2137e-06 is miles per centimetre (one mile is about 160934 cm), so 560000 cm gives
        // about 3.48 miles.
        distMi = (steps * stride) * 6.2137e-06f;
        int heightUnit = PreferenceStore.getInstance().preferences.getInt(PrefKey.USER_HEIGHT_UNIT.name
                (), 0);

        // A unit value of 1 picks kilometres; 0, which is also the default when unset, and every
        // other value pick miles.
        if (heightUnit == 1) {
            finalDistance = distKm;
        } else {
            finalDistance = distMi;
        }
        // "#.##" keeps at most two decimals and drops trailing zeros: 5.6 prints "5.6", 3.4797
        // prints "3.48" and 0 prints "0".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        return decimalFormat.format(finalDistance);
    }

    /**
     * Wraps a fixed name and version in one SimpleLibraryVersion and registers it as a component
     * providing LibraryVersion, built by an InstanceFactory around that single object.
     */
    public static Component<?> createLibraryVersionComponent(String libraryName, String version) {
        SimpleLibraryVersion libraryVersion = new SimpleLibraryVersion(libraryName, version
        );
        Component.Builder builder = Component.builder(LibraryVersion.class);
        builder.type = 1;
        builder.factory(new InstanceFactory(libraryVersion));
        return builder.build();
    }

    /**
     * Type 1 yields CutCornerTreatment. Type 0 and every other value yield RoundedCornerTreatment.
     */
    public static CornerTreatment createCornerTreatment(int cornerType) {
        switch (cornerType) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return new RoundedCornerTreatment();
        }
    }

    /**
     * Validates the component definitions: an interface may have several providers only where its
     * key allows it, and the dependencies between the components must not form a cycle, otherwise
     * {@link DependencyCycleException} is thrown with the components left in the cycle.
     *
     * @param components the components whose dependency graph should be validated
     */
    public static void validateComponentGraph(List<Component<?>> components) {
        // First pass: one node per component, filed under a key for each interface it provides, so
        // a component offering two interfaces sits in two provider sets as the same node.
        HashMap<DependencyKey, Set<ComponentNode>> providersByKey = new HashMap<>(components.size
                ());
        for (Component<?> component : components) {
            ComponentNode node = new ComponentNode(component);
            for (Class<?> anInterface : component.providedInterfaces) {
                DependencyKey dependencyKey = new DependencyKey(anInterface, !component.isValue(), null);
                // The provider set is created the first time a key appears, so the get just below
                // never returns null.
                if (!providersByKey.containsKey(dependencyKey)) {
                    providersByKey.put(dependencyKey, new HashSet<>());
                }
                Set<ComponentNode> providers = providersByKey.get(dependencyKey);
                // A second provider for the same key is rejected unless the key's set flag is set.
                if (!providers.isEmpty() && !dependencyKey.set) {
                    // Example: two components providing the same interface under a key whose set
                    // flag is false fail here, before any cycle check runs.
                    throw new IllegalArgumentException(String.format("Multiple components provide %s.", anInterface));
                }
                providers.add(node);
            }
        }

        // Links each node to every provider of the keys its references ask for. The dependent's
        // dependencies and the provider's dependents are filled in the same step, so the two stay
        // mirrored.
        for (Set<ComponentNode> nodes : providersByKey.values()) {
            // Every key's providers are walked as dependents, so each node that provides at least
            // one interface has its references examined.
            for (ComponentNode dependentNode : nodes) {
                for (Dependency reference : dependentNode.component.dependencies) {

                    // References whose injection is not 0 add no link, so they can never be part
                    // of a cycle.
                    if (reference.injection != 0) {
                        continue;
                    }
                    // The lookup key is built from the reference's interface and isSet(), and must
                    // equal a provider's key for a link to form.
                    Set<ComponentNode> providerNodes = providersByKey.get(
                            new DependencyKey(reference.anInterface, reference.isSet(), null));
                    // A reference with no provider among these components is not an error here; it
                    // just adds no edge.
                    if (providerNodes == null) {
                        continue;
                    }

                    for (ComponentNode providerNode : providerNodes) {
                        dependentNode.dependencies.add(providerNode);
                        providerNode.dependents.add(dependentNode);
                    }
                }
            }
        }
        // Merges all provider sets into one, which drops the repeats of nodes that provide several
        // interfaces.
        Set<ComponentNode> allNodes = new HashSet<>();
        for (Set<ComponentNode> nodes : providersByKey.values()) {
            allNodes.addAll(nodes);
        }

        // Seeds the worklist with the nodes that are already roots.
        Set<ComponentNode> roots = new HashSet<>();
        for (ComponentNode node : allNodes) {
            if (node.isRoot()) {
                roots.add(node);
            }
        }

        // Counts the nodes taken off the worklist. Each taken node is removed from the dependents
        // of every node in its dependencies, which may make that node a root that joins the
        // worklist.
        int visitedCount = 0;
        while (!roots.isEmpty()) {
            // Nodes leave in whatever order the HashSet iterator gives; the final count does not
            // depend on that order.
            ComponentNode node = roots.iterator().next();
            roots.remove(node);
            visitedCount++;
            for (ComponentNode providerNode : node.dependencies) {
                // Example: A depends on B and B on C. Nothing depends on A, so A is the only
                // starting root; taking A leaves B without dependents, so B joins, then C, for a
                // count of 3. If C also depended on A, A would have a dependent, no node would
                // start as a root, and the count would stay 0.
                providerNode.dependents.remove(node);
                if (providerNode.isRoot()) {
                    roots.add(providerNode);
                }
            }
        }

        // A count below the number of components means some nodes never lost all their dependents,
        // which is what a cycle leaves behind.
        if (visitedCount != components.size()) {
            List<Component<?>> componentsInCycle = new ArrayList<>();
            // Reported are the nodes still holding dependents that also have dependencies; a leaf
            // that only a cycle member depends on is not reported, since its dependencies are
            // empty.
            for (ComponentNode node : allNodes) {
                if (!node.isRoot() && !node.dependencies.isEmpty()) {
                    componentsInCycle.add(node.component);
                }
            }

            throw new DependencyCycleException(componentsInCycle);
        }
    }

    /**
     * Unlike createLibraryVersionComponent, no version string is passed in: the component declares
     * a Dependency on Context, and its ContextLibraryVersionFactory is handed libraryName and
     * versionExtractor.
     */
    public static Component<?> createContextLibraryVersionComponent(String libraryName,
            VersionExtractor<Context> versionExtractor) {
        Component.Builder builder = Component.builder(LibraryVersion.class);
        builder.type = 1;
        builder.add(new Dependency(Context.class, 1, 0));
        builder.factory(new ContextLibraryVersionFactory(libraryName, versionExtractor));
        return builder.build();
    }

    /**
     * The view's canonical class name is used only in the error message thrown when the theme
     * lacks the attribute; the result is the attribute's raw data, which is a color for a color
     * attribute.
     */
    public static int getThemeColorForView(View view, int colorAttr) {
        Context context = view.getContext();
        int colorValue = resolveColorAttribute(context, colorAttr,
                view.getClass().getCanonicalName());
        return colorValue;
    }

    /**
     * colorIndex is an index into the theme's color array, so it must be below the array length or
     * the lookup throws.
     */
    public static int getThemedColor(Context context, int colorIndex) {
        // Reads the static theme field at call time: 0 indexes the lightTheme array and 1 the
        // darkTheme array, both with the same colorIndex.
        int theme = MainActivityStep.currentTheme;
        if (theme == 0) {
            return context.getResources().getIntArray(
                    R.array.lightTheme)[colorIndex];
        } else if (theme == 1) {
            return context.getResources().getIntArray(
                    R.array.darkTheme)[colorIndex];
        }
        return R.color.light_main_color;
    }

    /**
     * The real size includes the areas covered by system bars; a failure leaves the point at 0, 0.
     */
    public static Point getRealDisplaySize(Context context) {
        Point pointRealSize = new Point();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService
                    (Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(pointRealSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pointRealSize;
    }

    /**
     * Sums the step records of the current month and the eleven before it, moving one Calendar
     * back a month per pass. The float total is built from per-month int sums.
     */
    public static float getYearlyTotal(Context context) {
        float totalSteps = 0;
        Calendar calendar = Calendar.getInstance();
        ArrayList<StepCountRecord> monthRecords;
        int currentMonth = calendar.get(Calendar.MONTH);

        // Twelve passes, with i = 0 being the current month.
        for (int i = 0; i <= 11; i++) {

            // Calendar months run 0..11. Adding 12 once, the first time the index would go below
            // 0, keeps currentMonth - i in range for the remaining passes, and those months are
            // last year's. From month 2, i = 3 gives 14 - 3 = 11, December of last year.
            if ((currentMonth - i) < 0) {
                currentMonth = currentMonth + 12;
                // The year moves back at the same moment the month index wraps, so the month set
                // next lands in the previous year.
                calendar.add(Calendar.YEAR, -1);
            }
            calendar.set(Calendar.MONTH, (currentMonth - i));
            // Each month is requested from its first day at hour 0.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            monthRecords = DbQueries.loadMonthSteps(context, calendar, null);

            int steps = 0;
            // A month with no records adds 0.
            if (monthRecords.size() == 0) {
                steps = 0;
            } else {
                for (int k = 0; k < monthRecords.size(); k++) {
                    // The sum is cast to int after each addition, so any fractional part of a
                    // record's steps is dropped.
                    steps = (int) (steps + monthRecords.get(k).steps);
                }
            }
            totalSteps += steps;
        }

        return totalSteps;
    }

    /**
     * Indices 0 to 11 each map to a fixed value; any other index, negatives included, gets 6.6.
     * Indices 0 and 6 share 5.6, and 3, 5 and 9 share 11.0.
     */
    public static float getMetValue(int activityIndex) {
        switch (activityIndex) {
            case 0:
                return 5.6f;
            case 1:
                return 8.4f;
            case 2:
                return 17.4f;
            case 3:
                return 11.0f;
            case 4:
                return 7.0f;
            case 5:
                return 11.0f;
            case 6:
                return 5.6f;
            case 7:
                return 12.0f;
            case 8:
                return 7.7f;
            case 9:
                return 11.0f;
            case 10:
                return 6.3f;
            case 11:
                return 4.2f;
            default:
                return 6.6f;
        }
    }

    /**
     * Returns 1 when a row was inserted and -1 when db is null or SQLiteDatabase.insert reports
     * failure with -1; the new row id is not passed on.
     */
    public static int insertRow(SQLiteDatabase db, String table, ContentValues cValues) {
        if (db == null) {
            return -1;
        }
        return db.insert(table, null, cValues) != -1 ? 1 : -1;
    }

    /**
     * Counts the rows matching whereClause and whereArgs first: any match means update and return
     * 0, no match means insert with the same 1 or -1 result as insertRow. The 0 is returned
     * whatever update reports.
     */
    public static int insertOrUpdateRow(SQLiteDatabase db, String table, String whereClause,
                                        String[] whereArgs, ContentValues cValues, String[] columns) {
        if (db == null) {
            return -1;
        }

        if (DatabaseUtils.queryNumEntries(db, table, whereClause, whereArgs) != 0) {
            db.update(table, cValues, whereClause, whereArgs);
            return 0;
        } else {
            return db.insert(table, null, cValues) != -1 ? 1 : -1;
        }
    }

    /**
     * Estimates calories for a step count from the stored height and weight. Weight picks a pair
     * of columns, the step count picks a row, and height picks one of three tables.
     */
    public static float calculateCaloriesBurned(float steps) {

        float heightCm;
        float weightKg;
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        heightCm = preferenceStore.getFloat(PrefKey.USER_HEIGHT_CM);
        weightKg = preferenceStore.getFloat(PrefKey.USER_WEIGHT_KG);

        int weightColumn = 0;
        int stepRow = 0;

        // Under 55 kg maps to column 0. Each later bound opens the next column, and 136 kg or more
        // maps to 9. The bounds match weightBounds, so the two must stay in step.
        if ((weightKg < 45.0f) || (weightKg >= 45.0f && weightKg < 55.0f)) {
            weightColumn = 0;
        } else if ((weightKg >= 55.0f) && (weightKg < 64.0f)) {
            weightColumn = 1;
        } else if ((weightKg >= 64.0f) && (weightKg < 73.0f)) {
            weightColumn = 2;
        } else if ((weightKg >= 73.0f) && (weightKg < 82.0f)) {
            weightColumn = 3;
        } else if ((weightKg >= 82.0f) && (weightKg < 91.0f)) {
            weightColumn = 4;
        } else if ((weightKg >= 91.0f) && (weightKg < 100.0f)) {
            weightColumn = 5;
        } else if ((weightKg >= 100.0f) && (weightKg < 114.0f)) {
            weightColumn = 6;
        } else if ((weightKg >= 114.0f) && (weightKg < 125.0f)) {
            weightColumn = 7;
        } else if ((weightKg >= 125.0f) && (weightKg < 136.0f)) {
            weightColumn = 8;
        } else {
            weightColumn = 9;
        }

        // The row is the thousands count minus one, with the cast applied to steps before the
        // division: 999 and 1999 both give row 0, 5000 gives 4, 20000 gives 19, and anything above
        // 20000 is capped at 19.
        if (steps < 1000) {
            stepRow = 0;
        } else if (steps >= 1000 && steps <= 20000) {
            stepRow = (int) steps / 1000 - 1;
        } else {
            stepRow = 19;
        }

        // Lower weight of each column; the scaling below divides the weight by the sum of a
        // column's bound and the next column's bound.
        int[] weightBounds = {45, 55, 64, 73, 82, 91, 100, 114, 125, 136};
        float totalCal = 0.00f;

        // Height picks the table: 183 cm and up, above 167 and below 183, and 167 or below.
        if (heightCm >= 183) {

            // Rows are step rows 0 to 19 and columns are weight columns 0 to 9; each cell is the
            // calorie figure for (row + 1) × 1000 steps at that weight.
            short[][] calorieTable = {
                    {28, 33, 38, 44, 49, 55, 60, 69, 75, 82},
                    {55, 66, 76, 87, 98, 109, 120, 137, 150, 164},
                    {83, 99, 114, 131, 147, 164, 180, 206, 225, 246},
                    {110, 132, 152, 174, 196, 218, 240, 274, 300, 328},
                    {138, 165, 190, 218, 245, 273, 300, 343, 375, 410},
                    {165, 198, 228, 261, 294, 327, 360, 411, 450, 492},
                    {193, 231, 266, 305, 343, 382, 420, 480, 525, 574},
                    {220, 264, 304, 348, 392, 436, 480, 548, 600, 656},
                    {248, 297, 342, 392, 441, 491, 540, 617, 675, 738},
                    {275, 330, 380, 435, 490, 545, 600, 685, 750, 820},
                    {303, 363, 418, 479, 539, 600, 660, 754, 825, 902},
                    {330, 396, 456, 522, 588, 654, 720, 822, 900, 984},
                    {358, 429, 494, 566, 637, 709, 780, 891, 975, 1066},
                    {385, 462, 532, 609, 686, 763, 840, 959, 1050, 1148},
                    {413, 495, 570, 653, 735, 818, 900, 1028, 1125, 1230},
                    {440, 528, 608, 696, 784, 872, 960, 1096, 1200, 1312},
                    {468, 561, 646, 740, 833, 927, 1020, 1165, 1275, 1394},
                    {495, 594, 684, 783, 882, 981, 1080, 1233, 1350, 1476},
                    {523, 627, 722, 827, 931, 1036, 1140, 1302, 1425, 1558},
                    {550, 660, 760, 870, 980, 1090, 1200, 1370, 1500, 1640}};

            // The last column has no neighbour, so the weight is scaled against 136 alone: 150 kg
            // gives 150 / 136 ≈ 1.10 times that cell.
            if (weightColumn == 9) {
                totalCal = (weightKg / weightBounds[weightColumn]) * calorieTable[stepRow][weightColumn];
            } else {
                // Between columns, the weight is scaled against the sum of two bounds and
                // multiplied by the sum of two cells; every table uses this formula. Example: 70
                // kg lies in column 2 and 5000 steps in row 4, and in the table for heights above
                // 167 and below 183 cm this gives 70 / (64 + 73) × (173 + 198) = 70 / 137 × 371 ≈
                // 189.56.
                totalCal = (weightKg / (weightBounds[weightColumn] + weightBounds[weightColumn + 1])) * (calorieTable[stepRow][weightColumn] + calorieTable[stepRow][weightColumn + 1]);
            }

            // Row r holds the calories of (r + 1) * 1000 steps, so that is the divisor. Continuing
            // the example: 189.56 / 5000 * 5000 steps is about 189.56.
            totalCal = totalCal / ((stepRow + 1) * 1000.00f);

            // Dividing by the row's step count and multiplying by the actual steps makes the
            // result proportional within a row, so 5500 steps, which share row 4 with 5000, get
            // 10% more.
            totalCal = totalCal * steps;

        } else if ((heightCm > 167 && (heightCm < 183))) {

            short[][] calorieTable = {
                    {25, 30, 35, 40, 45, 50, 55, 62, 68, 75},
                    {50, 60, 69, 79, 89, 99, 109, 125, 136, 149},
                    {75, 90, 104, 119, 134, 149, 164, 187, 205, 224},
                    {100, 120, 138, 158, 178, 198, 218, 249, 273, 298},
                    {125, 150, 173, 198, 223, 248, 273, 311, 341, 373},
                    {150, 180, 207, 237, 267, 297, 327, 374, 409, 447},
                    {175, 210, 242, 277, 312, 347, 382, 436, 477, 522},
                    {200, 240, 276, 316, 356, 396, 436, 498, 545, 596},
                    {225, 270, 311, 356, 401, 446, 491, 560, 614, 671},
                    {250, 300, 345, 395, 445, 495, 545, 623, 682, 745},
                    {275, 330, 380, 435, 490, 545, 600, 685, 750, 820},
                    {300, 360, 415, 475, 535, 595, 655, 747, 818, 895},
                    {325, 390, 449, 514, 579, 644, 709, 810, 886, 969},
                    {350, 420, 484, 554, 624, 694, 764, 872, 955, 1044},
                    {375, 450, 518, 593, 668, 743, 818, 934, 1023, 1118},
                    {400, 480, 553, 633, 713, 793, 873, 996, 1091, 1193},
                    {425, 510, 587, 672, 757, 842, 927, 1059, 1159, 1267},
                    {450, 540, 622, 712, 802, 892, 982, 1121, 1227, 1342},
                    {475, 570, 656, 751, 846, 941, 1036, 1183, 1295, 1416},
                    {500, 600, 691, 791, 891, 991, 1091, 1245, 1364, 1491}};

            if (weightColumn == 9) {
                totalCal = (weightKg / weightBounds[weightColumn]) * calorieTable[stepRow][weightColumn];
            } else {
                totalCal = (weightKg / (weightBounds[weightColumn] + weightBounds[weightColumn + 1])) * (calorieTable[stepRow][weightColumn] + calorieTable[stepRow][weightColumn + 1]);
            }

            totalCal = totalCal / ((stepRow + 1) * 1000.00f);

            totalCal = totalCal * steps;
        } else if (heightCm <= 167) {

            short[][] calorieTable = {
                    {23, 28, 32, 36, 41, 45, 50, 57, 63, 68},
                    {46, 55, 63, 73, 82, 91, 100, 114, 125, 137},
                    {69, 83, 95, 109, 123, 136, 150, 171, 188, 205},
                    {92, 110, 127, 145, 163, 182, 200, 228, 250, 273},
                    {115, 138, 158, 181, 204, 227, 250, 285, 313, 342},
                    {138, 165, 190, 218, 245, 273, 300, 343, 375, 410},
                    {160, 193, 222, 254, 286, 318, 350, 400, 438, 478},
                    {183, 220, 253, 290, 327, 363, 400, 457, 500, 547},
                    {206, 248, 285, 326, 368, 409, 450, 514, 563, 615},
                    {229, 275, 317, 363, 408, 454, 500, 571, 625, 683},
                    {252, 303, 348, 399, 449, 500, 550, 628, 688, 752},
                    {275, 330, 380, 435, 490, 545, 600, 685, 750, 820},
                    {298, 358, 412, 471, 531, 590, 650, 742, 813, 888},
                    {321, 385, 443, 508, 572, 636, 700, 799, 875, 957},
                    {344, 413, 475, 544, 613, 681, 750, 856, 938, 1025},
                    {367, 440, 507, 580, 653, 727, 800, 913, 1000, 1093},
                    {390, 468, 538, 616, 694, 772, 850, 970, 1063, 1162},
                    {413, 495, 570, 653, 735, 818, 900, 1028, 1125, 1230},
                    {435, 523, 602, 689, 776, 863, 950, 1085, 1188, 1298},
                    {458, 550, 633, 725, 817, 908, 1000, 1142, 1250, 1367}};

            if (weightColumn == 9) {
                totalCal = (weightKg / weightBounds[weightColumn]) * calorieTable[stepRow][weightColumn];
            } else {
                totalCal = (weightKg / (weightBounds[weightColumn] + weightBounds[weightColumn + 1])) * (calorieTable[stepRow][weightColumn] + calorieTable[stepRow][weightColumn + 1]);

            }

            totalCal = totalCal / ((stepRow + 1) * 1000.00f);

            totalCal = totalCal * steps;
            // Example: 100 calories before this line become 120.
            totalCal = 1.2f * totalCal;
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.# ");
        return totalCal;
    }

    /**
     * calculateCaloriesBurned formatted with at most one decimal.
     */
    public static String formatCaloriesBurned(float steps) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(calculateCaloriesBurned(steps));
    }

    public static String formatCmToInches(float cm) {
        // 0.393701 inches per centimetre, so 180 cm gives about 70.87 and prints "70.9".
        float inches = cm * 0.393701f;
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(inches);
    }

    public static String formatWeightPounds(float kg) {
        // 2.20462 pounds per kilogram, so 70 kg gives 154.32 and prints "154.3".
        float lb = kg * 2.20462f;
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(lb);
    }

    public static String formatHeightFeetInches(float cm) {
        // 0.0328084 turns centimetres into feet, whatever the variable's name. Example: 180 cm is
        // 5.9055 ft, giving 5 whole feet, and 0.9055 × 12 = 10.87 inches, which "#" rounds to 11,
        // so the result is "5ft, 11 in".
        float inches = cm * 0.0328084f;
        int feet = (int) inches;
        float remainderInches = inches - feet;
        inches = remainderInches * 12;
        DecimalFormat decimalFormat = new DecimalFormat("#");
        String heightInFeetInch = feet + "ft, " + decimalFormat.format
                (inches) + " in";
        return heightInFeetInch;
    }

    public static void setStatusBarColor(Activity activity, int color) {


        // A status bar color shows only when the window draws the system bar backgrounds and the
        // status bar is not translucent, which is why both flags are changed before the color is
        // set.
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(color);

    }

    /**
     * Returns true when any network listed by getAllNetworks has the INTERNET capability; the loop
     * continues after a match, but nothing sets the result back to false. A long toast is shown
     * only when none was found and no exception occurred.
     */
    public static boolean isInternetAvailable(Context context) {
        boolean available = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            Network[] networks = connectivityManager.getAllNetworks();
            if (networks.length > 0) {
                NetworkCapabilities networkCapabilities;
                for (Network network : networks) {
                    networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    // The capability means the network claims internet access, not that access was
                    // validated or is working right now.
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        available = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the result found so far is returned without a toast.
            return available;
        }

        if (!available) {
            try {
                // Showing a toast can itself throw, for example on a thread without a Looper; that
                // is caught so the false result still comes back.
                Toast.makeText(context, context.getResources().getString(R.string.no_internet),
                        Toast.LENGTH_LONG).show();
            } catch (Exception el) {
                el.printStackTrace();
            }
        }
        return available;
    }

    /**
     * Helper for interpolating between two values.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        // Fraction 0 yields startValue and 1 yields endValue; values outside 0 to 1 extrapolate:
        // lerp(10, 20, 0.25) = 12.5 and lerp(10, 20, 1.5) = 25.
        return fraction * endValue + (1.0f - fraction) * startValue;
    }

    /**
     * Creates a circular reveal around the given center from the view's current reveal radius to
     * the end radius, animated together with the view's reveal info.
     *
     * @param view view to reveal.
     */
    public static Animator createRevealAnimator(
            CircularRevealWidget view, float centerX, float centerY, float endRadius) {
        // The reveal info and the circular clip are animated together.
        Animator radialReveal =
                ObjectAnimator.ofObject(
                        view,
                        CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                        CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                        new CircularRevealWidget.RevealInfo[]{
                                new CircularRevealWidget.RevealInfo(
                                        centerX, centerY, endRadius)
                        });

        // The start radius comes from the widget's current reveal info, which must already be set;
        // without it the method throws before any animator runs.
        CircularRevealWidget.RevealInfo revealInfo = view.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        float startRadius = revealInfo.radius;

        // The widget must also be a View, since it is cast here; the center is truncated to whole
        // pixels for the clip but kept as floats in the reveal info.
        Animator revealCircularReveal = ViewAnimationUtils.createCircularReveal((View) view, (int) centerX, (int) centerY, startRadius, endRadius);

        AnimatorSet set = new AnimatorSet();
        // Playing both together keeps the widget's stored reveal info in step with the clip the
        // framework draws.
        set.playTogether(radialReveal, revealCircularReveal);

        return set;
    }

    /**
     * Straight-line distance between the points, for example (0, 0) to (3, 4) is 5; hypot avoids
     * overflow in the squares.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int round(float value) {
        return Math.round(value);
    }

    /**
     * A null context returns dp unscaled, as if density were 1. Otherwise the scaled value is
     * truncated, not rounded: 10 dp at density 2.625 is 26.25 and returns 26.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    // Compresses the bitmap as JPEG, retrying at a quality 5 lower while the result exceeds 1.5 MB.
    public static byte[] compressBitmap(Bitmap bitmap) {
        // A null bitmap leaves the stream empty, so an empty array is returned.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {

            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            int compressionQuality = 100;
            while (true) {
                // compress appends to whatever the stream already holds, so the stream must be
                // replaced before each retry or the sizes would add up.
                bitmap.compress(format, compressionQuality, stream);
                // 1500000 bytes = 1.5MB; quality 0 is kept whatever its size
                if (stream.toByteArray().length > 1500000 && compressionQuality > 0) {
                    format = Bitmap.CompressFormat.JPEG;
                    // At most 21 attempts run, at qualities 100, 95 and so on down to 0.
                    compressionQuality -= 5;

                    // reset stream
                    stream = new ByteArrayOutputStream();
                } else {
                    break;
                }
            }

            try {
                // Closing a ByteArrayOutputStream leaves its contents in place, so toByteArray
                // below still returns the bytes.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stream.toByteArray();
    }

    /**
     * Always points at the same file name in the external cache directory, so every call returns
     * the same Uri and a new picture replaces the old file. Returns null when no external cache
     * directory is available.
     */
    public static Uri getTempImageUri(Context context) {
        File outputDir = context.getExternalCacheDir();
        File outputFile = null;
        if (outputDir != null) {
            outputFile = new File(outputDir.getPath(), "pickImageResult.jpeg");
            return Uri.fromFile(outputFile);
        }
        return null;

    }

    /**
     * Returns the {@link TypedValue} referenced by the attribute with the provided
     * resource identifier if it resolves in the theme, otherwise null.
     */
    public static TypedValue resolveThemeAttribute(Context context, int resId) {
        TypedValue tv = new TypedValue();
        // Passing true follows references, so tv holds the final value rather than the id of
        // another resource.
        boolean resolved = context.getTheme().resolveAttribute(resId, tv, true);
        return resolved ? tv : null;
    }

    /**
     * Returns the boolean value of the attribute with the provided resource identifier if it
     * resolves to a boolean, or the fallback value otherwise.
     */
    public static boolean resolveBooleanAttribute(Context context, int resId, boolean fallbackValue) {
        TypedValue tv = resolveThemeAttribute(context, resId);
        boolean value = fallbackValue;
        if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            // Any nonzero data counts as true; an attribute that resolves to a non-boolean type
            // keeps the fallback.
            value = tv.data != 0;
        }
        return value;
    }

    /**
     * Returns the integer value of the attribute with the provided resource identifier if it
     * exists, or the fallback value if it doesn't.
     */
    public static int resolveAttributeOrDefault(Context context, int attrId, int fallbackValue) {
        TypedValue tv = resolveThemeAttribute(context, attrId);
        int value = fallbackValue;
        if (tv != null) {
            // The data is taken whatever its type, so a dimension attribute yields its packed
            // complex value rather than pixels.
            value = tv.data;
        }
        return value;
    }

    public static int resolveColorAttribute(
            Context context, int resId, String componentName) {
        // There is no fallback: a missing attribute throws IllegalArgumentException naming the
        // caller's component and the attribute's resource name.
        TypedValue tv = resolveThemeAttribute(context, resId);
        if (tv != null) {
            return tv.data;
        } else {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme. "
                            + "You can either set the attribute in your theme or update your theme to inherit from "
                            + "Theme.MaterialComponents (or a descendant).",
                    componentName, context.getResources().getResourceName(resId)));
        }
    }

    /**
     * Opens a fixed published document in whatever app handles ACTION_VIEW for that address.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it; with no handler the exception
     * is printed and nothing opens.
     */
    public static void openDocumentLink(Context context) {
        try {
            Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/document/d/e/EXAMPLE_DOCUMENT_ID/pub")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns normally for every other Throwable, so a caller can swallow ordinary exceptions
     * after this call while out-of-memory, stack overflow, thread death and linkage errors still
     * propagate.
     */
    public static void rethrowIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    /**
     * Null when either tint input is null, meaning no tint. The color is picked for the drawable's
     * current state, falling back to transparent when the list has no match for that state.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        if (tintList == null || tintMode == null) {
            return null;
        }
        int color = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    /**
     * Maps the integer codes used by the tintMode XML attribute to modes; any other code, 0
     * included, returns defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int val, PorterDuff.Mode defaultMode) {
        switch (val) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Puts a silent ValueAnimator first in the list, lasting the longest start delay plus duration
     * among the items, so the set runs at least that long. Example: items with delay 100 and
     * duration 200, and with delay 0 and duration 250, give 300. The caller's list is changed and
     * must accept add; an empty list gives a timer of zero length.
     */
    public static void playTogetherWithMaxDuration(
            AnimatorSet localSet, List<Animator> items) {
        long maxDuration = 0;
        int count = items.size();

        for (int i = 0; i < count; i++) {
            Animator anim = items.get(i);
            long duration = anim.getStartDelay() + anim.getDuration();
            maxDuration = Math.max(maxDuration, duration);
        }

        // ofInt(0, 0) animates no value; it only spans time.
        ValueAnimator timeAnimator = ValueAnimator.ofInt(0, 0);
        timeAnimator.setDuration(maxDuration);
        items.add(0, timeAnimator);

        localSet.playTogether(items);
    }

    /**
     * The resource id is tried first through AppCompatResources. The array's own value is used when no id
     * is set or that lookup returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {

        if (attributes.hasValue(index)) {
            // getResourceId returns 0 for a literal color value, which sends it to the direct read
            // at the end.
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    /**
     * Same lookup order as the TypedArray overload, for AppCompat's TintTypedArray wrapper.
     */
    public static ColorStateList getColorStateList(Context context, TintTypedArray attributes, int index) {

        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getColorStateList(index);
    }

    /**
     * The resource id is tried first through AppCompatResources. The array's own drawable is used when no
     * id is set or that lookup returns null.
     */
    public static Drawable getDrawable(Context context, TypedArray attributes, int index) {

        if (attributes.hasValue(index)) {
            // A literal color given for a drawable attribute has no resource id, so the array's
            // own getDrawable builds it.
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return attributes.getDrawable(index);
    }

    /**
     * Unlike getRealDisplaySize, getMetrics reports the area available to the app, which can leave
     * out system decoration such as the navigation bar; a failure returns 0, 0.
     */
    public static Point getScreenSize(Context context) {
        Point pointRealSize = new Point();
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService
                    (Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            pointRealSize.x = displayMetrics.widthPixels;
            pointRealSize.y = displayMetrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pointRealSize;
    }

    /**
     * Lists one explicit intent per activity able to pick an image for the given action.
     * GET_CONTENT is built without a data Uri, while any other action is aimed at the external
     * MediaStore images collection.
     */
    public static List<Intent> getImagePickerIntents(PackageManager packageManager, String action, boolean includeDocuments) {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        if ("android.intent.action.GET_CONTENT".equals(action)) {
            intent = new Intent(action);
        } else {
            intent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setType("image/*");

        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : activities) {
            // Each copy pins both component and package, so it reaches exactly that activity.
            Intent appIntent = new Intent(intent);
            appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            appIntent.setPackage(res.activityInfo.packageName);
            intents.add(appIntent);
        }

        // When includeDocuments is false, the first DocumentsActivity entry is removed. The break is
        // required, because continuing the for-each after remove would throw
        // ConcurrentModificationException.
        if (!includeDocuments) {
            for (Intent currentIntent : intents) {
                ComponentName name = currentIntent.getComponent();
                // Matched by exact class name; the loop above set a component on every entry, so
                // getComponent is not null here.
                if (name.getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    intents.remove(currentIntent);
                    break;
                }
            }
        }

        return intents;
    }

    /**
     * Returns null when the data cannot be decoded, as BitmapFactory does; null bytes throw on
     * bytes.length, which is caught, so null comes back then too.
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
