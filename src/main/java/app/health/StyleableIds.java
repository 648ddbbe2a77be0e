/*
 * Each array lists attribute resource ids for one kind of styled view.
 */
package app.health;

// Attribute ids of the styleable arrays
public final class StyleableIds {

    public static final int[] attrsHeader = {
        2130969374
    };
    public static final int[] attrsSlider = {
        2130968753,
        2130968892,
        2130969482
    };
    public static final int[] attrsIcon = {
        2130969473
    };
    public static final int[] attrsButton = {
        2130968638,
        2130969426
    };
    /**
     * These fifteen ids are in ascending order, as obtainStyledAttributes requires; an id's
     * position is the index used to read that attribute back.
     */
    public static final int[] attrsList = {
        2130968670,
        2130968671,
        2130969258,
        2130969293,
        2130969427,
        2130969428,
        2130969429,
        2130969430,
        2130969431,
        2130969432,
        2130969443,
        2130969444,
        2130969445,
        2130969492,
        2130969493
    };
}
