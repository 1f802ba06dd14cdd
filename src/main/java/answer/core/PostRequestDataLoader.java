/*
 * Implements paging over POST requests. refresh, pullDown and pullUp all go through requestPage,
 * which picks the page number, disposes any earlier request, and runs a new one built by the
 * subclass's createRequest. On a reply, parseList turns the JSON into items and the LoadCallback
 * hears the result for that mode. The page counter then advances if items came back, and mergeData
 * folds them into the list before loadPage gets the page and total sizes. A failure resets the
 * state and is reported through both the callback and onLoadError.
 */
package answer.core;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页数据加载支持类
 */
public abstract class PostRequestDataLoader<T> extends BaseDataLoader<T> {

    /**
     * 请求取消对象
     */
    protected Disposable disposable;
    PostRequest request;

    // 请求模式
    private static final int REFRESH_MODE = 1;
    private static final int PULL_DOWN_MODE = 2;
    private static final int PULL_UP_MODE = 3;

    /**
     * @param pullUpEnabled   true 上拉加载更多，false 不能上拉加载更多
     * @param pullDownEnabled true 下拉加载更多，false 不能下拉加载更多
     */
    public PostRequestDataLoader(boolean pullUpEnabled, boolean pullDownEnabled) {
        this.pullUpEnabled = pullUpEnabled;
        this.pullDownEnabled = pullDownEnabled;
    }

    /**
     * Defaults pull-down to enabled, so pulling down restarts from page 1 and replaces the list.
     */
    public PostRequestDataLoader(boolean pullUpEnabled) {
        this(pullUpEnabled, true);
    }

    @Override
    public void refresh(Object object) {
        requestPage(REFRESH_MODE);
    }

    @Override
    public void pullDown(Object object) {
        requestPage(PULL_DOWN_MODE);
    }

    @Override
    public void pullUp(Object object) {
        requestPage(PULL_UP_MODE);
    }

    @Override
    public void cancel() {
        // Disposing stops a pending reply from reaching the handlers below; the state is left as
        // it was, for example still STATE_RUNNING.
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * The next page to request. It starts at 1, is reset by refresh (and by pull-down when
     * pull-down is enabled), and advances only after a non-empty reply.
     */
    private int page = 1;

    private void requestPage(final int mode) {
        setState(STATE_RUNNING);
        if ((pullDownEnabled && mode == PULL_DOWN_MODE) || mode == REFRESH_MODE) {
            // 刷新，或开启下拉刷新时的下拉，从第一页开始
            page = 1;
        }
        int currentPage = page;
        Logger.log("PostRequestDataLoaderImp", "   page=" + currentPage);
        //关闭请求
        if (disposable != null)
            disposable.dispose();
        // Any previous request was disposed just above, so only the newest one can deliver a
        // reply. A null from createRequest throws here with the state still STATE_RUNNING.
        request = createRequest(currentPage, pageSize);
        if (request == null)
            throw new RuntimeException("baseRequest is null");

        disposable = request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(ApiException e) {
                // A failed refresh leaves STATE_ERROR, while failed pulls go back to STATE_NORMAL.
                // In every mode the page is not advanced.
                if (mode == REFRESH_MODE) {
                    setState(STATE_ERROR);
                    loader.loadNormal(false, 0, null);
                } else if (mode == PULL_DOWN_MODE) {
                    setState(STATE_NORMAL);
                    loader.loadPullDown(false, 0, null);
                } else if (mode == PULL_UP_MODE) {
                    setState(STATE_NORMAL);
                    loader.loadPullUp(false, 0, null);
                }
                onLoadError(e.getCode(), e.getMessage());
            }

            public void handleResponse(String response) {
                setState(STATE_NORMAL);
                JSONObject jsonObject = null;
                try {
                    // On malformed JSON, jsonObject stays null and is still passed on, so
                    // parseList must accept null.
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List<T> list = parseList(jsonObject);
                int count = list == null ? 0 : list.size();
                //页面刷新完之后，需要调用加载完成方法，刷新加载状态，告诉页面数据加载返回了
                if (mode == REFRESH_MODE) {
                    // The callbacks run before mergeData, so getList() inside them still returns
                    // the previous items.
                    loader.loadNormal(true, count, null);
                    if (count > 0) {
                        // Example: a refresh returning 20 items moves page from 1 to 2, so the
                        // next pullUp asks for page 2; an empty reply keeps the page where it is.
                        page++;
                    }
                } else if (mode == PULL_DOWN_MODE) {
                    loader.loadPullDown(true, count, null);
                    // With pull-down disabled, the page is neither reset nor advanced, so a
                    // pull-down reloads the current page and mergeData prepends it.
                    if (pullDownEnabled && count > 0) {
                        page++;
                    }
                } else if (mode == PULL_UP_MODE) {
                    loader.loadPullUp(true, count, null);
                    if (count > 0) {
                        page++;
                    }
                }
                PostRequestDataLoader.this.list = mergeData(list, mode);

                // Passes this page's size and the merged total, for example 20 and 40 after a
                // second full page.
                loadPage(mode, list == null ? 0 : list.size(), PostRequestDataLoader.this.list == null ? 0 : PostRequestDataLoader.this.list.size());
            }

        });

    }

    @Override
    public boolean isEmpty(Object object) {
        // The argument is ignored; only the held list is checked.
        return this.list == null || this.list.size() == 0;
    }

    /**
     * 数据合并
     */
    protected List<T> mergeData(List<T> list, int mode) {
        // A null or empty page leaves the list unchanged, except a refresh, which empties it.
        if (list == null || list.size() == 0) {
            if (mode == REFRESH_MODE) {
                this.list = new ArrayList<T>();
            }
            return this.list;
        }
        // A refresh keeps the parsed list object itself as the new list.
        if (mode == REFRESH_MODE) {
            this.list = list;
        } else if (mode == PULL_DOWN_MODE) {
            if (pullDownEnabled) {
                this.list = list;
            } else {
                // Prepends the page, placing its items before the existing ones.
                this.list.addAll(0, list);
            }
        } else if (mode == PULL_UP_MODE) {
            this.list.addAll(list);
        }
        return this.list;
    }

    /**
     * 请求创建回调
     */
    protected abstract PostRequest createRequest(int pageNo, int pageSize);

    /**
     * 解析回调，根据自己后台返回的数据结构
     */
    protected abstract List<T> parseList(JSONObject jsonData);

    /**
     * 加载失败回调
     */
    protected abstract void onLoadError(int errorCode, String msg);


}
