/*
 * Drives the task tab: it builds a RecyclerView of TaskEntity rows, loads them by posting to the
 * task-list endpoint, sends the sign-in request raised by the list's sign card, and opens red
 * packs from a separate view. taskList is created here and handed by reference to TaskListAdapter,
 * so the load callback clears and refills it and then notifies the adapter. leavePage is the only
 * place the list is loaded. It is called from onResume, from setUserVisibleHint when firstResume
 * is false, from account info updates, from the error page's refresh and after a successful
 * sign-in. enterPage has to run before any load result arrives, because the callbacks use the
 * views it looks up.
 */
package com.lannevel.box.home.redtask;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.customview.NoNetWitheFrameLayout;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.home.redtask.adapter.TaskListAdapter;
import com.lannevel.box.home.redtask.entity.TaskEntity;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import answer.core.Throttle;
import answer.core.Toaster;
import answer.core.LastUseAppManager;
import answer.core.Logger;
import answer.core.TinyRedPackManager;
import answer.core.TongdunCallBack;
import answer.core.UserAccountManager;

public class RedTaskTabFragment extends BaseFragment {

    private View rootView;

    private RecyclerView taskRecycler;
    private List<TaskEntity> taskList;
    private TaskListAdapter taskAdapter;
    private View redView;
    private final Handler handler = new Handler();

    private NoNetWitheFrameLayout netFrameLayout;

    /**
     * Account info updates reload the task list, subject to the visibility check in leavePage;
     * accountStateChange has an empty body.
     */
    private UserAccountManager.AccountListener accountListener = new UserAccountManager.AccountListener() {
        @Override
        public void updateAccountInfo() {
            leavePage();
        }

        @Override
        public void accountStateChange() {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // firstResume is inherited from BaseFragment; only when it is false does turning visible
        // trigger a reload here.
        if (isVisibleToUser && !this.firstResume) {
            leavePage();
        }

        if (isVisibleToUser) {
            // Cleared each time the tab becomes visible, whatever the value of firstResume.
            LastUseAppManager.isPending = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task, container, false);
        // Views and the adapter are set up before the listener is registered, so an account update
        // arriving through it finds them assigned.
        enterPage();
        UserAccountManager.getInstance().addAccountListener(accountListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so the manager holds this listener only
        // while the view exists.
        UserAccountManager.getInstance().removeAccountListener(accountListener);
    }

    private void enterPage() {
        netFrameLayout = rootView.findViewById(R.id.net_frame_layout);
        // The error page starts hidden; it is shown only by a failed list request.
        netFrameLayout.set404Visiable(false);
        netFrameLayout.setRefreshListener(new NoNetWitheFrameLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A retry from the error page reruns the list request, which hides the page again
                // on success.
                leavePage();
            }
        });
        taskRecycler = rootView.findViewById(R.id.task_recycler);
        taskList = new ArrayList<>();
        taskAdapter = new TaskListAdapter(getActivity(), taskList);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        taskRecycler.setLayoutManager(linearLayoutManager);
        taskRecycler.setAdapter(taskAdapter);
        taskAdapter.setSignClickListener(new TaskListAdapter.SignClickListener() {
            @Override
            public void onSignClick() {
                RetrofitHttpManager.post("https://box-api.example/tasks/task_sign_in")
                        .execute(new TongdunCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                handleSuccess((String) o);
                            }

                            public void handleSuccess(String s) {
                                super.onSuccess(s);
                                Logger.debug("task", "sign in=" + s);
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    // getInt throws when code is missing, and the empty catch
                                    // below then drops the response; only code 1 leads to the
                                    // reward toast.
                                    int code = obj.getInt("code");
                                    if (code == 1) {
                                        JSONObject dataObj = obj.optJSONObject("data");
                                        // A missing data object makes this line throw, which the
                                        // catch also swallows.
                                        String videoButton = dataObj.optString("video_button");
                                        String reward = dataObj.optString("reward");
                                        onSignResult(videoButton, reward);
                                    }
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                // Only the superclass handler runs; the list and the views are
                                // left as they were.
                                super.onError(e);
                            }
                        });
            }
        });
        redView = rootView.findViewById(R.id.red_view_content);
        redView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Red packs are fetched only when Throttle.shouldThrottle() is false.
                if (!Throttle.shouldThrottle()) {
                    TinyRedPackManager.getInstance().fetchRedPacks(getContext(), redView);
                }
            }
        });
        accountListener.accountStateChange();
    }

    private void onSignResult(String videoButton, String reward) {
        // Shows the reward from the response in a short toast, then refreshes user info and
        // reloads the list so that the sign card picks up the new status.
        Toaster.show(getContext(), "签到成功，获得" + reward + "金币", Toast.LENGTH_SHORT);
        UserAccountManager.getInstance().refreshUserInfo();
        leavePage();
    }

    @Override
    public String getPageName() {
        return "p_task";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the task list, subject to the visibility check, and refreshes the
        // red packs.
        leavePage();
        TinyRedPackManager.getInstance().refreshRedPacks();
    }

    private void leavePage() {
        // Skip loading while the tab is hidden
        if (!getUserVisibleHint()) {
            return;
        }
        RetrofitHttpManager.post("https://box-api.example/tasks/task_list")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String s) {
                        super.onSuccess(s);
                        Logger.debug("task", "task list=" + s);
                        try {

                            // The error page is hidden and the list shown as soon as any response
                            // arrives, before the code is checked, so a response with a code other
                            // than 1 leaves the old rows on screen.
                            netFrameLayout.set404Visiable(false);
                            taskRecycler.setVisibility(View.VISIBLE);

                            JSONObject obj = new JSONObject(s);
                            // optInt yields 0 for a missing code, so such a response leaves the
                            // list unchanged.
                            int code = obj.optInt("code");
                            if (code == 1) {
                                JSONObject dataObj = obj.optJSONObject("data");
                                JSONArray taskArray = dataObj.optJSONArray("task_list");
                                List<TaskEntity> entities = TaskEntity.fromJson(taskArray);
                                // A null result returns before the list is cleared, so the
                                // previous rows stay.
                                if (entities == null) {
                                    return;
                                }
                                // Logged-out users get a placeholder entity at index 0 with
                                // view_type 1, which TaskListAdapter draws as its login row; for
                                // example, three tasks from the server become four rows.
                                if (!UserAccountManager.getInstance().isUserLogin()) {
                                    TaskEntity taskEntity = new TaskEntity();
                                    taskEntity.setTask_name("登录");
                                    taskEntity.view_type = 1;
                                    entities.add(0, taskEntity);
                                }
                                taskList.clear();
                                Logger.debug("task_entry", entities.size() + " ");
                                taskList.addAll(entities);
                                taskAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);

                        // On a failed request the list is hidden and the error page shown, and
                        // that page's refresh retries through leavePage.
                        netFrameLayout.set404Visiable(true);
                        taskRecycler.setVisibility(View.GONE);

                    }
                });
    }
}
