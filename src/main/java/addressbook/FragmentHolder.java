package addressbook;

/**
 * Holds the favorites fragment; set as the favorites adapter's listener.
 */
public final class FragmentHolder {

    // Lưu trữ một tham chiếu đến fragment
    public final AddressBookFavoritesFragment fragment;

    // Constructor để khởi tạo và gán fragment
    public FragmentHolder(AddressBookFavoritesFragment fragment) {
        this.fragment = fragment;
    }
}
