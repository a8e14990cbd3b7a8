package ads;

/**
 * 广告初始化回调
 */
public interface AdInitListener {
    /**
     * 广告SDK是否初始化成功
     */
    void onResult(boolean success);
}
