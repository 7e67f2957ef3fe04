package loader;

/**
 * A screen that shows progress while a DataLoader works.
 */
public interface LoadingView {
    void hideLoading();
}
