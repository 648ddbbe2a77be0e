package app.ui.otherfitness;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAds;

import com.google.android.ads.nativetemplates.TemplateView;
import com.calsanix.health.R;
import com.calsanix.health.theme.ImageViewClickAimate;

import java.util.Objects;

/**
 * Lists the fitness types and opens the add-entry dialog; it also acts as that dialog's save
 * listener.
 */
public class OtherFitnessFragment extends Fragment implements AddFitDialogView.SaveDataListener {

    public FitHistoryAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    public ImageViewClickAimate addButton;
    public Context context;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.other_fitness_fragment, viewGroup, false);
        context = getContext();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_other);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FitHistoryAdapter(getContext());
        recyclerView.setAdapter(adapter);
        addButton = (ImageViewClickAimate) rootView.findViewById(R.id.add_fitness);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(OtherFitnessFragment.this.context);
                AddFitDialogView addFitDialogView = new AddFitDialogView(OtherFitnessFragment.this.context);
                addFitDialogView.setDialog(dialog);
                // The save handler casts this listener back to OtherFitnessFragment to refresh the
                // adapter, so it must stay this fragment.
                addFitDialogView.setSaveDataListener(OtherFitnessFragment.this);
                dialog.setContentView(addFitDialogView);
                // 17170445 is android.R.color.transparent, so only the custom view's own
                // background shows.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(17170445);
                Window window = dialog.getWindow();
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; gravity 17 is CENTER.
                window.setLayout(-1, -2);
                window.setGravity(17);
                dialog.show();
            }
        });
        new NativeAds(getContext(), (TemplateView) rootView.findViewById(R.id.my_template));
        return rootView;
    }
}
