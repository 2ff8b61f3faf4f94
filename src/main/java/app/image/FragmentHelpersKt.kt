/*
 * Builds the StoreApi service from createRetrofit, and gives fragments helpers that forward to the
 * host activity's hideKeyboard, showKeyboard or showToast. Each helper acts only when the fragment
 * is added and its activity is an AppCompatActivity. Otherwise it does nothing.
 */
@file:JvmName("FragmentHelpersKt")

package app.image

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.notifications.createRetrofit
import store.api.StoreApi

/**
 * 创建服务实例
 * @return StoreApi 实例
 */
public fun createService(): StoreApi {
    return createRetrofit()
        .create(StoreApi::class.java)
}

/**
 * 如果已附加到 AppCompatActivity，则对其调用 hideKeyboard
 * @param view 传给 hideKeyboard 的视图
 */
public fun Fragment.applyToActivity(view: View) {
    if (isAdded) {
        (activity as? AppCompatActivity)?.apply {
            hideKeyboard(view)
        }
    }
}

/**
 * Same guard as applyToActivity, but it calls showKeyboard.
 */
public fun Fragment.applyViewToActivity(view: View) {
    if (isAdded) {
        (activity as? AppCompatActivity)?.apply {
            showKeyboard(view)
        }
    }
}

/**
 * The title string is handed to showToast.
 */
public fun Fragment.setActivityTitle(
    title: String, ) {
    if (isAdded) {
        (activity as? AppCompatActivity)?.apply {
            showToast(title)
        }
    }
}
