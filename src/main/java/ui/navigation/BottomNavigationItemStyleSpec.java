/*
 * Interface that adds no members to i_2.
 */
package ui.navigation;

import y3.i_2;

public interface BottomNavigationItemStyleSpec extends i_2 {
}
