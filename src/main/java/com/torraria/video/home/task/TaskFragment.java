/*
 * Fetches the task list with one POST and splits the parsed TaskEntity between two adapters, each
 * bound to a list that this fragment owns and refills in place. A load runs when the tab becomes
 * visible while resumed, triggered by whichever of onResume and setUserVisibleHint comes last. A
 * load also runs on each TaskRefreshMessageEvent from BusManager while the view exists. A reply
 * whose code is not 1 is dropped, and errors are only logged, so the tasks shown last stay on
 * screen.
 */
package com.torraria.video.home.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.torraria.video.home.task.entity.TaskEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import answer.core.BusManager;
import answer.core.Logger;
import answer.core.TaskClickHandler2;

/**
 * The task tab: the sign-in card and daily tasks (DailyTaskAdapter), then the pass tasks (PassTaskAdapter),
 * loaded from tasks/task_list each time the tab shows and after a claim (TaskRefreshMessageEvent).
 */
public class TaskFragment extends BaseFragment {
    /**
     * Created once and handed to the adapter once. showTasks clears and refills it, so the adapter
     * always reads this same list instance.
     */
    private final List<TaskEntity.DailyTaskListBean> dailyTasks = new ArrayList<>();
    private final List<TaskEntity.CgTaskListBean> passTasks = new ArrayList<>();
    private DailyTaskAdapter dailyAdapter;
    private PassTaskAdapter passAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_tab, container, false);
        RecyclerView dailyRecycler = rootView.findViewById(R.id.daily_task_recycler);
        dailyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off, so this list does not take part in nested scrolling with its
        // parent; the pass list below is set up the same way.
        dailyRecycler.setNestedScrollingEnabled(false);
        dailyAdapter = new DailyTaskAdapter(getActivity(), dailyTasks);
        dailyRecycler.setAdapter(dailyAdapter);

        RecyclerView passRecycler = rootView.findViewById(R.id.pass_task_recycler);
        passRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        passRecycler.setNestedScrollingEnabled(false);
        passAdapter = new PassTaskAdapter(getActivity(), passTasks);
        // Tapping a pass task's answer control only posts the "key_answer_page" event; whatever
        // receives that event decides what happens.
        passAdapter.setAnswerClickListener(new PassTaskAdapter.OnAnswerClickListener() {
            @Override
            public void onAnswerClick(View v, TaskEntity.CgTaskListBean task) {
                TaskClickHandler2.postPageEvent("key_answer_page");
            }
        });
        passRecycler.setAdapter(passAdapter);
        // Registered when the view is built and unregistered in onDestroyView, so refresh events
        // arrive only while the adapters are attached to a view.
        BusManager.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusManager.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are needed. onResume loads only if the tab is the visible one, and
        // setUserVisibleHint loads only once the fragment is resumed, so each path that brings the
        // tab on screen loads once.
        if (getUserVisibleHint()) {
            loadTasks();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadTasks();
        }
    }

    /**
     * Delivered on the main thread, whichever thread posts the event, so the adapter updates run
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshMessageEvent event) {
        loadTasks();
    }

    private void loadTasks() {
        RetrofitHttpManager.post("http://api.quiz.example/tasks/task_list").execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A null dailyAdapter means onCreateView has not run yet, so there are no
                    // adapters to fill.
                    if (jsonObject.optInt("code") != 1 || dailyAdapter == null) {
                        return;
                    }
                    // If data is missing, optJSONObject returns null and toString throws; the
                    // catch below logs that.
                    showTasks(new Gson().fromJson(jsonObject.optJSONObject("data").toString(), TaskEntity.class));
                } catch (Exception e) {
                    Logger.log("TaskFragment", "loadTasks error:" + e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                Logger.log("TaskFragment", "loadTasks onError:" + e.getMessage());
            }
        });
    }

    private void showTasks(TaskEntity entity) {
        // Each list is cleared before it is refilled, so a reply with a null list empties that
        // section instead of keeping the old rows.
        dailyTasks.clear();
        if (entity.getDaily_task_list() != null) {
            dailyTasks.addAll(entity.getDaily_task_list());
        }
        // The sign data goes through the adapter's setter rather than the shared list, and it is
        // replaced before the single notifyDataSetChanged redraws the section.
        dailyAdapter.setSignData(entity.getSign_title(), entity.getSign_icon(), entity.getSign_in_list());
        dailyAdapter.notifyDataSetChanged();

        passTasks.clear();
        if (entity.getCg_task_list() != null) {
            passTasks.addAll(entity.getCg_task_list());
        }
        // next_level and the cg_gf list are handed over the same way before the pass section is
        // redrawn.
        passAdapter.setNextLevelData(entity.getNext_level(), entity.getCg_gf_task_list());
        passAdapter.notifyDataSetChanged();
    }

    @Override
    public String getPageName() {
        return "p_task";
    }
}
