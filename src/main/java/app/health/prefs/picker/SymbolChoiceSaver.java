package app.health.prefs.picker;

import app.prefs.PreferenceStore;

public class SymbolChoiceSaver  {
    public PreferenceStore prefs;

    /**
     * Writes the two keys in separate commits, so a reader between them can see a new type with
     * the old position.
     */
    public void saveSymbolChoice(int typeChoose, int posChoose) {
        PreferenceStore preferenceStore = this.prefs;

        preferenceStore.beginEdit();
        preferenceStore.editor.putInt("TYPE_SYMBOL_CHOOSE", typeChoose);
        preferenceStore.commit();

        PreferenceStore preferenceStore2 = this.prefs;

        preferenceStore2.beginEdit();
        preferenceStore2.editor.putInt("POS_SYMBOL_CHOOSE", posChoose);
        preferenceStore2.commit();
    }
}
