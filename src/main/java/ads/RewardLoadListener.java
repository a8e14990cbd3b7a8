/*
 * Reports whether a rewarded ad preloaded; NoAdProvider always reports false.
 */
package ads;

public interface RewardLoadListener {
    /**
     * 广告是否预加载成功
     */
    void onResult(boolean success);
}
