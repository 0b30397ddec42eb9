package app.database;

/**
 * An address that can be pinged from the home screen. AddressEntity is the only implementation.
 */
public interface AddressItem {
}
