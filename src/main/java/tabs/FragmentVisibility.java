package tabs;

/**
 * A pager page that is told when it becomes, or stops being, the page the user sees.
 */
public interface FragmentVisibility {
    void setVisibleToUser(boolean isVisible);
}
