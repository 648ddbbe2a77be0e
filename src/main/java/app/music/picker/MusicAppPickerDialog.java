/*
 * Shows a dialog with a vertical list of apps. Tapping a row stores that app's package name under
 * "PACKAGE_MUSIC_DEF" through DbQueries, closes the dialog and launches the app in a new task. The
 * constructor inflates the layout, makes the window background transparent and picks a light or
 * dark container background from MainActivityStep.currentTheme. The inner adapter owns the
 * MusicAppInfo list. Each row's click handler reaches that list and the dialog's context through
 * the outer-instance accessors.
 */
package app.music.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.DbQueries;

import com.calsanix.health.R;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;

import java.util.ArrayList;
import java.util.Objects;

public class MusicAppPickerDialog extends Dialog {
    public Context context;
    public RecyclerView recyclerView;
    public MusicAppAdapter adapter;

    /**
     * Keeps the caller's list by reference, so a later change to that list only appears once the
     * adapter is notified.
     */
    public class MusicAppAdapter extends RecyclerView.Adapter {
        public ArrayList<MusicAppInfo> apps;

        public MusicAppAdapter(ArrayList<MusicAppInfo> apps) {
            this.apps = apps;
        }

        public class MusicAppViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameView;
            public ImageView iconView;

            public MusicAppViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameView = itemView.findViewById(R.id.app_name);
                this.iconView = this.itemView.findViewById(R.id.icon_app);

                // getAdapterPosition is read when the click happens, not when the row is bound. If
                // the holder is detached it returns -1, get throws, and the catch below logs the
                // exception.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package is saved before the launch. If getLaunchIntentForPackage
                        // returns null for an app with no launcher activity, addFlags throws, but
                        // the choice is already stored.
                        try {
                            DbQueries.putDbString(getOuterDialog().context, "PACKAGE_MUSIC_DEF",
                                    getOuterAdapter().apps.get(getAdapterPosition()).packageName);
                            MusicAppPickerDialog.this.dismiss();

                            final PackageManager pm = context.getPackageManager();
                            Intent launchIntent = pm.getLaunchIntentForPackage(getOuterAdapter().apps
                                    .get(getAdapterPosition()).packageName);
                            // Needed because context may not be an Activity, and starting an
                            // activity from a non-Activity context requires a new task.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Repeats the dismiss so the dialog still closes when putDbString throws
                        // before the first dismiss runs.
                        MusicAppPickerDialog.this.dismiss();
                    }
                });
            }

            /**
             * Inside the anonymous listener, this refers to the listener, so this accessor exposes
             * the enclosing adapter and its apps list.
             */
            private MusicAppAdapter getOuterAdapter() {
                return MusicAppAdapter.this;
            }
        }

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets RecyclerView attach the row itself while still
            // applying the parent's layout params.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_music_app, parent, false);
            return new MusicAppViewHolder(view);
        }

        /**
         * The casts hold because onCreateViewHolder only ever creates MusicAppViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MusicAppViewHolder) holder).iconView.setImageDrawable(apps.get(position).icon);
            ((MusicAppViewHolder) holder).nameView.setText(apps.get(position).name);
        }

        @Override
        public int getItemCount() {
            // An empty list shows no rows.
            return apps.size();
        }

        /**
         * Gives the row listener the dialog's context for the database write.
         */
        private MusicAppPickerDialog getOuterDialog() {
            return MusicAppPickerDialog.this;
        }
    }

    public MusicAppPickerDialog(Context context){
        super(context);
        this.context = context;

        // Throws NullPointerException if the dialog has no window. The transparent window lets the
        // container's drawable set below form the visible background.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.choose_music_app_dialog);

        recyclerView = findViewById(R.id.recycle_music_app);
        // LinearLayoutManager's default orientation is vertical.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);

        //set background container dialog
        LinearLayout container = findViewById(R.id.container);
        // Theme value 0 selects the light background; any other value selects the dark one.
        if(MainActivityStep.currentTheme == 0){
            container.setBackground(getContext().getResources().getDrawable(R.drawable.bg_picker));
        }else{
            container.setBackground(getContext().getResources().getDrawable(R.drawable.bg_picker_dark));
        }
    }
}
