/*
 * Saves a chosen symbol type and position as two ints, each in its own edit and commit; prefs must
 * be set before use.
 */
package app.health.prefs.picker;

import app.prefs.PreferenceStore;

public class SymbolChoiceSaver  {
    public PreferenceStore prefs;

    public void saveSymbolChoice(int symbolType, int symbolPosition) {
        prefs.beginEdit();
        prefs.editor.putInt("TYPE_SYMBOL_CHOOSE", symbolType);
        prefs.commit();

        prefs.beginEdit();
        prefs.editor.putInt("POS_SYMBOL_CHOOSE", symbolPosition);
        prefs.commit();
    }
}
