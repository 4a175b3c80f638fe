/*
 * Provides the Retrofit setup and the thread routing shared by the request classes that extend
 * this one.
 */
package com.garmeto.http.method

import android.annotation.SuppressLint

import com.common.request.RequestManager
import com.google.gson.GsonBuilder
import com.garmeto.http.jsoncoverter.CustomConverterFactory
import com.garmeto.manager.Constants

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

abstract class BaseMethods{

    /**
     * retrofit
     */
    fun mRetrofit(): Retrofit {
        // Dates are written and parsed in this pattern, and null fields are kept in outgoing JSON
        // rather than dropped.
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .serializeNulls()
            .create()
        // Each call builds a new Retrofit. The base URL is read from Constants at that moment, so
        // a later change does not reach a Retrofit that was already built.
        return Retrofit.Builder()
            .client(RequestManager.instance.okHttpClient)
            .addConverterFactory(CustomConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(Constants.getUrlBase())
            .build()
    }

    /**
     * 统一线程处理
     * @param observable 使用Observable，表示上游自上而下的发送数据
     * @param observer 使用Observer，表示下游自上而下接收上的数据（ObservableSource variants）
     */
    @SuppressLint("CheckResult")
    fun <T> toSubscribe(observable: Observable<T>, observer: Observer<T>) {
        // Subscribing and disposal both run on the computation scheduler, while the observer's
        // callbacks are delivered on the Android main thread.
        observable.subscribeOn(Schedulers.computation())
            .unsubscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()) //连接观察者的线程
            .subscribeWith(observer)
    }


}
