/*
 * Starts a suspending receiver lambda by calling it as a plain two-argument function with the
 * receiver and completion, and hands any thrown error or immediate result to completion.
 */
package app.coroutine

import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.intrinsics.COROUTINE_SUSPENDED

fun <E, R> (suspend E.() -> R).startCoroutine(
    o: E,
    completion: Continuation<R>
) {
    val result = try{
        (this as Function2<E, Continuation<R>, Any?>).invoke(o, completion)
    }catch (e: Throwable){
        // A synchronous throw goes to completion and the function returns, so resume below is
        // never reached for it.
        completion.resumeWithException(e)
        return
    }

    //检查是否是COROUTINE_SUSPENDED，是，则后续请求完成的时候会进行,否则通过completion回调
    if(result !== COROUTINE_SUSPENDED) completion.resume(result as R)
}
