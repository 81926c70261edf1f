package com.priralio.smartotp.ui.common.terms

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.ViewHolder 가 라이프사이클을 가질 수 있도록 기능을 확장한 추상 클래스입니다.
 */
abstract class LifecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {

    /**
     * 라이프사이클을 관리하는 [LifecycleRegistry] 객체입니다.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    /**
     * 생성자입니다.
     */
    init {
        // First access creates the lazy registry, so it exists before any state call.
        lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    /**
     * 라이프사이클을 관리하는 [LifecycleRegistry] 객체를 반환합니다.
     *
     * @return 라이프사이클을 관리하는 [LifecycleRegistry] 객체
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * 라이프사이클을 CREATED 상태로 설정합니다.
     */
    fun onCreated() {
        // Moving forward several states at once makes the registry emit each event in between, so
        // calling onResumed from INITIALIZED sends create, start and resume.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    /**
     * Same as the others but for STARTED; the name is kept as is.
     */
    fun onStared() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * 라이프사이클을 RESUMED 상태로 설정합니다.
     */
    fun onResumed() {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * 라이프사이클을 DESTROYED 상태로 설정합니다.
     */
    fun onDestroyed() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}
