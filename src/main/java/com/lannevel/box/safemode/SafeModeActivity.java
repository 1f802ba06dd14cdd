/*
 * Screen with a three-page swipeable pager listing installed apps, packages waiting on the SD card
 * and system packages waiting to install, each page a fragment made by the adapter below.
 * Lifecycle callbacks record flags that dump prints, and the options menu opens the storage and
 * mini-program storage screens.
 */
package com.lannevel.box.safemode;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.safemode.storage.StorageActivity;
import com.lannevel.box.safemode.storage.minapp.MinAppStorageActivity;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class SafeModeActivity extends AppBoxBaseActivity {
	private static final String	  TAG                  = SafeModeActivity.class
	                                                           .getSimpleName();

	// 管理Activity的生命周期
	boolean	                      created;
	boolean	                      resumed;
	boolean	                      stopped;
	boolean	                      reallyStopped;
	// 主界面的FragmentStatePagerAdapter
	private FragmentStatePagerAdapter	pagerAdapter	=	new FragmentStatePagerAdapter(
			                                              getSupportFragmentManager()
		                                                  ) {
		                                                  @Override
		                                                  public Fragment getItem(int pos) {
			                                                  if(pos == 0)
				                                                  return new
				                                                  InstalledFragment();
			                                                  else if(pos == 1)
		                                                          return new
		                                                          ApkFragment();
			                                                  else
				                                                  return new SysAppFragment();
		                                                  }

		                                                  @Override
		                                                  public int getCount()
		                                                  {
		                                                     // Must agree with getItem and getPageTitle, which
		                                                     // both treat every position from 2 upward as the
		                                                     // system page.
		                                                     return 3;
	                                                         }

		                                                  @Override
		                                                  public CharSequence
		                                                  getPageTitle(int pos)
		                                                  {
		                                                      if (pos==0)
			                                                     return
			                                                     "已安装";
			                                                  else if (pos==1)
		                                                          return
		                                                          "SDCARD待安装";
		                                                      return "系统待安装";
		                                                  }
	                                                  };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getString(R.string.safemode);
		setContentView(R.layout.safemode_activity);
		ViewPager pager = (ViewPager)this.findViewById(R.id.pager);
		// A limit of 4 exceeds the three pages, so all fragments stay alive once created instead
		// of being torn down and restored while swiping.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(pagerAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// 表明Activity是没有停止的
		stopped = false;
		reallyStopped = false;
		// 设置标志位
		if (!created) {
			created = true;
		}
	}

	// 下面方法都是用于获取Activity的生命周期而设置的标志位
	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer,
			String[] args) {
		// Prints the identity hash in hex and the task id so separate instances can be told apart,
		// then the four flags on one line.
		writer.print("\t");
		writer.print(prefix);
		writer.print("\n\t\tLocal FragmentActivity:" + this);
		writer.print(Integer.toHexString(System.identityHashCode(this)));
		writer.print(" Stack Id:" + this.getTaskId());
		writer.print("\n\t\tState:");
		writer.print(" mCreated=");
		writer.print(created);
		writer.print(" mResumed=");
		writer.print(resumed);
		writer.print(" mStopped=");
		writer.print(stopped);
		writer.print(" mReallyStopped=");
		writer.println(reallyStopped);
	}

	@Override
	public String getPageName() {
		return null;
	}

	/**
	 * Item ids shared by onCreateOptionsMenu, which adds the items, and onOptionsItemSelected,
	 * which dispatches on them.
	 */
	private static final int	STORAGE	=	1;
	private static final int	MINAPP	=	2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, STORAGE, 1, "存储").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, MINAPP, 2, "小程序存储").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id =	item.getItemId();
		switch (id) {
		case STORAGE:
			startActivity(new Intent(this, StorageActivity.class));
			break;
		case MINAPP:
			startActivity(new Intent(this, MinAppStorageActivity.class));
			break;
		}
		// Returns true for every item, including ids the switch does not match, so no selection is
		// passed on to the superclass handler.
		return true;
	}

}
