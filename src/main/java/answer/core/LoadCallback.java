package answer.core;

/**
 * 分页数据加载回调接口
 */
public interface LoadCallback<T> {

    /**
     * 刷新
     *
     * @param success  true 刷新成功，false 刷新失败
     * @param count    本次刷新加载的数据个数
     */
    public void loadNormal(boolean success, int count, T nextPage);

    /**
     * 上拉加载更多
     *
     * @param success  true 加载成功，false 加载失败
     * @param count    本次加载的数据个数
     */
    public void loadPullUp(boolean success, int count, T nextPage);

    /**
     * 下拉加载更多
     *
     * @param success  true 加载成功，false 加载失败
     * @param count    本次加载的数据个数
     */
    public void loadPullDown(boolean success, int count, T nextPage);
}
