/*
 * Interface extending h_2 that adds no members of its own.
 */
package ui.navigation;

import y3.h_2;

public interface BottomNavigationStyleSpec extends h_2 {
}
