package com.lannevel.box.home.appstyleD.entry;

import com.lannevel.box.home.app.entry.AppCenterEntry;

/**
 * Answer of app/home for the style D centre; the same shape as AppCenterEntry.
 */
public class AppCenterDEntry extends AppCenterEntry {
}
