package com.lannevel.box.message;

import java.io.Serializable;

/**
 * Asks the task tab to reload its lists.
 */
public class TaskRefreshMessageEvent implements Serializable {
}
