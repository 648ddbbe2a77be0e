package app.history.list;

import app.history.model.TrainingRecord;

// The adapters' host: item clicks and the empty-list views
public interface HistoryListener {
    void onHistoryItemClick(int pageIndex, TrainingRecord itemData);

    void updateEmptyViews();
}
