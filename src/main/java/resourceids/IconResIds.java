/*
 * Holds a single compiled resource id as a constant.
 */
package resourceids;

public final class IconResIds {
    public static final int iconId = 2131165801;
}
