/*
 * Bundles the four row callbacks as empty methods, so a subclass overrides only those its screen
 * uses; the adapter calls them with the clicked entity.
 */
package app.speedtest.list;

import app.database.AddressEntity;

/**
 * Receives the actions of an AddressHomeAdapter row. A listener overrides the actions its screen
 * offers; the others do nothing.
 */
public abstract class AddressItemListener {

    public void onItemClicked(AddressEntity item) {
    }

    public void onEditClicked(AddressEntity item) {
    }

    public void onDeleteClicked(AddressEntity item) {
    }

    public void onFavoriteToggled(AddressEntity item) {
    }
}
