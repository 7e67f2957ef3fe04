package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tylersuehr.chips.Chip;

import action.ActionFactory;

/**
 * One action of the widget editor: shows the action's label and its ActionFactory icon.
 */
public class ActionChip extends Chip {
    private final Context context;
    private final String actionId;
    private final String label;

    public ActionChip(Context context, String actionId, String label) {
        this.context = context;
        this.actionId = actionId;
        this.label = label;
    }

    /**
     * The ActionFactory key this chip stands for.
     */
    public String getActionId() {
        return actionId;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public Drawable getAvatarDrawable() {
        return ContextCompat.getDrawable(context, ActionFactory.iconForAction(actionId));
    }
}
