/*
 * Lets a host activity switch tabs by a path of indices.
 */
package com.solvero.clcwapp.main_menu;

public interface MainMenuNavigator {
    void navigateToTab(int... path);
}
