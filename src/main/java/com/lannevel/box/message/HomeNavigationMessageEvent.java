/*
 * Carries a tab position as an int index, unlike HomeActivity.setCurrentItem, which takes a tab
 * key.
 */
package com.lannevel.box.message;

import java.io.Serializable;

/**
 * Asks the home screen to go to the bottom tab at this position.
 */
public class HomeNavigationMessageEvent implements Serializable {
    public int index;

    public HomeNavigationMessageEvent(int index) {
        this.index = index;
    }
}
