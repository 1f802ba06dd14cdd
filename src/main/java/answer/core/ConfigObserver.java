package answer.core;

/**
 * 模块需要配置文件监听回调，可实现此接口
 */
public interface ConfigObserver {
}
