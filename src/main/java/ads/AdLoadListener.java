/*
 * Callback for a preload attempt; NoAdProvider reports false inside the call.
 */
package ads;

public interface AdLoadListener {
    /**
     * 广告是否预加载成功
     */
    void onResult(boolean success);
}
