package adapter;

/**
 * A row view that shows one item. ItemAdapter calls bind on every (re)use of the view.
 */
public interface BindableView<T> {

    void bind(T item, int position);
}
