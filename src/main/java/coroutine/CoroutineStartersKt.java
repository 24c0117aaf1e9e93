/*
 * Starts and resumes coroutines through their interceptor, and routes any exception raised while
 * starting to the completion continuation. Each public starter wraps its target in an intercepted
 * continuation and resumes it with Unit through resumeCancellableWith, which runs the body. If
 * that throws, resumeWithException fails completion and then rethrows the same throwable
 * unchecked.
 */
package coroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CoroutineStartersKt {
   /**
    * Delivers e to completion as a failed Result and then throws e. The catch also sees that
    * throw, and anything resumeWith itself throws, and passes it through rethrow, so the caller
    * gets the original throwable without a checked-exception declaration.
    */
   private static final void resumeWithException(Continuation<?> completion, Throwable e) {
      try {
         Result.Companion companion = Result.Companion;
         completion.resumeWith(ResultKt.createFailure(e));
         throw e;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static final void resumeWithUnit(Continuation<? super Unit> continuation, Continuation<?> completion) {
      try {
         // Wrapping the continuation with its context's interceptor lets resumeCancellableWith
         // dispatch the resume instead of calling it inline.
         Continuation intercepted = IntrinsicsKt.intercepted(continuation);
         Result.Companion companion = Result.Companion;
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   public static final <T> void startCoroutine(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
      try {
         // The coroutine is built unintercepted and then intercepted, so its first step goes
         // through the interceptor from completion's context.
         Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
         Result.Companion companion = Result.Companion;
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
         Result.Companion companion = Result.Companion;
         // onCancellation travels with the start signal; the one-argument overload above passes
         // null instead.
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   public static void startCoroutine$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object unused) {
      // A bit value of 4 in mask means no onCancellation was supplied: mask 4 gives 4 & 4 = 4, so
      // null is used, while mask 0 keeps the passed value. The last parameter is ignored.
      if ((mask & 4) != 0) {
         onCancellation = null;
      }

      startCoroutine(block, receiver, completion, onCancellation);
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The declared RuntimeException return type exists only so callers can write "throw
      // rethrow(...)"; this method never returns normally.
      throw (T) thrown;
   }
}
