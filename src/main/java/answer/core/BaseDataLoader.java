/*
 * Base for paged list loaders. It holds the current items, the page size, the pull-up and
 * pull-down switches, an atomic state value, and the LoadCallback that subclasses report to.
 * Subclasses supply the refresh, pull and cancel requests, the page handling, and the emptiness
 * test.
 */
package answer.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDataLoader<T> {

    /**
     * 当前数据列表
     */
    protected List<T> list = new ArrayList<T>();
    public int initialPage = 1;
    public int startIndex = 1;
    /**
     * 每页个数
     */
    public int pageSize = 20;

    /**
     * 上拉加载
     */
    public boolean pullUpEnabled = false;
    /**
     * 下拉加载更多
     */
    public boolean pullDownEnabled = true;

    /**
     * Starts at STATE_NORMAL (1). PostRequestDataLoader sets STATE_RUNNING while a request is out
     * and STATE_ERROR after a failed refresh.
     */
    private final AtomicInteger state = new AtomicInteger(1);

    public final static int STATE_NORMAL = 1;
    public final static int STATE_ERROR = 2;
    public final static int STATE_RUNNING = 3;

    /**
     * Package-private, so every subclass must live in answer.core.
     */
    BaseDataLoader() {
        setState(1);
    }

    public final void setState(int s) {
        this.state.getAndSet(s);
    }

    /**
     * 当前状态
     */
    public int getState() {
        return this.state.get();
    }

    /**
     * Must be set before any load finishes, because PostRequestDataLoader calls it directly from
     * its reply handlers.
     */
    public LoadCallback<T> loader;

    public void setLoadListener(LoadCallback<T> loader) {
        this.loader = loader;
    }

    /**
     * 单页数据加载回调
     *
     * @param mode     刷新模式
     * @param pageSize 单页数据/返回个数
     * @param size     所有数据总个数
     */
    public abstract void loadPage(int mode, int pageSize, int size);

    /**
     * 刷新数据，第一次进入页面加载第一页数据
     */
    public abstract void refresh(Object object);

    /**
     * 请求终止
     */
    public abstract void cancel();

    /**
     * 下拉加载更多
     */
    public abstract void pullDown(Object object);

    /**
     * 上拉加载更多(下一页)
     */
    public abstract void pullUp(Object object);

    public int getCount() {
        return list.size();
    }

    /**
     * Delegates to List.get, so a position outside 0 to getCount()-1 throws.
     */
    public T getItem(int position) {
        return list.get(position);
    }

    public List<T> getList() {
        return list;
    }

    public abstract boolean isEmpty(Object obj);
}
