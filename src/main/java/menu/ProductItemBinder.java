package menu;

import com.mellefen.tool.R;

import adapter.LayoutViewFactory;

/**
 * Row factory for the More tab: inflates a MenuItemView for each ProductItem.
 */
public class ProductItemBinder extends LayoutViewFactory<ProductItem> {

    public ProductItemBinder() {
        super(R.layout.list_item_product);
    }
}
