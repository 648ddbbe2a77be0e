package app.history.list;

// Marker interface for the adapter's host; the adapter casts it to HistoryActivity
public interface HistoryListener {
}
