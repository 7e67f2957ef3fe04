/*
 * Holds three compiled resource ids as constants.
 */
package resourceids;

public final class ResourceIdsMisc {
    public static final int firstId = 2131100305;
    public static final int secondId = 2131100316;
    public static final int thirdId = 2131100344;
}
