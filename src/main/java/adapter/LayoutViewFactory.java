package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds ItemAdapter rows by inflating one layout whose root implements BindableView.
 */
public class LayoutViewFactory<T> {

    private final int layoutRes;

    public LayoutViewFactory(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public View create(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
