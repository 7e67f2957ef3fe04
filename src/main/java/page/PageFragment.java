package page;

/**
 * A main-screen page that may consume the back press.
 */
public interface PageFragment {
    /**
     * Returns true if the page handled the back press itself.
     */
    boolean handleBackPressed();
}
