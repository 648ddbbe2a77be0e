/*
 * An empty marker for the navigator's host; MainNavigator casts it to MainActivityStep.
 */
package app.ui.nav;

public interface NavigationHost {
}
