/*
 * Callbacks that a page bridge calls on the screen hosting it: extra parameters to add, whether
 * the title image shows, and a register and unregister pair for user-info listening.
 */
package core;

import java.util.HashMap;

/**
 * What a web page's bridge asks of the screen that shows it.
 */
public interface PageHost {

    HashMap<String, String> getExtraParams();

    void setTitleImageVisible(boolean isVisible);

    void registerUserInfoListener();

    void unRegisterUserInfoListener();
}
