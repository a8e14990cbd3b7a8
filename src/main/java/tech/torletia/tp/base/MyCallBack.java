/*
 * Callback with empty default hooks; subclasses override only the stages they need.
 */
package tech.torletia.tp.base;

/**
 * 回调接口
 */
public abstract class MyCallBack<T> {

    public void onStart(){

    }

    public void onSuccess(T t){

    }

    public void onFail(String s){

    }

    public void onFinish(){

    }
}
