/*
 * Shows the exercise-type list and an add button. Each tap builds a fresh Dialog and
 * AddFitDialogView, links the two and shows the form at full width, centred. The fragment
 * registers itself as the view's save listener, so after a save SaveFitClickListener can reach
 * adapter and refresh the list. A native ad is also placed into the layout's template view.
 */
package app.ui.otherfitness;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAds;

import com.calsanix.health.R;
import com.calsanix.health.theme.ImageViewClickAimate;

import java.util.Objects;

public class OtherFitnessFragment extends Fragment implements AddFitDialogView.SaveDataListener {

    public FitHistoryAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    public ImageViewClickAimate addButton;
    public Context context;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.other_fitness_fragment, viewGroup, false);
        // Kept in a field because the click handler uses it to build both the dialog and the form
        // view.
        context = getContext();
        recyclerView = rootView.findViewById(R.id.recycle_other);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FitHistoryAdapter(getContext());
        recyclerView.setAdapter(adapter);
        addButton = rootView.findViewById(R.id.add_fitness);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(OtherFitnessFragment.this.context);
                AddFitDialogView addFitDialogView = new AddFitDialogView(OtherFitnessFragment.this.context);
                // Both links are set before show, so the cancel and OK buttons already have a
                // dialog to dismiss and a fragment to refresh.
                addFitDialogView.setDialog(dialog);
                addFitDialogView.setSaveDataListener(OtherFitnessFragment.this);
                dialog.setContentView(addFitDialogView);
                // A transparent window background, so only the custom view's own background shows.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                Window window = dialog.getWindow();
                // Full screen width, with the height wrapped to the form.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
        new NativeAds(getContext(), rootView.findViewById(R.id.my_template));
        return rootView;
    }
}
