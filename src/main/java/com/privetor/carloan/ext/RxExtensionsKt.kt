/*
 * Extensions that subscribe an Observable on the IO scheduler and deliver its events on the
 * Android main thread. One variant shows a loading dialog on subscribe and dismisses it on an
 * error, on every item and on completion.
 */
package com.privetor.carloan.ext

import com.fenronor.component.LoadingDialog
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.applySchedulersWithDialog(ld: LoadingDialog?): Observable<T> {
    return applySchedulers()
        .doOnSubscribe{
            ld?.show()
        }
        .doOnError{
            ld?.dismiss()
        }
        .doOnNext{
            // This dismisses on the first item, so with several items the dialog is already closed
            // before completion.
            ld?.dismiss()
        }
        .doOnCompleted{
            ld?.dismiss()
        }
}
