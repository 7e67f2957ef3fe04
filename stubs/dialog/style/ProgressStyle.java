// Stand-in for the promotion dialog library's header styles (the library is not served).
package dialog.style;

/**
 * How DialogX lays out its header.
 */
public enum ProgressStyle {
    /** The icon sits in the header; title and message follow below it. */
    HEADER_WITH_ICON,
    /** The title sits in the header; the message follows below it. */
    HEADER_WITH_TITLE
}
