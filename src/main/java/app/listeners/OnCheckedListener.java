/*
 * Callback interface with one method that receives a boolean checked state.
 */
package app.listeners;

public interface OnCheckedListener
{
    void onChecked(boolean checked);
}
