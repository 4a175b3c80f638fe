/*
 * Base for MVP presenters. attachView keeps the real view and context, and builds mView as a
 * java.lang.reflect.Proxy over the view's BaseView interfaces. Each call on mView looks up
 * realView at that moment. detachView clears realView and disposes what disposeManager holds, so
 * later calls on mView reach no view. mView and context must not be read before attachView.
 */
package com.common.base

import android.content.Context
import com.common.manager.DisposeManager
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * MVP中Presenter的基类。mView是一个代理：attachView之后转发给真实的View，
 * detachView之后不再转发，所以迟到的请求结果不会再碰到已销毁的界面。
 */
abstract class BasePresenter<V : BaseView> {

    lateinit var mView: V
        private set

    lateinit var context: Context
        private set

    val disposeManager = DisposeManager()

    private var realView: V? = null

    fun attachView(view: V, context: Context) {
        this.realView = view
        this.context = context
        val interfaces = LinkedHashSet<Class<*>>()
        var cls: Class<*>? = view.javaClass
        while (cls != null) {
            // Collects the interfaces that extend BaseView from the class and each superclass; the
            // set drops repeats, which Proxy rejects.
            cls.interfaces.filterTo(interfaces) { BaseView::class.java.isAssignableFrom(it) }
            cls = cls.superclass
        }
        val handler = InvocationHandler { _, method, args ->
            val target = realView
            try {
                // With no view attached, other calls return defaultValue: false or zero for a
                // primitive return type, null otherwise.
                when {
                    // equals, hashCode and toString run on the presenter, not the view.
                    method.declaringClass == Any::class.java -> method.invoke(this, *(args ?: arrayOf<Any?>()))
                    target != null -> method.invoke(target, *(args ?: arrayOf<Any?>()))
                    else -> defaultValue(method.returnType)
                }
            } catch (e: InvocationTargetException) {
                // Rethrows the view's own exception rather than the reflection wrapper.
                throw e.targetException
            }
        }
        @Suppress("UNCHECKED_CAST")
        mView = Proxy.newProxyInstance(view.javaClass.classLoader, interfaces.toTypedArray(), handler) as V
    }

    /**
     * After this, calls on mView do nothing and the presenter's pending requests are disposed.
     */
    fun detachView() {
        realView = null
        disposeManager.clearDispose()
    }

    private fun defaultValue(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Character.TYPE -> 0.toChar()
        java.lang.Byte.TYPE -> 0.toByte()
        java.lang.Short.TYPE -> 0.toShort()
        java.lang.Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        else -> null
    }
}
